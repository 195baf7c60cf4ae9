/*
 * Shows one VIP zone row and opens that zone's book list when its cover is tapped. bindData fills
 * the name, description and cover, and stores the zone. onViewClicked later reads that stored zone
 * to build the route extras. The views are attached by VipZoneItem_ViewBinding, so binding must
 * happen before bindData, and bindData before any tap.
 */
package com.syviria.user.adapter.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.common.base.BaseItem;
import com.syviria.oldapp.dreambook.manager.ImageLoadUtils;
import com.syviria.user.R;
import com.syviria.user.R2;
import com.syviria.user.model.entity.VipZone;

public class VipZoneItem extends BaseItem {

    @BindView(R2.id.topicName)
    TextView topicName;
    @BindView(R2.id.topicImage)
    ImageView topicImage;
    @BindView(R2.id.topicDesc)
    TextView topicDesc;
    @BindView(R2.id.ll_floor)
    LinearLayout llFloor;
    private VipZone vipZone;

    public VipZoneItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_vip_topic);
    }

    @OnClick(R2.id.topicImage)
    public void onViewClicked() {
        // The zone id, name, cover and description travel as extras to the books screen. The
        // source type is fixed at 6 for every zone.
        ARouter.getInstance().build("/oldApp/BooksActivity")
                .withInt("tagId", parseTagId(vipZone.getZoneId()))
                .withString("tagName", vipZone.getName())
                .withString("special_icon",vipZone.getCover())
                .withString("special_desc",vipZone.getDescription())
                .withInt("download_source_type",6)
                .navigation();
    }

    /**
     * Turns the zone id into an int tag id, falling back to 0. For example, "12" gives 12 and
     * "12a" fails the digit check and gives 0. "99999999999" passes the digit check but overflows
     * int, so parseInt throws and the result is 0.
     */
    private static int parseTagId(String zoneId) {
        if (!TextUtils.isDigitsOnly(zoneId))
            return 0;
        try {
            return Integer.parseInt(zoneId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void bindData(VipZone vipZone) {
        // Only the row at adapter position 4 shows the floor layout. Both branches set visibility
        // because a recycled holder would otherwise keep the state from its previous position.
        if (getAdapterPosition()==4)
            llFloor.setVisibility(View.VISIBLE);
        else
            llFloor.setVisibility(View.GONE);
        this.vipZone = vipZone;
        topicName.setText(vipZone.getName());
        topicDesc.setText(vipZone.getDescription());
        ImageLoadUtils.loadImage(mContext, vipZone.getCover(), topicImage, R.drawable.shape_bg, 4);
    }
}
