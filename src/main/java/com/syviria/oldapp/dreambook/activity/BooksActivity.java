/*
 * Sets up two lists from the intent extras. The zone's coupons are fetched through CouponManager
 * only when special_desc is present. The books are fetched PAGE_SIZE at a time from one of two
 * network APIs. Each list is a field that its adapter reads directly, so a reply only has to
 * change the list and notify the adapter. mPageNo counts the pages received and rises only on a
 * successful reply; the title falls back to the server's module name when no tagName was given.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.bookhome.itemview.HomeBookItem;
import com.syviria.bookhome.networkinterface.IBookList;
import com.syviria.bookhome.networkinterface.IHomePageAllBookGet;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RxSchedulers;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.ZoneCouponAdapter;
import com.syviria.oldapp.dreambook.manager.CouponManager;
import com.syviria.oldapp.dreambook.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The books of a zone or category (extras tagId, tagName, special_icon, special_desc,
 * subCategories, download_source_type): the page names its zone or category; a zone (opened with
 * special_desc) lists its coupons (ZoneCouponAdapter): a coupon not yet taken is taken with a tap,
 * a taken one opens its page. Below, the zone's icon and description and the books, page by page:
 * a floor's (homePage, homePageParam), the coin books (moneyPage) or the tag's; a bare tagId is a
 * zone, named by the server. A book opens its details.
 * It sells no zone as a whole.
 */
