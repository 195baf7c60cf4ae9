/*
 * Sets VIPActivity's title, toolbar and list fields by their view ids, searching from the window's
 * decor view by default or from a given root view. unbind clears the same fields and can be called
 * once only.
 */
package com.syviria.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.user.R;

public class VIPActivity_ViewBinding implements Unbinder {
  private VIPActivity target;

  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VIPActivity_ViewBinding(VIPActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // error text names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvVip = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'rvVip'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPActivity target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of clearing them
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.rvVip = null;
  }
}
