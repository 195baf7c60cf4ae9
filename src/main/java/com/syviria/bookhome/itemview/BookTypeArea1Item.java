/*
 * Builds one homepage floor whose topics show as swipeable pages in a ViewPager, with a dot
 * indicator below. The constructor sizes the pager frame from the screen width and wires the
 * adapter and indicator once. After that, setData sets the floor title, shows or hides the "more"
 * link, refills the shared topicList and makes the adapter rebuild its pages. TopicAdapter reads
 * topicList directly, creating a TopicItem for each page on demand and filling it from the model
 * at that position. Tapping a page opens the books route for the model stored in that page's tag.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.common.base.BaseItem;
import com.syviria.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class BookTypeArea1Item extends BaseItem {

    /**
     * Shared by setData and TopicAdapter, which reads it live; changes reach the pager only after
     * notifyDataSetChanged.
     */
    private List<HomepageItemModel> topicList = new ArrayList<>();
    /**
     * Field initializers run after the super constructor returns, so itemView is already inflated
     * from the layout passed to super when these lookups run.
     */
    private TextView tvFloorName = itemView.findViewById(R.id.floorName);
    private TextView tvFloorMore = itemView.findViewById(R.id.floorMore);
    private FrameLayout topicFrameLayout = findViewById(R.id.topicFrameLayout);
    private ViewPager vpTopicList = findViewById(R.id.topicList);
    private CircleIndicator indicator = findViewById(R.id.indicator);
    private TopicAdapter adapter;

    public BookTypeArea1Item(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.item_book_type_are_1);

        // The cast holds only if the frame's parent in the layout is a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicFrameLayout.getLayoutParams();
        // Height keeps a 245:543 ratio to the screen width less 10dp, multiplying before dividing
        // so integer division drops only the fraction; e.g. a 1080px screen where 10dp is 30px
        // gives (1080 − 30) × 245 / 543 = 473px.
        layoutParams.height = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10)) * 245 / 543;
        topicFrameLayout.setLayoutParams(layoutParams);
        adapter = new TopicAdapter();
        vpTopicList.setAdapter(adapter);
        // Attaches the dots to the still-empty pager; setData attaches them again after each
        // refill.
        indicator.setViewPager(vpTopicList);

    }

    public void setData(HomepageFirstModel data) {
        tvFloorName.setText(data.getModuleName());
        if (data.isHasMore()) {
            tvFloorMore.setVisibility(View.VISIBLE);
            tvFloorMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/oldApp/SpecialTopicActivity").navigation();
                }
            });
        } else {
            // Hiding the link also clears its listener, so a reused floor keeps no earlier route.
            tvFloorMore.setVisibility(View.GONE);
            tvFloorMore.setOnClickListener(null);
        }

        // data.getItems() must not be null, since ArrayList.addAll throws NullPointerException on
        // null.
        topicList.clear();
        topicList.addAll(data.getItems());
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy every
        // current page and instantiate new ones from the new list.
        adapter.notifyDataSetChanged();
        // Attaching again rebuilds the dots from the pager's current page count.
        indicator.setViewPager(vpTopicList);
        // One page or none needs no dots; INVISIBLE rather than GONE keeps the indicator's space,
        // so the layout below does not shift.
        if (topicList.size() < 2) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pages are plain views. Each instantiated view is also the key object handed back to the
     * ViewPager, so isViewFromObject is an identity check and destroyItem can cast the key back to
     * a View.
     */
    private class TopicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TopicItem item;
            // A new view for each page: the adapter position is no child index. The returned view
            // is its own key for isViewFromObject.
            item = new TopicItem(mContext);
            container.addView(item);
            item.setData(topicList.get(position));
            // The model rides in the tag, so the listener reads whichever model the tapped page
            // holds.
            item.setTag(topicList.get(position));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageItemModel homepageItemModel = (HomepageItemModel) view.getTag();
                    // tagId is the item id as an int only when it is non-empty and all digits:
                    // "123" gives 123, while "12a" or "" gives 0.
                    ARouter.getInstance().build("/oldApp/BooksActivity")
                            .withInt("tagId", (!TextUtils.isEmpty(homepageItemModel.getItemId()) && TextUtils.isDigitsOnly(homepageItemModel.getItemId())) ? Integer.parseInt(homepageItemModel.getItemId()) : 0)
                            .withString("tagName", homepageItemModel.getItemName())
                            .withString("special_icon", homepageItemModel.getItemIcon())
                            .withString("special_desc", homepageItemModel.getItemDesc())
                            .withInt("download_source_type", 6)
                            .navigation();
                }
            });
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marking every page stale means each data change recreates all pages instead of
            // keeping them by position.
            return POSITION_NONE;
        }
    }

    /**
     * A single pager page that inflates item_home_topic into itself (attach to root), so its own
     * findViewById finds the child views.
     */
    private class TopicItem extends LinearLayout {
        private RoundedImageView rivTopicImage;
        private TextView tvTopicName, tvTopicDesc;
        private RelativeLayout rlTopicLayout;
        private ImageView ivVipIcon;

        public TopicItem(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_home_topic, this, true);
            rivTopicImage = findViewById(R.id.topicImage);
            rlTopicLayout = findViewById(R.id.topicLayout);
            ivVipIcon = findViewById(R.id.vipIcon);
            // This LayoutParams is LinearLayout's, so the cast holds only if topicLayout's parent
            // is a LinearLayout.
            LayoutParams layoutParams = (LayoutParams) rlTopicLayout.getLayoutParams();
            // Image area height is (screen width − 10dp) × 122 / 331; e.g. 1050px of usable width
            // gives 128100 / 331 = 387px.
            layoutParams.height = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10)) * 122 / 331;
            rlTopicLayout.setLayoutParams(layoutParams);
            tvTopicName = findViewById(R.id.topicName);
            tvTopicDesc = findViewById(R.id.topicDesc);
            // The name view stays hidden on pages, though setData still writes its text.
            tvTopicName.setVisibility(GONE);
        }


        public void setData(HomepageItemModel data) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.shape_bg);
            // The placeholder drawable fills the image until Glide finishes loading the icon.
            Glide.with(this).load(data.getItemIcon()).apply(requestOptions).into(rivTopicImage);
            tvTopicName.setText(data.getItemName());
            tvTopicDesc.setText(data.getItemDesc());

            if (data.isVipFlag()) {
                ivVipIcon.setVisibility(View.VISIBLE);
            } else {
                ivVipIcon.setVisibility(GONE);
            }
        }
    }
}
