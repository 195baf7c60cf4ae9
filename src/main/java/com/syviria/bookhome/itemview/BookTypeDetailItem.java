/*
 * Builds a homepage floor that lists book details vertically in a RecyclerView, showing at most
 * two rows. The constructor sets up the list and DetailAdapter. setData sets the title, wires or
 * clears the "more" link, refills detailList and notifies the adapter. Each BookDetailItem holder
 * shows one book and routes its detail button to the book detail screen, while the "more" link
 * routes to the books screen for the whole module.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.common.base.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class BookTypeDetailItem extends BaseItem {


    /**
     * Holds every item from the last setData; DetailAdapter reads it live but exposes only the
     * first two.
     */
    private List<HomepageItemModel> detailList = new ArrayList<>();
    /**
     * Initializers run after super has inflated item_book_type_detail, so these lookups find their
     * views.
     */
    private TextView tvFloorName = itemView.findViewById(R.id.floorName);
    private TextView tvFloorMore = itemView.findViewById(R.id.floorMore);
    private RecyclerView rvDetailList = findViewById(R.id.detailList);
    private DetailAdapter adapter;

    public BookTypeDetailItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.item_book_type_detail);
        rvDetailList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DetailAdapter();
        rvDetailList.setAdapter(adapter);
    }

    public void setData(HomepageFirstModel data) {
        tvFloorName.setText(data.getModuleName());
        if (data.isHasMore()) {
            tvFloorMore.setVisibility(View.VISIBLE);
            // The module model is kept in the tag, so the click handler reads the module from the
            // view it is attached to.
            tvFloorMore.setTag(data);
            tvFloorMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFirstModel homepageFirstModel = (HomepageFirstModel) view.getTag();
                    // Opens the books list for this module, passing its id as tagId, its name as
                    // tagName, a fixed query fragment as homePageParam and homePage set to true.
                    ARouter.getInstance().build("/oldApp/BooksActivity")
                            .withInt("tagId", homepageFirstModel.getModuleId())
                            .withString("tagName", homepageFirstModel.getModuleName())
                            .withString("homePageParam", "&region=0&search=normal&param=0&tempId=1")
                            .withBoolean("homePage", true)
                            .withInt("download_source_type", 5)
                            .navigation();
                }
            });
        } else {
            tvFloorMore.setVisibility(View.GONE);
            // The hidden link also loses its listener, so a reused floor can't navigate with a
            // previous module.
            tvFloorMore.setOnClickListener(null);
        }

        detailList.clear();
        detailList.addAll(data.getItems());
        adapter.notifyDataSetChanged();
    }

    private class DetailAdapter extends RecyclerView.Adapter<BookDetailItem> {

        @NonNull
        @Override
        public BookDetailItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookDetailItem(mContext, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull BookDetailItem holder, int position) {
            holder.setData(detailList.get(position));
        }

        @Override
        public int getItemCount() {
            // Caps the visible rows at two: five items show 2, one item shows 1 and an empty list
            // shows none, so onBindViewHolder only reads positions 0 and 1.
            if (detailList.size() > 2) {
                return 2;
            }
            return detailList.size();
        }
    }

    /**
     * Holder for one book row, built from item_home_book_detail and refilled on each bind.
     */
    private class BookDetailItem extends BaseItem {
        private RoundedImageView rivBookImage;
        private TextView tvBookName, tvBookDesc;
        private Button btnBookDetail;
        private ImageView ivVipIcon;

        public BookDetailItem(Context context, ViewGroup parent) {
            super(context, parent, R.layout.item_home_book_detail);
            rivBookImage = findViewById(R.id.rivbookImage);
            ivVipIcon = findViewById(R.id.vipIcon);
            tvBookName = findViewById(R.id.tvBookName);
            tvBookDesc = findViewById(R.id.tvBookDetail);
            btnBookDetail = findViewById(R.id.btnDetail);
        }

        public void setData(HomepageItemModel data) {
            // Glide.with(itemView) ties the load to the lifecycle around this view.
            Glide.with(itemView).load(data.getItemIcon()).into(rivBookImage);
            tvBookName.setText(data.getItemName());
            tvBookDesc.setText(data.getItemDesc());

            // Only the button navigates, not the whole row. Its tag holds the current model, so
            // the listener uses the book bound last, and the item id goes out unchanged as
            // bookGUID.
            btnBookDetail.setTag(data);
            btnBookDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageItemModel homepageItemModel = (HomepageItemModel) view.getTag();
                    ARouter.getInstance().build("/oldApp/BookDetailActivity")
                            .withString("bookGUID", homepageItemModel.getItemId())
                            .withInt("download_source_type", 7)
                            .navigation();
                }
            });

            // Both branches set visibility because holders are recycled; otherwise a badge could
            // linger from an earlier VIP book.
            if (data.isVipFlag()) {
                ivVipIcon.setVisibility(View.VISIBLE);
            } else {
                ivVipIcon.setVisibility(View.GONE);
            }
        }
    }
}
