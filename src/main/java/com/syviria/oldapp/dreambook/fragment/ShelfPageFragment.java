/*
 * Hosts the bookshelf screen: a tabbed ViewPager of ShelfFragment pages, plus a toolbar with a
 * menu button, a finish button for edit mode, a personal button and an update dot.
 * setupWithViewPager builds the tabs from the pager, and the tabs then get custom views whose
 * title style changeTabStatus switches as tabs are selected. Each page change saves the selected
 * index to SharedPreferences, and the index is restored when the view is created. Menu actions,
 * the finish button and touch events go to the current page, which is looked up in
 * mShelfFragments; the pager adapter keeps that list in step with the fragments the
 * FragmentManager actually holds.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.activity.DIYBookActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.PurchaseHistoryActivity;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.BusShelfZoneChange;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.DataStatistics;
import com.syviria.oldapp.dreambook.util.MXRBookUpdateManager;
import com.syviria.oldapp.dreambook.util.SystemUtils;
import com.syviria.oldapp.dreambook.util.shelf.ShelfBookStatusCheckHelper;
import com.syviria.oldapp.dreambook.view.widget.ShelfMenu;
import com.syviria.oldapp.dreambook.view.widget.ShelfViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, shelf-menu, book-update, page-change and tab listener. The host activity
 * must be a MainManageActivity.
 */
