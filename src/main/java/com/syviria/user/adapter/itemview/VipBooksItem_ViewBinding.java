/*
 * Binds VipBooksItem's views from a source view. It finds floorMore and bookList by id and fails
 * if either is missing or of the wrong type. Clicks on floorMore go to onViewClicked through a
 * listener that filters rapid repeats, and unbind reverses all of this once.
 */
package com.syviria.user.adapter.itemview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syviria.user.R;

public class VipBooksItem_ViewBinding implements Unbinder {
  private VipBooksItem target;

  private View view689;

  @UiThread
  public VipBooksItem_ViewBinding(final VipBooksItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.floorMore, "field 'floorMore' and method 'onViewClicked'");
    target.floorMore = Utils.castView(view, R.id.floorMore, "field 'floorMore'", TextView.class);
    view689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bookList = Utils.findRequiredViewAsType(source, R.id.bookList, "field 'bookList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBooksItem target = this.target;
    // A second unbind finds target already null and throws, so unbind must run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floorMore = null;
    target.bookList = null;

    // view689 still holds floorMore, so its listener can be cleared after the target's fields are
    // nulled.
    view689.setOnClickListener(null);
    view689 = null;
  }
}
