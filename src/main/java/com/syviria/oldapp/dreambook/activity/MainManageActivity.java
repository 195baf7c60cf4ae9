/*
 * Hosts two tab pages in one container and switches them by hiding and showing rather than
 * replacing, so each keeps its state. Start-up either loads the ads at once or, while the
 * gift-book flag is unset, requests the gift-book list; it also sends an app-config request and
 * refreshes the user's VIP state. mFragmentType is the state onClick changes and setTabSelection
 * reads to pick the visible page. The status-bar, guide and update-all methods are public so code
 * holding this activity can call them.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.fragment.ShelfPageFragment;
import com.syviria.oldapp.dreambook.manager.UserVipManager;
import com.syviria.oldapp.dreambook.model.Advertising;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.DownloadHelper;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;

import java.util.ArrayList;
import java.util.List;

/** The launcher: the book-city and bookshelf tabs, the gift books of a new device, then the ad. */
public class MainManageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts on the book-city tab; only the tab clicks change it.
     */
    MXRConstant.FRAGMENT_TYPE mFragmentType = MXRConstant.FRAGMENT_TYPE.BOOKCITY;
    private TextView mTabBookCity;
    private TextView mTabBookshelf;
    private Fragment mBookCityFragment;
    private Fragment mBookshelfFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_manage);
        mTabBookCity = findViewById(R.id.tab_book_city);
        mTabBookshelf = findViewById(R.id.tab_bookshelf);
        mTabBookCity.setOnClickListener(this);
        mTabBookshelf.setOnClickListener(this);
        findViewById(R.id.main_ad_layout).setOnClickListener(this);
        // Runs before any request, so a page is on screen at once.
        setTabSelection();
        // When the flag is set, gift books are skipped and ads load at once; when it is unset or
        // missing, the gift-book list is requested instead.
        if (PreferenceKit.getBoolean(this, ".has_get_give_book", false)) {
            initADData();
        } else {
            VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.GIVE_BOOK_LIST, null,
                    new GiveBookResponseListener(this), new ADErrorListener(this)));
        }
        // Only a successful reply is handled here, since no error listener is passed.
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.APP_CONFIG, null,
                new VersionCheckListener(this), null));
        UserVipManager.refreshUserInfo(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_book_city) {
            mFragmentType = MXRConstant.FRAGMENT_TYPE.BOOKCITY;
            setTabSelection();
        } else if (id == R.id.tab_bookshelf) {
            mFragmentType = MXRConstant.FRAGMENT_TYPE.BOOKSHELF;
            setTabSelection();
        } else if (id == R.id.main_ad_layout) {
            // Tapping the ad banner only hides it.
            v.setVisibility(View.GONE);
        }
    }

    /** Selects the tab of mFragmentType and shows its page. */
    void setTabSelection() {
        boolean bookshelf = mFragmentType == MXRConstant.FRAGMENT_TYPE.BOOKSHELF;
        mTabBookCity.setSelected(!bookshelf);
        mTabBookshelf.setSelected(bookshelf);
        // After the activity is recreated, the fragment manager restores the pages under their
        // tags while these fields are null, so they are looked up first to avoid adding a second
        // copy.
        if (mBookshelfFragment == null) {
            mBookshelfFragment = getSupportFragmentManager().findFragmentByTag("bookshelf");
        }
        if (mBookCityFragment == null) {
            mBookCityFragment = getSupportFragmentManager().findFragmentByTag("bookCity");
        }
        // Only the selected page is created when missing; the other stays null until it is first
        // chosen, and showPage skips nulls.
        if (bookshelf && mBookshelfFragment == null) {
            mBookshelfFragment = createBookshelfFragment();
        } else if (!bookshelf && mBookCityFragment == null) {
            // The book-city page comes from an ARouter path; a null result is simply skipped by
            // showPage.
            mBookCityFragment = (Fragment) ARouter.getInstance().build("/bookCity/BookCityFragment").navigation();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showPage(transaction, mBookCityFragment, !bookshelf);
        showPage(transaction, mBookshelfFragment, bookshelf);
        // Allowing state loss lets a tab switch commit even after the state was saved, at the cost
        // of that change not being kept.
        transaction.commitAllowingStateLoss();
    }

    private void showPage(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            // The tag is chosen by identity and matches the findFragmentByTag lookups above.
            transaction.add(R.id.main_content, fragment, fragment == mBookshelfFragment ? "bookshelf" : "bookCity");
        }
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
    }

    private Fragment createBookshelfFragment() {
        return ShelfPageFragment.newInstance();
    }

    /** Tells a first-time shelf user where the purchase history is, once. */
    public void showGuideBuyHistory(boolean show) {
        // The flag is set before the toast, so the hint appears only the first time it is asked to
        // show.
        if (show && !ARUtil.getInstance().getHasShowGuideBuyHistory(this)) {
            ARUtil.getInstance().setHasShowGuideBuyHistory(this, true);
            Toast.makeText(this, R.string.shelf_guide_buy_history, Toast.LENGTH_LONG).show();
        }
    }

    /** Colours the status bar as the shelf's bar, or gives it back the theme's colour. */
    public void showOrHideStatusBar(boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21; on older devices nothing changes.
            getWindow().setStatusBarColor(show ? getResources().getColor(R.color.main_green) : Color.BLACK);
        }
    }

    /** Asks to update every kept book that has an update, then queues their downloads. */
    public void showUpdateAllBookDialog() {
        final List<Book> books = new ArrayList<>();
        for (Book book : MXRDBManager.getInstance(this).getAllBooks()) {
            // Collects books flagged for update and also those whose load state is -2.
            if (book.isNeedUpdate() || book.getLoadState() == -2) {
                books.add(book);
            }
        }
        if (books.isEmpty()) {
            Toast.makeText(this, R.string.shelf_update_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // The message carries the number of books found, which is at least 1 here.
        new AlertDialog.Builder(this).setMessage(getString(R.string.shelf_update_all, books.size()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Book book : books) {
                            // Each book's saved progress record is deleted before it is queued
                            // again.
                            DownloadHelper.getInstance().deleteProgressDataByID(book.getGUID());
                            MXRDownloadManager.getInstance(MainManageActivity.this).ctrlAddItemToFlow(book, false, 0);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Loads the ads from the server and shows the first over the tabs until it is tapped. */
    void initADData() {
        // The fetch runs off the main thread, and only its result is handed back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Advertising> ads = ConnectServerFacade.getInstance().getAdvertistingData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the banner hidden; the isFinishing check
                        // keeps a closing activity's views untouched.
                        if (ads != null && !ads.isEmpty() && !isFinishing()) {
                            showAd(ads.get(0));
                        }
                    }
                });
            }
        }).start();
    }

    private void showAd(Advertising ad) {
        ((TextView) findViewById(R.id.main_ad_title)).setText(ad.getAdvertisingTitle());
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(ad.getAdvertisingIcon()).into((ImageView) findViewById(R.id.main_ad_image));
        findViewById(R.id.main_ad_layout).setVisibility(View.VISIBLE);
    }
}