@Route(path = "/oldApp/BooksActivity")
public class BooksActivity extends AppCompatActivity implements XRecyclerView.LoadingListener {
    /**
     * Page length asked of the server; a reply shorter than this marks the end of the book list.
     */
    private static final int PAGE_SIZE = 10;
    private final List<CouponModel> mCoupons = new ArrayList<>();
    private final List<HomepageItemModel> mBooks = new ArrayList<>();
    private ZoneCouponAdapter mCouponAdapter;
    private TextView mTitle;
    private XRecyclerView mBookList;
    /**
     * Pages already received. The next request asks for mPageNo + 1, so pages are numbered from 1.
     */
    private int mPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        mTitle = findViewById(R.id.books_title);
        mTitle.setText(getIntent().getStringExtra("tagName"));
        RecyclerView coupons = findViewById(R.id.books_coupons);
        coupons.setLayoutManager(new LinearLayoutManager(this));
        mCouponAdapter = new ZoneCouponAdapter(this, mCoupons, new ZoneCouponAdapter.IItemClick() {
            @Override
            public void onItemClick(CouponModel model) {
                // An isGet of 1 means the user already holds the coupon, so the tap opens its
                // page. Otherwise the tap asks to take it, and mZoneCoupons receives the outcome.
                if (model.getIsGet() == 1) {
                    CouponManager.skipSpecialPage(BooksActivity.this, model);
                } else {
                    CouponManager.getCoupon(model.getCouponId(), mZoneCoupons);
                }
            }
        });
        coupons.setAdapter(mCouponAdapter);
        String icon = getIntent().getStringExtra("special_icon");
        if (!TextUtils.isEmpty(icon)) {
            ImageView image = findViewById(R.id.books_icon);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(icon).into(image);
        }
        String desc = getIntent().getStringExtra("special_desc");
        if (!TextUtils.isEmpty(desc)) {
            TextView text = findViewById(R.id.books_desc);
            text.setVisibility(View.VISIBLE);
            text.setText(desc);
        }
        mBookList = findViewById(R.id.books_list);
        mBookList.setLayoutManager(new LinearLayoutManager(this));
        // Only load-more is used: pull-to-refresh is switched off and onRefresh does nothing.
        mBookList.setPullRefreshEnabled(false);
        mBookList.setLoadingListener(this);
        // The adapter holds the same mBooks list that onLoadMore appends to, so notifying it is
        // enough to show a new page.
        mBookList.setAdapter(new BookAdapter(this, mBooks, getIntent().getIntExtra("download_source_type", 0)));
        // Coupons and the first page of books load at once; with mPageNo at 0, onLoadMore asks for
        // page 1.
        loadZoneCoupons();
        onLoadMore();
    }

    @Override
    public void onRefresh() {
    }

    /** The next page of the books: a floor's from its template, else the tag's. */
    @Override
    public void onLoadMore() {
        Intent intent = getIntent();
        final int tagId = intent.getIntExtra("tagId", 0);
        Observable<HomepageFirstModel> books;
        if (intent.getBooleanExtra("homePage", false)) {
            // Prefixing "?" turns the stored parameter string into a query, so getQueryParameter
            // can read it. For example, "tempId=7&x=1" gives "7".
            String tempId = Uri.parse("?" + intent.getStringExtra("homePageParam")).getQueryParameter("tempId");
            books = HttpHelper.createApi(IHomePageAllBookGet.class).response(Integer.parseInt(tempId), PAGE_SIZE, mPageNo + 1)
                    .map(home -> {
                        for (HomepageFirstModel floor : home.getList()) {
                            if (floor.getModuleId() == tagId) {
                                return floor;
                            }
                        }
                        return new HomepageFirstModel();
                    });
        } else {
            // moneyPage wins. Otherwise a special_desc extra, or the absence of tagName, marks a
            // zone, and a named plain tag sends a null kind. For example, extras with only tagId 5
            // and a tagName give null.
            String kind = intent.getBooleanExtra("moneyPage", false) ? "money"
                    : intent.hasExtra("special_desc") || !intent.hasExtra("tagName") ? "zone" : null;
            books = HttpHelper.createApi(IBookList.class).tagBooks(tagId, kind, PAGE_SIZE, mPageNo + 1);
        }
        books.compose(RxSchedulers.ioMain()).subscribe(new BaseObserver<HomepageFirstModel>(this) {
            @Override
            public void onNext(HomepageFirstModel floor) {
                // Null items count as an empty page, so the end-of-list check below still runs.
                List<HomepageItemModel> page = floor.getItems() == null ? new ArrayList<>() : floor.getItems();
                // Only an empty title takes the server's module name, so a tagName from the intent
                // is kept across pages.
                if (mTitle.length() == 0) {
                    mTitle.setText(floor.getModuleName());
                }
                // Counted before the end check, so a short last page still advances the page
                // number.
                mPageNo++;
                mBooks.addAll(page);
                mBookList.getAdapter().notifyDataSetChanged();
                // For example, a page of 7 books with PAGE_SIZE 10 marks the list as finished.
                mBookList.setNoMore(page.size() < PAGE_SIZE);
                mBookList.loadMoreComplete();
            }
        });
    }

    /** Books as the book city's cells; a tap opens the book's details. */
    static class BookAdapter extends RecyclerView.Adapter<HomeBookItem> {
        private final Context mContext;
        private final List<HomepageItemModel> mBooks;
        private final int mSourceType;

        /**
         * books is the activity's own list, not a copy, so the rows follow whatever onLoadMore
         * adds.
         */
        BookAdapter(Context context, List<HomepageItemModel> books, int sourceType) {
            mContext = context;
            mBooks = books;
            mSourceType = sourceType;
        }

        @NonNull
        @Override
        public HomeBookItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HomeBookItem(mContext, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull HomeBookItem holder, int position) {
            final HomepageItemModel book = mBooks.get(position);
            holder.setData(book);
            // The download source type from the intent is passed on to every book's details page.
            holder.itemView.setOnClickListener(view -> ARouter.getInstance().build("/oldApp/BookDetailActivity")
                    .withString("bookGUID", book.getItemId())
                    .withInt("download_source_type", mSourceType)
                    .navigation(mContext));
        }

        @Override
        public int getItemCount() {
            return mBooks.size();
        }
    }

    /** Lists the zone's coupons; after a coupon is taken, lists them again. */
    private final CouponManager.ILoadData mZoneCoupons = new CouponManager.ILoadData() {
        @Override
        public void loadData(List<CouponModel> coupons) {
            // A null list is answered by asking for the zone's coupon list again rather than by
            // clearing the rows.
            if (coupons == null) {
                loadZoneCoupons();
                return;
            }
            mCoupons.clear();
            mCoupons.addAll(coupons);
            mCouponAdapter.notifyDataSetChanged();
        }

        @Override
        public void netError() {
        }
    };

    private void loadZoneCoupons() {
        // Only a zone, opened with special_desc, asks for coupons; other pages keep the coupon
        // list empty.
        if (getIntent().hasExtra("special_desc")) {
            CouponManager.getZoneCouponList(getIntent().getIntExtra("tagId", 0), mZoneCoupons);
        }
    }

    /** The price of all the zone's books together. */
    public int getBooksPrice() {
        return 0;
    }

    /** Buys all the zone's books. */
    public void onBooksEvent() {
    }
}
