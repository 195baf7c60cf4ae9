/*
 * Builds a homepage floor that lays its topics out as a two-column grid in a RecyclerView. The
 * constructor installs the grid manager and the adapter. setData sets the floor title, shows or
 * hides the "more" link, refills topicList and notifies the adapter. TopicAdapter creates
 * TopicItem holders and binds each one to the model at its position, and each holder opens the
 * books route for its own model when tapped.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class BookTypeArea2Item extends BaseItem {

    /**
     * Read live by TopicAdapter; the grid reflects changes only after the adapter is notified.
     */
    private List<HomepageItemModel> topicList = new ArrayList<>();
    /**
     * Initializers run after super has inflated item_book_type_are_2, so findViewById already has
     * views to search.
     */
    private TextView tvFloorName = findViewById(R.id.floorName);
    private TextView tvFloorMore = findViewById(R.id.floorMore);
    private RecyclerView rvTopicList = findViewById(R.id.topicTwo);
    private TopicAdapter adapter;

    public BookTypeArea2Item(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.item_book_type_are_2);
        // Two spans fill row by row: five topics give three rows, with the last row holding one
        // cell.
        rvTopicList.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new TopicAdapter();
        rvTopicList.setAdapter(adapter);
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
            tvFloorMore.setVisibility(View.GONE);
            // Clearing the listener as well as hiding the link keeps a reused floor from carrying
            // an old click handler.
            tvFloorMore.setOnClickListener(null);
        }

        topicList.clear();
        // getItems() must not be null; ArrayList.addAll throws NullPointerException on null.
        topicList.addAll(data.getItems());
        adapter.notifyDataSetChanged();
    }

    private class TopicAdapter extends RecyclerView.Adapter<TopicItem> {

        @NonNull
        @Override
        public TopicItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holders are built by BaseItem's constructor from item_home_topic. The grid recycles
            // them, so every per-item value is set again in setData.
            return new TopicItem(mContext,parent);
        }

        @Override
        public void onBindViewHolder(@NonNull TopicItem holder, int position) {
            holder.setData(topicList.get(position));
        }

        @Override
        public int getItemCount() {
            return topicList.size();
        }
    }

    private class TopicItem extends BaseItem {
        private RoundedImageView rivTopicImage;
        private TextView tvTopicName, tvTopicDesc;
        private RelativeLayout rlTopicLayout;
        private ImageView ivVipIcon;

        public TopicItem(Context context, ViewGroup parent) {
            super(context, parent, R.layout.item_home_topic);
            rivTopicImage = findViewById(R.id.topicImage);
            rlTopicLayout = findViewById(R.id.topicLayout);
            ivVipIcon = findViewById(R.id.vipIcon);
            tvTopicName = findViewById(R.id.topicName);
            tvTopicDesc = findViewById(R.id.topicDesc);
        }

        /**
         * Runs on every bind, including for recycled holders, so the image, VIP badge, texts, tag
         * and click listener are all rewritten for the new model.
         */
        public void setData(HomepageItemModel data) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.shape_bg);
            Glide.with(itemView).load(data.getItemIcon()).apply(requestOptions).into(rivTopicImage);

            // Both branches set visibility so a recycled holder never keeps the badge of an
            // earlier VIP topic.
            if (data.isVipFlag()) {
                ivVipIcon.setVisibility(View.VISIBLE);
            } else {
                ivVipIcon.setVisibility(View.GONE);
            }

            tvTopicName.setText(data.getItemName());
            tvTopicDesc.setText(data.getItemDesc());
            // The tag carries the model bound now, so the listener reads the current item even
            // after the holder is rebound.
            itemView.setTag(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageItemModel homepageItemModel = (HomepageItemModel) view.getTag();
                    // tagId is the item id parsed as an int when it is non-empty and all digits,
                    // otherwise 0; e.g. "42" gives 42, while "a42" gives 0.
                    ARouter.getInstance().build("/oldApp/BooksActivity")
                            .withInt("tagId", (!TextUtils.isEmpty(homepageItemModel.getItemId()) && TextUtils.isDigitsOnly(homepageItemModel.getItemId())) ? Integer.parseInt(homepageItemModel.getItemId()) : 0)
                            .withString("tagName", homepageItemModel.getItemName())
                            .withString("special_icon", homepageItemModel.getItemIcon())
                            .withString("special_desc", homepageItemModel.getItemDesc())
                            .withInt("download_source_type", 6)
                            .navigation();
                }
            });
        }
    }
}
