/*
 * Binds floorList to the RecyclerView with that id under the given root, and throws if the view is
 * missing or has another type. unbind sets the field back to null; a second unbind throws
 * IllegalStateException because target is cleared first.
 */
package com.syviria.bookhome.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syviria.bookhome.R;

public class AllBookPageFragment_ViewBinding implements Unbinder {
  private AllBookPageFragment target;

  @UiThread
  public AllBookPageFragment_ViewBinding(AllBookPageFragment target, View source) {
    this.target = target;

    target.floorList = Utils.findRequiredViewAsType(source, R.id.floorList, "field 'floorList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllBookPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floorList = null;
  }
}
