/*
 * Links RankListActivity's annotated fields to views found under a root view, and sends title_left
 * clicks to onViewClicked. The one-argument constructor uses the activity window's decor view as
 * that root. unbind clears every field and detaches the click listener, and it may run only once
 * per binding.
 */
package com.syviria.bookhome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syviria.bookhome.R;

public class RankListActivity_ViewBinding implements Unbinder {
  private RankListActivity target;

  /**
   * Keeps the title_left view so unbind can still remove its listener after the target's fields
   * have been set to null.
   */
  private View view2131494569;

  @UiThread
  public RankListActivity_ViewBinding(RankListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankListActivity_ViewBinding(final RankListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and the
    // method, so the error message points at them.
    view = Utils.findRequiredView(source, R.id.title_left, "field 'titleLeft' and method 'onViewClicked'");
    target.titleLeft = Utils.castView(view, R.id.title_left, "field 'titleLeft'", TextView.class);
    view2131494569 = view;
    // The debouncing listener filters repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", ImageButton.class);
    target.rankList = Utils.findRequiredViewAsType(source, R.id.rankList, "field 'rankList'", RecyclerView.class);
    target.tvNoContent = Utils.findRequiredViewAsType(source, R.id.tvNoContent, "field 'tvNoContent'", TextView.class);
    // themeBanner is declared as a plain View, so no type cast is needed.
    target.themeBanner = Utils.findRequiredView(source, R.id.themeBanner, "field 'themeBanner'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.rankList = null;
    target.tvNoContent = null;
    target.themeBanner = null;

    // The listener captured the final target, so removing it drops that last reference to the
    // activity.
    view2131494569.setOnClickListener(null);
    view2131494569 = null;
  }
}