public class ShelfPageFragment extends Fragment implements View.OnClickListener, ShelfFragment.MenuCallback,
        MXRBookUpdateManager.IBookUpdateListener, ViewPager.OnPageChangeListener ,TabLayout.OnTabSelectedListener{

    /**
     * Preference file and key that hold the last selected pager position across view recreations.
     */
    private final String SHELF_PREFERENCE_NAME = "share_pre_shelf";

    private final String SHELF_PREFERENCE_PAGE_NUM = "page_num";

    private static final int BOOK_ORDER = 0;

    /**
     * Message codes for mHandler. HIGHLIGHT_TIME is the delay in milliseconds before NORMAL_FINISH
     * is delivered.
     */
    private static final int HIGHLIGHT_FINISH = 0;

    private static final int NORMAL_FINISH = 1;

    private static final int HIGHLIGHT_TIME = 500;

    /**
     * Set in onResume to the wall-clock time when the shelf came to the front.
     */
    private long startTime = 0;

    private LinearLayout mFinishView;

    private ImageView mPonitUpdate;

    private MainManageActivity mContext;

    private ShelfViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Pages of the pager in tab order. The adapter overwrites these entries with the fragments the
     * FragmentManager hands back, so a lookup by position returns the instance being shown.
     */
    private ArrayList<Fragment> mShelfFragments = new ArrayList<>();

    private ShelfMenu mShelfMenu;

    private ViewGroup mMenuView;

    private Toolbar mToolbar;

    private View mStatusBar;

    /**
     * 标记该fragment是否已经创建
     */
    public static boolean sIsCreated;

    private ImageView personal;

    /**
     * Last position reported by onPageSelected.
     */
    private int currentItemPositon;

    private Adapter mAdapter;

    /**
     * On HIGHLIGHT_FINISH it removes any pending NORMAL_FINISH and posts a new one. Repeated
     * highlights therefore collapse into a single NORMAL_FINISH, sent 500 ms after the last call.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HIGHLIGHT_FINISH: {
                    mHandler.removeMessages(NORMAL_FINISH);
                    mHandler.sendEmptyMessageDelayed(NORMAL_FINISH, HIGHLIGHT_TIME);
                }
                break;
            }
        }
    };
    /**
     * Runs after the toolbar's layout. It finds the toolbar child TextView whose text equals the
     * toolbar title and shifts the tab layout's left margin to that view's x, so the tabs line up
     * where the title sits.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int childCount = mToolbar.getChildCount();
            View ttCtv = null;
            for (int i =0;i<childCount;i++){
                View view = mToolbar.getChildAt(i);
                if (view instanceof TextView && mToolbar.getTitle()!=null){
                    if (mToolbar.getTitle().equals(((TextView)view).getText().toString())){
                        ttCtv = view;
                        break;
                    }
                }
            }
            if (ttCtv != null){
                // The cast assumes that the tab layout's parent is a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
                layoutParams.setMargins((int) ttCtv.getX(),0,0,0);
                mTabLayout.setLayoutParams(layoutParams);
                mTabLayout.invalidate();
            }
            // Removed even when no matching view was found, so later layout passes never run this
            // again.
            mToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    public ShelfPageFragment() {
    }

    public static ShelfPageFragment newInstance() {
        return new ShelfPageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainManageActivity. Later code
        // calls activity-specific methods through mContext.
        mContext = (MainManageActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here and cleared in onDestroyView, so the flag tracks whether the view exists, not
        // the fragment.
        sIsCreated = true;

        // Must run before the adapter is created and before the tabs are customized, because both
        // read the size of mShelfFragments.
        initShelfFragments();

        mShelfMenu = new ShelfMenu(getContext(), this);
        mPonitUpdate = (ImageView) view.findViewById(R.id.point_update);
        mMenuView = (ViewGroup) view.findViewById(R.id.shelf_menu);
        mFinishView = (LinearLayout) view.findViewById(R.id.tv_finish);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);


        mStatusBar = view.findViewById(R.id.status_bar);

        mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ShelfViewPager) view.findViewById(R.id.shelf_page);
        personal = (ImageView)view.findViewById(R.id.personal);
        personal.setOnClickListener(this);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mAdapter = new Adapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setShelfPageFragment(this);
        mViewPager.addOnPageChangeListener(this);
        // Keeps one page alive on each side of the current one, which means both pages stay
        // created when there are only two.
        mViewPager.setOffscreenPageLimit(1);

        //设置navigation的背景色
        mToolbar.setBackgroundColor(getResources().getColor(R.color.main_green));
        mToolbar.setTitle("");

        // Creates one tab per adapter page. That is why the custom views are attached afterwards,
        // in the loop below.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabSelectedListener(this);

        //初始化状态栏，仅在高于4.4的版本上展示
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The placeholder view is sized to the system status bar height so that the content
            // sits below it.
            mStatusBar.setVisibility(View.VISIBLE);
            int statusHeight = SystemUtils.getStatusHeight(mContext);
            mStatusBar.getLayoutParams().height = statusHeight;
            mStatusBar.setLayoutParams(mStatusBar.getLayoutParams());
        } else {
            mStatusBar.setVisibility(View.GONE);
        }

        // Replaces each tab's default view with the inflated title layout. changeTabStatus and
        // setTabNews later depend on this custom view being present.
        for (int i = 0;i<mShelfFragments.size();i++){
            TabLayout.Tab tab =  mTabLayout.getTabAt(i);
            if(tab!=null) {
                tab.setCustomView(getTabView(i));
            }
        }

        // Shows the purchase-history guide until ARUtil records that it has been shown.
        if (!ARUtil.getInstance().getHasShowGuideBuyHistory(mContext)){
            mContext.showGuideBuyHistory(true);
        }

        mFinishView.setOnClickListener(this);
        mMenuView.setOnClickListener(this);

        // Registers for update callbacks. The dot also starts visible if some books are already
        // waiting for an update.
        MXRBookUpdateManager.getInstance().registerListener(this);
        if (!ShelfBookStatusCheckHelper.getInstance(getContext()).getCheckedStatusBooks().isEmpty()) {
            mPonitUpdate.setVisibility(View.VISIBLE);
        }

        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext.showOrHideStatusBar(true);
        }

        // Tab alignment has to wait for the toolbar's layout, because child x positions are not
        // set before then.
        mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // 恢复ViewPage页面
        pageTo(readPageNum());
    }

    /**
     * 保存viewpage当前选中的页面位置
     */
    private void savePageNum(int position){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHELF_PREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SHELF_PREFERENCE_PAGE_NUM, position);
        // commit writes synchronously and blocks the caller until the write has finished.
        editor.commit();
    }

    /**
     * 取出保存的页码，超出页数时取最后一页
     */
    private int readPageNum(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHELF_PREFERENCE_NAME,Context.MODE_PRIVATE);

        int pagNum = sharedPreferences.getInt(SHELF_PREFERENCE_PAGE_NUM,0);
        // Clamps a stale position to the last page, so a saved 3 with two pages becomes 1. When
        // nothing has been saved, the default 0 is used.
        if (pagNum >= mViewPager.getAdapter().getCount()) {
            pagNum = mViewPager.getAdapter().getCount() - 1;
        }
        return pagNum;
    }

    /**
     * 跳转
     */
    public void pageTo(int position){
        // Ignored before the view exists, and ignored for a position past the last page, such as 2
        // when there are two pages.
        if (mViewPager == null)
            return;
        if (position >= mAdapter.getCount())
            return;
        mViewPager.setCurrentItem(position);
    }

    /**
     * Selects the first page in both the pager and the tab layout, so the two stay in agreement.
     */
    public void showMain(){
        mViewPager.setCurrentItem(0);
        mTabLayout.getTabAt(0).select();
    }

    public void deleteBookByPosition(String bookId) {
    }

    public void notifyDataSetChanged() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again after hide(), it repeats the status-bar request
        // made in onViewCreated on Lollipop and above.
        if (!hidden && mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext.showOrHideStatusBar(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the created flag and unregisters from book updates before the views are torn
        // down.
        sIsCreated = false;
        MXRBookUpdateManager.getInstance().unregisterListener(this.toString());
        super.onDestroyView();
    }

    public void highLightFinish() {
        // Routes through mHandler so that the NORMAL_FINISH rescheduling happens on the handler's
        // thread.
        mHandler.sendEmptyMessage(HIGHLIGHT_FINISH);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saves every selection so that readPageNum can restore it. It then logs statistics or
        // posts an event depending on the page index.
        currentItemPositon = position;

        savePageNum(currentItemPositon);
        switch (position) {
            case 0: {
                //DG 最近阅读
                DataStatistics.getInstance(mContext).pressBookshelfLastestReadingButton();
            }
            break;
            // Page 1 posts a BusShelfZoneChange on the Otto bus for its subscribers.
            case 1: {
                //发送书架区域切换事件
                OttoBus.getInstance().post(new BusShelfZoneChange());
            }
            break;
            case 2: {
                //DG 喜欢
                DataStatistics.getInstance(mContext).pressBookshelfLikeButton();
            }
            break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        changeTabStatus(tab,true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        changeTabStatus(tab,false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A selected tab gets a bold, larger, green title; an unselected tab gets a plain, smaller,
     * grey one. The tab must have the custom view set in onViewCreated, or findViewById is called
     * on null.
     */
    private void changeTabStatus(TabLayout.Tab tab,boolean isSelect){
        View tabView = tab.getCustomView();
        TextView tvTablayoutTitle = (TextView) tabView.findViewById(R.id.tab_title);
        if (isSelect) {
            tvTablayoutTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTablayoutTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.login_register_28));
            tvTablayoutTitle.setTextColor(getResources().getColor(R.color.main_green));

        }else{
            tvTablayoutTitle.setTypeface(Typeface.DEFAULT);
            tvTablayoutTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.login_register_23));
            tvTablayoutTitle.setTextColor(getResources().getColor(R.color.gray_color_e5e5e5));
        }


    }

    /**
     * 在tab为读过页面
     */
    public void setTabNews(boolean isNews){
        // Toggles the news badge on the tab at index 1. It needs the tabs and custom views that
        // onViewCreated creates.
        TextView textView = (TextView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_news);
        if (isNews){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * A FragmentPagerAdapter over mShelfFragments. Once a fragment is created it stays in the
     * manager, and only its view is detached when the page goes off screen.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mShelfFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // When the FragmentManager already holds a fragment for this position, for example
            // after a configuration change, that fragment is returned instead of calling getItem.
            // The list entry is replaced so that getShelfFragment addresses the fragment actually
            // shown.
            mShelfFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mShelfFragments.size();
        }

    }

    private void initShelfFragments() {
        // Page 0 is a ShelfFragment created with argument 2 and page 1 one created with argument
        // 0. The tab titles in getTitle follow the same order.
        mShelfFragments.add(ShelfFragment.newInstance(2));
        mShelfFragments.add(ShelfFragment.newInstance(0));
    }

    /**
     * Passes the touch to the current ShelfFragment and returns its result. It returns true when
     * there is no pager yet or the current page is not a ShelfFragment.
     */
    public boolean onTouch(MotionEvent ev) {
        Fragment fragment = getShelfFragment();
        if (fragment == null) {
            return true;
        } else if (fragment instanceof ShelfFragment) {
            return ((ShelfFragment) fragment).onTouch(ev);
        }
        return true;
    }

    private Fragment getShelfFragment() {
        // Null until the view is created. After that it returns the list entry at the pager's
        // current position.
        if (mViewPager == null) {
            return null;
        }
        int position = mViewPager.getCurrentItem();
        Fragment fragment = mShelfFragments.get(position);
        return fragment;
    }

    /**
     * 当前页面是否展示
     *
     * @param position 页面所在position
     * @return 是否在当前页面
     */
    public boolean currentPageShow(int position) {
        return position == mViewPager.getCurrentItem();
    }

    /**
     * 设置ViewPager能否滑动，同时设置tab能否点击
     */
    public void setViewPageScrollEnable(boolean enable) {
        mViewPager.setScrollEnable(enable);
        // A TabLayout's first child is the strip that holds one view per tab. Toggling their
        // clickable state blocks tab taps as well as swipes.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(enable);
            }
        }
    }

    /**
     * showMenu and showFinish swap the toolbar between the menu button and the finish button used
     * while editing, so exactly one of the two is visible.
     */
    public void showMenu() {
        mFinishView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);
    }

    public void showFinish() {
        mMenuView.setVisibility(View.GONE);
        mFinishView.setVisibility(View.VISIBLE);
    }

    public void refreshDataAndView(boolean isSmoothScroll) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        //获取书架页面在最前面的开始时间
        startTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Finish takes the current shelf page out of edit mode and clears its selected items.
        if (i == R.id.tv_finish) {
            Fragment fragment = getShelfFragment();
            if (fragment == null) {

            } else if (fragment instanceof ShelfFragment) {
                ShelfFragment shelfFragment = (ShelfFragment) fragment;
                shelfFragment.editChange(false);
                shelfFragment.clearEditItems();
            }
        } else if (i == R.id.shelf_menu) {
            DataStatistics.getInstance(mContext).Bookshelf_TopRightMenu_Click();
            // Opens the menu only if it is not already showing. Edit is enabled only when the
            // current page is a ShelfFragment that has books.
            if (!mShelfMenu.isShowing()) {
                getActivity().getWindowManager().getDefaultDisplay();
                mShelfMenu.showAsDropDown(mMenuView);
                Fragment fragment = getShelfFragment();
                if (fragment instanceof ShelfFragment) {
                    ShelfFragment shelfFragment = (ShelfFragment) fragment;
                    if (shelfFragment.isEmpty()) {
                        mShelfMenu.setEditEnable(false);
                    } else {
                        mShelfMenu.setEditEnable(true);
                    }
                } else {
                    mShelfMenu.setEditEnable(false);
                }
            }
        } else if (i == R.id.personal) {
            // The personal icon opens BookMyActivity.
            Intent intent = new Intent(getActivity(), BookMyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void edit() {
        // Called back from the shelf menu. It logs the press and switches the current page into
        // edit mode.
        DataStatistics.getInstance(mContext).pressEditButton();
        Fragment fragment = getShelfFragment();
        if (fragment == null) {

        } else if (fragment instanceof ShelfFragment) {
            ShelfFragment shelfFragment = (ShelfFragment) fragment;
            shelfFragment.editChange(true);
        }

    }

    @Override
    public void updateBook() {
        DataStatistics.getInstance(mContext).pressRenewbooks();

        // Hands the update-all flow to the host activity's dialog.
        mContext.showUpdateAllBookDialog();
    }

    @Override
    public void purchasHistroy() {
        DataStatistics.getInstance(mContext).myBuyHistroy();
        Intent intent = new Intent(mContext, PurchaseHistoryActivity.class);
        // Started through the activity with request code 1, so the result is delivered to
        // MainManageActivity's onActivityResult rather than to this fragment.
        mContext.startActivityForResult(intent, 1);

    }

    @Override
    public void makeBook() {
        DataStatistics.getInstance(mContext).pressDIYbookButton();
        Intent intent = new Intent(getActivity(), DIYBookActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 将bookId从待更新列表中移除，列表为空时隐藏更新提示
     */
    public void resetUpdateState(String bookId) {
        // Removes one id, and the dot hides only when no checked books remain. With two pending
        // ids, the first call keeps the dot and the second call hides it.
        ShelfBookStatusCheckHelper.getInstance(mContext)
                .removeBookFromCheckedStatusBooks(bookId);

        if (ShelfBookStatusCheckHelper.getInstance(getContext()).getCheckedStatusBooks().isEmpty()) {
            mPonitUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBookHasUpdate(final List<String> bookIds) {
        // Posts to the UI thread because views may only be touched there. A non-empty list shows
        // the dot and reloads the current shelf page; an empty list hides the dot.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!bookIds.isEmpty() && mPonitUpdate != null) {
                    mPonitUpdate.setVisibility(View.VISIBLE);
                    Fragment fragment = getShelfFragment();
                    if (fragment == null) {

                    } else if (fragment instanceof ShelfFragment) {
                        ShelfFragment shelfFragment = (ShelfFragment) fragment;
                        shelfFragment.loadBooks();
                    }
                }else{
                    mPonitUpdate.setVisibility(View.GONE);
                }
            }
        });

    }

    public void resetState() {
    }

    public void isEditSetTabLayout(boolean isEditState){
        for (int i = 0;i<mTabLayout.getTabCount();i++) {
            TextView textView = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_title);
        }
    }

    private View getTabView(int position) {
        // Inflated without a parent, so the tab supplies the layout params. Page 0 starts bold and
        // green to match the tab that is selected by default, and later changes go through
        // changeTabStatus.
        View view = LayoutInflater.from(mContext).inflate(R.layout.shelfpage_tab_item, null);
        TextView tvHotSaleTitle = (TextView) view.findViewById(R.id.tab_title);
        tvHotSaleTitle.setText(getTitle(position));
        if (position == 0){
            tvHotSaleTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvHotSaleTitle.setTextColor(getResources().getColor(R.color.main_green));
        }else{
            tvHotSaleTitle.setTypeface(Typeface.DEFAULT);
            tvHotSaleTitle.setTextColor(getResources().getColor(R.color.gray_color_e5e5e5));
        }
        return view;
    }
    private String getTitle(int position) {
        // Titles are indexed by page position: 0 is the shelf and 1 is recently read.
        String[] title = new String[]{
                getResources().getString(R.string.shelf),
                getResources().getString(R.string.shelf_last_read)
        };
        return title[position];
    }

}
