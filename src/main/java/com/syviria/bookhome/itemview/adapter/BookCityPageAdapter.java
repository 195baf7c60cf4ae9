/*
 * Feeds the bookstore page's RecyclerView. Three fixed header slots come first (word links at 0,
 * banner at 1, navigation at 2), followed by one row per floor from floorList. getItemViewType
 * picks a type per position, onCreateViewHolder turns it into an item class, and onBindViewHolder
 * binds by holder class, reading floors at position minus 3. The setters only store data and do
 * not notify the adapter, so the caller must trigger a refresh after calling them. The link and
 * banner holders are kept after binding so setTimeRefresh can advance their rotating content.
 */
package com.syviria.bookhome.itemview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syviria.bookhome.itemview.AllBookLinkItem;
import com.syviria.bookhome.itemview.BookBannerItem;
import com.syviria.bookhome.itemview.BookNaviItem;
import com.syviria.bookhome.itemview.BookTypeArea1Item;
import com.syviria.bookhome.itemview.BookTypeArea2Item;
import com.syviria.bookhome.itemview.BookTypeDetailItem;
import com.syviria.bookhome.itemview.BookTypeListItem;
import com.syviria.bookhome.itemview.EmptyItem;
import com.syviria.bookhome.networkinterface.response.HomeWordLinkModel;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.PageBannerModel;

import java.util.List;

public class BookCityPageAdapter extends RecyclerView.Adapter {

    private Context context;

    private boolean isHomePage = true;  //是否是书城页面

    private List<HomepageFirstModel> floorList;
    private List<HomeWordLinkModel> linkList;
    private List<PageBannerModel> bannerList;
    private boolean isShowNavi;

    /**
     * Floor types are the values returned by HomepageFirstModel.getType. Any other value falls
     * through to EmptyItem.
     */
    private static final int FLOOR_LIST = 1;
    private static final int FLOOR_DETAIL = 2;
    private static final int FLOOR_AREA_1 = 3;
    private static final int FLOOR_AREA_2 = 4;

    private static final int LINK = 11;           //大家都在找item
    private static final int BANNER = 12;         //轮播图item
    private static final int NAVI = 13;          //导航item

    /**
     * Only the most recently bound link and banner holders are kept, and setTimeRefresh drives
     * just these.
     */
    private AllBookLinkItem linkItem;
    private BookBannerItem bannerItem;

    public BookCityPageAdapter(Context context,boolean isHomePage) {
        super();
        this.context = context;
        this.isHomePage=isHomePage;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case LINK:
                return new AllBookLinkItem(context, viewGroup);
            case BANNER:
                return new BookBannerItem(context, viewGroup);
            case NAVI:
                return new BookNaviItem(context, viewGroup);
            case FLOOR_LIST:
                return new BookTypeListItem(context, viewGroup);
            case FLOOR_DETAIL:
                return new BookTypeDetailItem(context, viewGroup);
            case FLOOR_AREA_1:
                return new BookTypeArea1Item(context, viewGroup);
            case FLOOR_AREA_2:
                return new BookTypeArea2Item(context, viewGroup);
            // Type 0 covers an empty header slot, and an unknown floor type also lands here. Both
            // get an EmptyItem, so positions stay aligned with the floor offset.
            default:
                return new EmptyItem(context, viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof AllBookLinkItem) {
            linkItem = (AllBookLinkItem) viewHolder;
            linkItem.setData(null,linkList);
        } else if (viewHolder instanceof BookBannerItem) {
            bannerItem = (BookBannerItem) viewHolder;
            bannerItem.setData(bannerList);
        } else if (viewHolder instanceof BookNaviItem) {
            ((BookNaviItem) viewHolder).setData(isHomePage);
        } else if (viewHolder instanceof BookTypeListItem) {
            ((BookTypeListItem) viewHolder).setData(floorList.get(i - 3));
        } else if (viewHolder instanceof BookTypeDetailItem) {
            ((BookTypeDetailItem) viewHolder).setData(floorList.get(i - 3));
        } else if (viewHolder instanceof BookTypeArea1Item) {
            ((BookTypeArea1Item) viewHolder).setData(floorList.get(i - 3));
        } else if (viewHolder instanceof BookTypeArea2Item) {
            ((BookTypeArea2Item) viewHolder).setData(floorList.get(i - 3));
        }
    }

    @Override
    public int getItemCount() {
        // The three header slots are always counted, even when they render as EmptyItem. With two
        // floors the count is 5.
        return floorList != null ? floorList.size() + 3 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && linkList != null && linkList.size() > 0) {
            return LINK;
        } else if (position == 1 && bannerList != null && bannerList.size() > 0) {
            return BANNER;
        } else if (position == 2 && isShowNavi) {
            return NAVI;
        } else if (position > 2 && floorList != null) {
            return floorList.get(position - 3).getType();
        }
        // A header slot whose list is null or empty, or a navigation slot with isShowNavi false,
        // returns 0 and becomes an EmptyItem.
        return 0;
    }

    /**
     * Does nothing until a link or banner holder has been bound.
     */
    public void setTimeRefresh(){
        if (linkItem!=null){
            linkItem.switchText();
        }
        if (bannerItem!=null){
            bannerItem.switchBanner();
        }
    }

    public void setLinkList(List<HomeWordLinkModel> linkList) {
        this.linkList = linkList;
    }

    public void setBannerList(List<PageBannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    public void setShowNavi(boolean showNavi) {
        isShowNavi = showNavi;
    }

    public void setFloorList(List<HomepageFirstModel> floorList) {
        // Floors with no items are removed from the passed list itself. The loop walks from the
        // end so a removal does not shift indexes not yet visited. For example, [A with 2 items, B
        // with 0, C with 1] becomes [A, C], and position 4 then binds C.
        if (floorList!=null&&floorList.size()>0){
            for (int i=floorList.size()-1;i>=0;i--){
                if (floorList.get(i).getItems().size()==0){
                    floorList.remove(i);
                }
            }
        }
        this.floorList = floorList;
    }
}
