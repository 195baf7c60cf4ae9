/*
 * Builds a homepage floor that scrolls its books horizontally in a RecyclerView. The constructor
 * sets a horizontal LinearLayoutManager and BookListAdapter. setData sets the title, wires or
 * clears the "more" link to the module's books screen and refills itemList. BookListAdapter binds
 * each HomeBookItem holder to its model and makes the whole item open the book detail screen for
 * that model.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.common.base.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class BookTypeListItem extends BaseItem {


    /**
     * Read live by BookListAdapter, which shows every item with no cap.
     */
    private List<HomepageItemModel> itemList = new ArrayList<>();
    /**
     * Looked up in an initializer, which runs after super has inflated item_book_type_list.
     */
    private RecyclerView bookListRecycler = itemView.findViewById(R.id.bookList);
    private TextView tvFloorName = itemView.findViewById(R.id.floorName);
    private TextView tvFloorMore = itemView.findViewById(R.id.floorMore);
    private BookListAdapter bookAdapter;

    public BookTypeListItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.item_book_type_list);
        // Passing false keeps normal order, so the first item sits at the start edge.
        bookListRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bookAdapter = new BookListAdapter();
        bookListRecycler.setAdapter(bookAdapter);
    }


    public void setData(HomepageFirstModel data) {
        tvFloorName.setText(data.getModuleName());
        if (data.isHasMore()) {
            tvFloorMore.setVisibility(View.VISIBLE);
            // The module rides in the tag, so the click handler routes with the module bound last.
            tvFloorMore.setTag(data);
            tvFloorMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageFirstModel homepageFirstModel = (HomepageFirstModel) view.getTag();
                    // Passes the module id and name with a fixed query fragment and homePage set
                    // to true.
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
            // Hiding the link also drops its listener, so a reused floor keeps no old module
            // route.
            tvFloorMore.setOnClickListener(null);
        }
        itemList.clear();
        // getItems() must not be null, as ArrayList.addAll throws NullPointerException on null.
        itemList.addAll(data.getItems());
        bookAdapter.notifyDataSetChanged();
    }


    private class BookListAdapter extends RecyclerView.Adapter<HomeBookItem> {

        @NonNull
        @Override
        public HomeBookItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HomeBookItem(mContext, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull HomeBookItem holder, int position) {
            holder.setData(itemList.get(position));
            // The tag and listener are reset on every bind, so a click on a recycled holder reads
            // the model now at its position; the item id is sent unchanged as bookGUID.
            holder.itemView.setTag(itemList.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomepageItemModel homepageItemModel = (HomepageItemModel) view.getTag();
                    ARouter.getInstance().build("/oldApp/BookDetailActivity")
                            .withString("bookGUID", homepageItemModel.getItemId())
                            .withInt("download_source_type", 7)
                            .navigation();
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }
}
