/*
 * Attaches a VipZoneItem to its inflated views and detaches it again. The constructor looks up
 * each view by id, writes it into the item's fields, and routes taps on the cover image to
 * onViewClicked. unbind clears those fields and the listener. The cover view is kept in its own
 * field so unbind can still reach it after the item's fields are nulled.
 */
package com.syviria.user.adapter.itemview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syviria.user.R;

public class VipZoneItem_ViewBinding implements Unbinder {
  private VipZoneItem target;

  private View topicImageView;

  @UiThread
  public VipZoneItem_ViewBinding(final VipZoneItem target, View source) {
    this.target = target;

    // A required lookup fails at once if the id is missing or has another view type, rather than
    // leaving a null field.
    target.topicName = Utils.findRequiredViewAsType(source, R.id.topicName, "field 'topicName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.topicImage, "field 'topicImage' and method 'onViewClicked'");
    target.topicImage = Utils.castView(view, R.id.topicImage, "field 'topicImage'", ImageView.class);
    topicImageView = view;
    // The debouncing listener keeps a quick double tap from routing to the books screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.topicDesc = Utils.findRequiredViewAsType(source, R.id.topicDesc, "field 'topicDesc'", TextView.class);
    target.llFloor = Utils.findRequiredViewAsType(source, R.id.ll_floor, "field 'llFloor'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipZoneItem target = this.target;
    // Clearing target first makes unbind one-shot: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicName = null;
    target.topicImage = null;
    target.topicDesc = null;
    target.llFloor = null;

    // Dropping the listener keeps a later tap from calling onViewClicked on an item whose views
    // are already nulled.
    topicImageView.setOnClickListener(null);
    topicImageView = null;
  }
}
