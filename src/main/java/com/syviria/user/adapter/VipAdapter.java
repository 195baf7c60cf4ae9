/*
 * Adapter for the VIP list that picks each row type by position alone: header at 0, links at 1,
 * books at 2 and one zone row for each position from 3 on. Every row reads from the VipHomePage it
 * shares with the activity. getItemCount keeps the rows matched to those positions, and addMore
 * appends zone rows at the end.
 */
package com.syviria.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syviria.common.base.BaseItem;
import com.syviria.user.adapter.itemview.VipBooksItem;
import com.syviria.user.adapter.itemview.VipHeaderItem;
import com.syviria.user.adapter.itemview.VipLinkItem;
import com.syviria.user.adapter.itemview.VipZoneItem;
import com.syviria.user.model.entity.VipHomePage;
import com.syviria.user.model.entity.VipZone;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<BaseItem> {

    /**
     * These values are both view types and the positions of the first four rows.
     */
    private final int HEADER = 0;
    private final int LINK = 1;
    private final int BOOKS = 2;
    private final int ZONES = 3;


    private Context context;
    VipHomePage homePage;

    public VipAdapter(Context context, VipHomePage homePage) {
        this.context = context;
        this.homePage = homePage;
    }

    /**
     * This assumes the zone list is not null and the book list is not empty, since zones count as
     * rows only then. For example, a count of 5 with 3 zones added becomes 8, and rows 5 to 7 are
     * reported as inserted.
     */
    public void addMore(List<VipZone> list) {
        homePage.getVipZoneList().addAll(list);
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }


    @NonNull
    @Override
    public BaseItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return new VipHeaderItem(context, parent);
            case LINK:
                // The link list is passed once, when the holder is created; setData in
                // onBindViewHolder then uses it.
                VipLinkItem linkItem = new VipLinkItem(context, parent);
                linkItem.setLinkList(homePage.getVipLinkList());
                return linkItem;
            case BOOKS:
                return new VipBooksItem(context, parent);
            case ZONES:
                return new VipZoneItem(context, parent);
        }
        // getItemViewType only returns 0 to 3, so this line is reached only for another type
        // value.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItem holder, int position) {
        // Each row is bound by its holder class, and zone rows map position to zone index by
        // subtracting 3, so position 5 shows zone index 2.
        if (holder instanceof VipHeaderItem) {
            ((VipHeaderItem) holder).bindData();
        } else if (holder instanceof VipLinkItem) {
            ((VipLinkItem) holder).setData();
        } else if (holder instanceof VipBooksItem) {
            ((VipBooksItem) holder).bindData(homePage.getVipBookList());
        } else if (holder instanceof VipZoneItem) {
            ((VipZoneItem) holder).bindData(homePage.getVipZoneList().get(position - 3));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The header always counts. The link row at position 1 counts with a non-empty link list,
        // and also before the books row, which getItemViewType keeps at position 2.
        itemCount++;
        if ((homePage.getVipLinkList() != null && !homePage.getVipLinkList().isEmpty())
                || (homePage.getVipBookList() != null && !homePage.getVipBookList().isEmpty())) {
            itemCount++;
        }
        if (homePage.getVipBookList() != null && !homePage.getVipBookList().isEmpty()) {
            itemCount++;
            // Zones are counted only after the books row because zone positions start at 3; with
            // empty links, 4 books and 2 zones the count is 1 + 1 + 1 + 2 = 5.
            if (homePage.getVipZoneList() != null)
                itemCount += homePage.getVipZoneList().size();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from 3 up is a zone row.
        switch (position) {
            case 0:
                return HEADER;
            case 1:
                return LINK;
            case 2:
                return BOOKS;
            case 3:
                return ZONES;
            default:
                return ZONES;
        }
    }
}
