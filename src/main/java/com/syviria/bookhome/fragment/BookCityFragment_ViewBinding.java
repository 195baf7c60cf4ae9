/*
 * Finds each annotated view under the root and assigns it to BookCityFragment's fields. For
 * tvSearch, personal, ibHome and ibSearch, it attaches a debouncing listener that passes the
 * clicked view to onViewClicked; these are the four ids that method branches on. The four
 * clickable views are also kept in fields of their own, because unbind clears the target's fields
 * first and still needs them to remove the listeners. A binding can be unbound only once; a second
 * call throws IllegalStateException.
 */
package com.syviria.bookhome.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syviria.bookhome.R;

public class BookCityFragment_ViewBinding implements Unbinder {
  private BookCityFragment target;

  /**
   * The four stored views pair with tvSearch, personal, ibHome and ibSearch, in the order they are
   * bound.
   */
  private View view2131494623;

  private View view2131494172;

  private View view2131493494;

  private View view2131493496;

  @UiThread
  public BookCityFragment_ViewBinding(final BookCityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, naming both the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    view2131494623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets onViewClicked tell the four sources apart by getId.
        target.onViewClicked(p0);
      }
    });
    target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fragmentContent, "field 'fragmentContent'", FrameLayout.class);
    // The id personal is bound to the field personalBtn, so the message names that field.
    view = Utils.findRequiredView(source, R.id.personal, "field 'personalBtn' and method 'onViewClicked'");
    target.personalBtn = Utils.castView(view, R.id.personal, "field 'personalBtn'", ImageButton.class);
    view2131494172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classHomeLayout = Utils.findRequiredViewAsType(source, R.id.classHomeLayout, "field 'classHomeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibHome, "field 'ibHome' and method 'onViewClicked'");
    target.ibHome = Utils.castView(view, R.id.ibHome, "field 'ibHome'", ImageButton.class);
    view2131493494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPressName = Utils.findRequiredViewAsType(source, R.id.tvPressName, "field 'tvPressName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibSearch, "field 'ibSearch' and method 'onViewClicked'");
    target.ibSearch = Utils.castView(view, R.id.ibSearch, "field 'ibSearch'", ImageButton.class);
    view2131493496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pressHomeLayout = Utils.findRequiredViewAsType(source, R.id.pressHomeLayout, "field 'pressHomeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCityFragment target = this.target;
    // target is cleared right after this check, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.fragmentContent = null;
    target.personalBtn = null;
    target.classHomeLayout = null;
    target.ibHome = null;
    target.tvPressName = null;
    target.ibSearch = null;
    target.pressHomeLayout = null;

    // Each listener captured the final target, so detaching them releases the fragment from these
    // views.
    view2131494623.setOnClickListener(null);
    view2131494623 = null;
    view2131494172.setOnClickListener(null);
    view2131494172 = null;
    view2131493494.setOnClickListener(null);
    view2131493494 = null;
    view2131493496.setOnClickListener(null);
    view2131493496 = null;
  }
}
