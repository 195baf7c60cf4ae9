/*
 * Connects VipHeaderItem's thirteen view fields to views found by id in a source view. It routes
 * eight of them to onViewClicked(View) through listeners that filter rapid repeat clicks. Each
 * lookup fails with the given field description when the id is missing or the view has the wrong
 * type. The eight clickable views are also kept in this object's own fields, so unbind can remove
 * their listeners after it clears the target's fields. unbind may run only once.
 */
package com.syviria.user.adapter.itemview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.syviria.user.R;

public class VipHeaderItem_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private VipHeaderItem target;

  /**
   * Kept apart from target.tvVipAvatar so its listener can still be removed after the target's
   * fields are nulled.
   */
  private View tvVipAvatar360;

  private View tvVipName360;

  /**
   * These fields share names with the target's fields but belong to this binding. They hold the
   * same views as plain View references.
   */
  private View tvVipKind1Buy;

  private View tvVipKind2Buy;

  private View tvVipKind3Buy;

  private View rlVipKind1;

  private View rlVipKind2;

  private View rlVipKind3;

  @UiThread
  public VipHeaderItem_ViewBinding(final VipHeaderItem target, View source) {
    this.target = target;

    View view;
    // Fields without a click handler use findRequiredViewAsType, which finds and casts the view in
    // one step.
    target.tvVipHello = Utils.findRequiredViewAsType(source, R.id.tv_vip_hello, "field 'tvVipHello'", TextView.class);
    // Each clickable view is found once, cast into the target field, kept here, and then given its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_vip_avatar, "field 'tvVipAvatar' and method 'onViewClicked'");
    target.tvVipAvatar = Utils.castView(view, R.id.tv_vip_avatar, "field 'tvVipAvatar'", CircleImageView.class);
    tvVipAvatar360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which onViewClicked compares by id to pick the action.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_name, "field 'tvVipName' and method 'onViewClicked'");
    target.tvVipName = Utils.castView(view, R.id.tv_vip_name, "field 'tvVipName'", TextView.class);
    tvVipName360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_vip_kind1_buy, "field 'tvVipKind1Buy' and method 'onViewClicked'");
    target.tvVipKind1Buy = Utils.castView(view, R.id.tv_vip_kind1_buy, "field 'tvVipKind1Buy'", TextView.class);
    tvVipKind1Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_kind2_buy, "field 'tvVipKind2Buy' and method 'onViewClicked'");
    target.tvVipKind2Buy = Utils.castView(view, R.id.tv_vip_kind2_buy, "field 'tvVipKind2Buy'", TextView.class);
    tvVipKind2Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_kind3_buy, "field 'tvVipKind3Buy' and method 'onViewClicked'");
    target.tvVipKind3Buy = Utils.castView(view, R.id.tv_vip_kind3_buy, "field 'tvVipKind3Buy'", TextView.class);
    tvVipKind3Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_kind1, "field 'rlVipKind1' and method 'onViewClicked'");
    target.rlVipKind1 = Utils.castView(view, R.id.rl_vip_kind1, "field 'rlVipKind1'", RelativeLayout.class);
    rlVipKind1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_kind2, "field 'rlVipKind2' and method 'onViewClicked'");
    target.rlVipKind2 = Utils.castView(view, R.id.rl_vip_kind2, "field 'rlVipKind2'", RelativeLayout.class);
    rlVipKind2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_kind3, "field 'rlVipKind3' and method 'onViewClicked'");
    target.rlVipKind3 = Utils.castView(view, R.id.rl_vip_kind3, "field 'rlVipKind3'", RelativeLayout.class);
    rlVipKind3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three plan label views are bound last; bindData in the target writes their HTML text.
    target.tvVipKind1 = Utils.findRequiredViewAsType(source, R.id.tv_vip_kind1, "field 'tvVipKind1'", TextView.class);
    target.tvVipKind2 = Utils.findRequiredViewAsType(source, R.id.tv_vip_kind2, "field 'tvVipKind2'", TextView.class);
    target.tvVipKind3 = Utils.findRequiredViewAsType(source, R.id.tv_vip_kind3, "field 'tvVipKind3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipHeaderItem target = this.target;
    // Calling unbind twice throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are cleared first. The listeners below are removed through this binding's own
    // references, since the target's fields are already null.
    target.tvVipHello = null;
    target.tvVipAvatar = null;
    target.tvVipName = null;
    target.tvVipTime = null;
    target.tvVipKind1Buy = null;
    target.tvVipKind2Buy = null;
    target.tvVipKind3Buy = null;
    target.rlVipKind1 = null;
    target.rlVipKind2 = null;
    target.rlVipKind3 = null;
    target.tvVipKind1 = null;
    target.tvVipKind2 = null;
    target.tvVipKind3 = null;

    // Removing each listener drops that anonymous listener, which holds the target, from its view.
    tvVipAvatar360.setOnClickListener(null);
    tvVipAvatar360 = null;
    tvVipName360.setOnClickListener(null);
    tvVipName360 = null;
    tvVipKind1Buy.setOnClickListener(null);
    tvVipKind1Buy = null;
    tvVipKind2Buy.setOnClickListener(null);
    tvVipKind2Buy = null;
    tvVipKind3Buy.setOnClickListener(null);
    tvVipKind3Buy = null;
    rlVipKind1.setOnClickListener(null);
    rlVipKind1 = null;
    rlVipKind2.setOnClickListener(null);
    rlVipKind2 = null;
    rlVipKind3.setOnClickListener(null);
    rlVipKind3 = null;
  }
}
