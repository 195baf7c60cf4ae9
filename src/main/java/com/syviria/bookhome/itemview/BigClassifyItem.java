/*
 * Renders one large category block: a title plus a three-column grid of its subcategories, capped
 * at nine cells until the user taps the cell that expands it. setData copies the block's
 * subcategories into modelList, which the inner adapter reads by position, and records the block's
 * type. That type decides what a cell tap does: open the all-books page, fetch children before
 * opening a books list, walk the category tree, or open a publisher books list. Two navigation
 * paths share the isRun flag as a one-second guard against repeated taps, and screens launched
 * with a request code need mContext to be an Activity.
 */
package com.syviria.bookhome.itemview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.IClassifySingleGet;
import com.syviria.bookhome.networkinterface.response.BookAssortmentModel;
import com.syviria.bookhome.networkinterface.response.BookBigClassifyModel;
import com.syviria.bookhome.networkinterface.response.BookSmallClassifyModel;
import com.syviria.common.base.BaseItem;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;
import com.syviria.oldapp.dreambook.model.BookCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BigClassifyItem extends BaseItem {

    //分类类型，决定点击后的跳转方式
    private int type = 1;

    private TextView tvClassifyType;
    private RecyclerView rvClassifyList;
    private SmallClassifyAdapter adapter;
    /**
     * Subcategories of the current block, read by the adapter by position; setData refills it in
     * place.
     */
    private ArrayList<BookSmallClassifyModel> modelList = new ArrayList<>();
    /**
     * Once the expand cell sets it, the grid shows every subcategory from then on, because nothing
     * in this class sets it back to false.
     */
    private boolean isMore;

    public BigClassifyItem(Context context, ViewGroup group) {
        super(context, group, R.layout.item_classify_bg);
        tvClassifyType = (TextView) findViewById(R.id.classifyType);
        rvClassifyList = (RecyclerView) findViewById(R.id.classifyList);

        // Three columns, so the nine-cell cap in getItemCount means three rows.
        rvClassifyList.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new SmallClassifyAdapter();
        rvClassifyList.setAdapter(adapter);

    }

    public void setData(BookBigClassifyModel bigClassifyModel) {
        tvClassifyType.setText(bigClassifyModel.getName());
        modelList.clear();
        if (bigClassifyModel.getDetailList() != null) {
            modelList.addAll(bigClassifyModel.getDetailList());
        }

        adapter.notifyDataSetChanged();
        // Read at click time, so taps on rows bound before this call still use the newest type.
        type = bigClassifyModel.getType();
    }

    /**
     * Shared one-second tap guard for setClickTypeOne and the list-taking goBooksActivity; while
     * it is true, both return without doing anything.
     */
    boolean isRun;

    private class SmallClassifyAdapter extends RecyclerView.Adapter<SmallClassifyItem> {
        @NonNull
        @Override
        public SmallClassifyItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SmallClassifyItem(mContext, viewGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull SmallClassifyItem smallClassifyItem, final int position) {
            // position is fixed at bind time. notifyDataSetChanged() rebinds every row, so the
            // listeners stay in step with modelList.
            // A group of at most nine shows all its cells, with no "更多" in place of the ninth.
            smallClassifyItem.setData(modelList.get(position), position, isMore || modelList.size() <= 9, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the grid expanded and rebinds, so getItemCount returns the full size
                    // and every row gets the show-all flag.
                    isMore = true;
                    adapter.notifyDataSetChanged();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types other than 1, 2, 4 and 5 leave the tap without effect.
                    if (type == 1) {
                        setClickTypeOne(modelList.get(position));
                    } else if (type == 2) {
                        ARouter.getInstance().build("/bookCity/AllBookPageActivity")
                                .withString("tempName", modelList.get(position).getName())
                                .withInt("tempId", modelList.get(position).getItemId())
                                .navigation();
                    } else if (type == 4) {//分类标签
                        getBookCategory(modelList.get(position).getItemId(), modelList.get(position).getName(), modelList.get(position));
                    } else if (type == 5) {//出版社
                        goBooksActivity(modelList.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Example: 14 subcategories show 9 cells until expanded, then 14; 7 subcategories
            // always show 7.
            if (modelList.size() > 9 && !isMore) {
                return 9;
            } else {
                return modelList.size();
            }
        }
    }

    /**
     * Fetches the tapped subcategory's child list, then opens the books screen for that
     * subcategory with those children attached.
     */
    private void setClickTypeOne(final BookSmallClassifyModel modelBean) {

        //间隔时间
        int time = 1000;
        //防止用户快速点击
        if (isRun) {
            return;
        }
        isRun = true;
        // The no-argument Handler posts to the calling thread's looper, here the main thread, and
        // clears the guard after time milliseconds whether or not the request has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRun = false;
            }
        }, time);

        RetrofitClient.get().create(IClassifySingleGet.class).response(modelBean.getItemId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BookAssortmentModel>(mContext) {
                    @Override
                    public void onNext(BookAssortmentModel data) {
                        // Each child becomes a leaf BookCategory whose parent id is set to the
                        // child's own item id.
                        ArrayList<BookCategory> categories = new ArrayList<>();
                        for (BookSmallClassifyModel model : data.getList()) {
                            BookCategory tempCategory = new BookCategory();
                            tempCategory.setId(model.getItemId());
                            tempCategory.setIcon(model.getIcon());
                            tempCategory.setName(model.getName());
                            tempCategory.setParentId(model.getItemId());
                            tempCategory.setLeaf(1);
                            categories.add(tempCategory);
                        }
                        // Opens the books list for the tapped subcategory, launched for a result
                        // with request code 1, which needs mContext to be an Activity.
                        ARouter.getInstance().build("/oldApp/BooksActivity")
                                .withInt("tagId", modelBean.getItemId())
                                .withString("tagName", modelBean.getName())
                                .withParcelableArrayList("subCategories", categories)
                                .withInt("download_source_type", 4)
                                .withBoolean("from_interest", true)
                                .navigation((Activity) mContext, 1);
                    }
                });
    }

    /**
     * Chooses between a books list and a deeper category page from the tapped tag's children; it
     * has no tap guard of its own, and only the goBooksActivity it may reach checks isRun.
     */
    private void getBookCategory(final int tagId, final String tagName, final BookSmallClassifyModel modelBean) {//获得子分类
        RetrofitClient.get().create(IClassifySingleGet.class).getBookCategory(tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<BookCategory>>(mContext) {
                    @Override
                    public void onNext(List<BookCategory> categories) {
                        // With no children, the tapped cell itself is wrapped as the single leaf
                        // category, so the books screen still receives a subcategory list.
                        if (categories == null || categories.size() == 0) {
                            ArrayList<BookCategory> tempList = new ArrayList<>();
                            BookCategory tempCategory = new BookCategory();
                            tempCategory.setId(modelBean.getItemId());
                            tempCategory.setIcon(modelBean.getIcon());
                            tempCategory.setName(modelBean.getName());
                            tempCategory.setParentId(modelBean.getItemId());
                            tempCategory.setLeaf(1);
                            tempList.add(tempCategory);
                            goBooksActivity(tempList, modelBean);
                            return;
                        }
                        //遍历所有子集，如果任何一个分类Id没有子集
                        for (BookCategory category : categories) {
                            // 跳转到书籍列表
                            if (!category.hasLeaf()) {
                                // One child without further children is enough to stop the scan
                                // and list books for the whole set; the cast requires the returned
                                // list to be an ArrayList.
                                goBooksActivity((ArrayList<BookCategory>) categories, modelBean);
                                return;
                            }
                        }
                        // Reached only when every child has children of its own, e.g. three
                        // children that all report hasLeaf open the next category level.
                        goNextBookCategoriesActivity(tagId, tagName, (ArrayList<BookCategory>) categories);
                    }
                });
    }

    /**
     * 跳转到子分类页面
     */
    private void goNextBookCategoriesActivity(int tagId, String tagName, ArrayList<BookCategory> categories) {
        ARouter.getInstance().build("/oldApp/BookCategoriesActivity")
                .withInt("tagId", tagId)
                .withString("tagName", tagName)
                .withParcelableArrayList("subCategories", categories)
                .navigation();
    }

    /**
     * Opens the books list with the given subcategories behind the same one-second isRun guard as
     * setClickTypeOne, so a tap on either path inside that window is dropped.
     */
    private void goBooksActivity(ArrayList<BookCategory> bookCategories, BookSmallClassifyModel modelBean) {
        //间隔时间
        int time = 1000;
        //防止用户快速点击
        if (isRun) {
            return;
        }
        isRun = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRun = false;
            }
        }, time);

        ARouter.getInstance().build("/oldApp/BooksActivity")
                .withInt("tagId", modelBean.getItemId())
                .withString("tagName", modelBean.getName())
                .withParcelableArrayList("subCategories", bookCategories)
                .withInt("download_source_type", 4).navigation((Activity) mContext, 1);
    }

    /**
     * Publisher variant: no subcategory list, flagged with from_press, and not guarded by isRun.
     */
    private void goBooksActivity(BookSmallClassifyModel modelBean) {
        ARouter.getInstance().build("/oldApp/BooksActivity")
                .withInt("tagId", modelBean.getItemId())
                .withString("tagName", modelBean.getName())
                .withInt("download_source_type", 4)
                .withBoolean("from_press", true)
                .navigation((Activity) mContext, 1);
    }
}
