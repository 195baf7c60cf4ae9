/*
 * Robolectric tests that drive the book-city screens: the home tab, press and category pages,
 * ranking, search, topics, link words and book badges. They check what each screen shows and which
 * screen each tap starts, with which extras. Screens fill in after loading, so the helpers poll
 * with ServerRule.waitFor. waitForText polls until a text appears anywhere in a window, and
 * nextStarted polls until a started activity is recorded. Started intents are taken one at a time,
 * so each test reads them in the order it tapped.
 */
package com.syviria.bookhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syviria.bookhome.activity.AllBookPageActivity;
import com.syviria.bookhome.activity.AssortClassifyActivity;
import com.syviria.bookhome.activity.PressClassifyActivity;
import com.syviria.bookhome.activity.RankListActivity;
import com.syviria.bookhome.itemview.AllBookLinkItem;
import com.syviria.bookhome.itemview.BookBannerItem;
import com.syviria.bookhome.itemview.EmptyItem;
import com.syviria.bookhome.itemview.HomeBookItem;
import com.syviria.bookhome.networkinterface.response.HomeWordLinkModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.bookhome.networkinterface.response.PageBannerModel;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.activity.BookCategoriesActivity;
import com.syviria.oldapp.dreambook.activity.BookDetailActivity;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.activity.BooksActivity;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.SearchActivity;
import com.syviria.oldapp.dreambook.activity.SpecialTopicActivity;
import com.syviria.oldapp.dreambook.activity.WorldLinkActivity;
import com.syviria.oldapp.dreambook.activity.X5WebCouponCenterActivity;
import com.syviria.dreammoments.activity.TopicPageActivity;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner runs the activities on the JVM with a paused main looper. Tests move it
 * forward with idle and idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCityTest {
    /**
     * JUnit applies this rule around every test, and its static waitFor is the polling that all
     * helpers below rely on.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Before
    public void noGifts() {
        // Runs before every test, so each screen starts with the .has_get_give_book preference
        // already true.
        PreferenceKit.putBoolean(MainApplication.getApplication(), ".has_get_give_book", true);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given
     * string, or null. Children are visited in index order, so when a text appears twice the first
     * in that order wins. A partial match never counts.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls until the text is in the window and then searches again to return the view. With an
     * unchanged tree, both searches find the same view.
     */
    static View waitForText(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        ServerRule.waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The next screen that ARouter started, through its interceptor thread. */
    static Intent nextStarted() throws Exception {
        // The peek leaves the intent queued, and the get then removes it, so the next call waits
        // for a newer start.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ServerRule.waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void theBookCityTabShowsTheServersFloorsAndAdvancesItsTicker() throws Exception {
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        // Seeing this floor title shows that the home data has been loaded and bound before the
        // list is read.
        waitForText(activity, "热门推荐");
        View root = activity.getWindow().getDecorView();
        RecyclerView floors = root.findViewById(R.id.floorList);
        // The empty floor is dropped; a floor of an unknown type stays, as an empty item.
        assertEquals(3 + 5, floors.getAdapter().getItemCount());
        // Position 7 is the last of the eight items. A holder made for its view type must be an
        // EmptyItem, the row that stands in for the unknown floor type.
        assertTrue(floors.getAdapter().createViewHolder(floors, floors.getAdapter().getItemViewType(7)) instanceof EmptyItem);
        TextSwitcher ticker = root.findViewById(R.id.linkList);
        assertEquals("小王子的星球", ((TextView) ticker.getCurrentView()).getText().toString());
        // Moving the main looper forward five seconds lets the ticker advance. The tag checked
        // afterwards holds the word model now bound to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ticker = root.findViewById(R.id.linkList);
        assertEquals("恐龙", ((HomeWordLinkModel) ticker.getTag()).getName());

        View book = find(root, "会员故事集");
        ViewGroup cell = (ViewGroup) book.getParent();
        // The VIP book's own cell shows the VIP icon, and the free book's corner badge is checked
        // by the drawable resource it was created from.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.vipIcon).getVisibility());
        ImageView corner = (ImageView) ((ViewGroup) find(root, "宇宙的奥秘").getParent()).findViewById(R.id.ivConner);
        assertEquals(R.drawable.upper_right_conner_free, shadowOf(corner.getDrawable()).getCreatedFromResId());

        root.findViewById(R.id.ibPress).performClick();
        // The press button must start the press list page.
        assertEquals(PressClassifyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
    @Test
    public void thePressPageOpensAPressAndTheHomeButtonReturns() throws Exception {
        PressClassifyActivity press = Robolectric.buildActivity(PressClassifyActivity.class).setup().get();
        ((View) waitForText(press, "少儿出版社").getParent()).performClick();
        // Tapping the press row starts a page whose intent carries tempId 3.
        Intent page = nextStarted();
        assertEquals(3, page.getIntExtra("tempId", 0));
        // The press page is opened first. The main screen built after it is expected to show that
        // press's name and the press layout.
        Robolectric.buildActivity(AllBookPageActivity.class, page).setup();
        MainManageActivity main = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        TextView pressName = main.findViewById(R.id.tvPressName);
        ServerRule.waitFor(() -> "少儿出版社".equals(pressName.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pressHomeLayout).getVisibility());
        main.findViewById(R.id.ibHome).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again (a static flag)
        assertEquals(View.VISIBLE, main.findViewById(R.id.classHomeLayout).getVisibility());
        // After the home button, the tempId stored by ARUtil is expected to be back at 1 along
        // with the class layout.
        assertEquals(1, ARUtil.getInstance().getTempId(main));
    }

    @Test
    public void aCategoryGroupShowsNineCellsUntilMoreAndTheRankingHasMedals() throws Exception {
        AssortClassifyActivity sort = Robolectric.buildActivity(AssortClassifyActivity.class).setup().get();
        View more = waitForText(sort, "更多");
        // The "更多" cell's grandparent is the group's own cell list, which first holds nine cells.
        RecyclerView cells = (RecyclerView) more.getParent().getParent();
        assertEquals(9, cells.getAdapter().getItemCount());
        ((ViewGroup) more.getParent()).findViewById(R.id.ivIcon).performClick();
        // Tapping the "更多" icon expands the same group to ten cells.
        assertEquals(10, cells.getAdapter().getItemCount());
        ((RecyclerView) sort.findViewById(R.id.classifyList)).scrollToPosition(2);
        // The third group is scrolled into layout so its inner list exists. That interest-tag list
        // holds nine cells, one of them "地理".
        RecyclerView nine = (RecyclerView) ((ViewGroup) waitForText(sort, "兴趣标签").getParent()).findViewById(R.id.classifyList);
        assertEquals(9, nine.getAdapter().getItemCount());
        assertNotNull(find(nine, "地理"));

        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        waitForText(rank, "小王子的星球");
        RecyclerView rows = rank.findViewById(R.id.rankList);
        // The first rank row shows its medal image and the top book, and the list has seven rows
        // in all.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivTopNum).getVisibility());
        assertEquals("小王子的星球", ((TextView) rows.getChildAt(0).findViewById(R.id.bookName)).getText().toString());
        assertEquals(7, rows.getAdapter().getItemCount());
    }

    @Test
    public void tapsOnTheTabOpenTheirTargetsWithTheirExtras() throws Exception {
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((View) waitForText(activity, "会员故事集").getParent()).performClick();
        Intent book = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // Tapping a home book passes its GUID and download source type 7.
        assertEquals("B0007", book.getStringExtra("bookGUID"));
        assertEquals(7, book.getIntExtra("download_source_type", 0));

        ViewGroup banners = root.findViewById(R.id.bannerList);
        for (int i = 0; i < banners.getChildCount(); i++) {
            RoundedImageView banner = (RoundedImageView) banners.getChildAt(i);
            // Banners are scanned for the first one whose model, stored with setFLAG, has type 2.
            // Tapping it passes source 11.
            if (((PageBannerModel) banner.getFLAG()).getBannerType() == 2) {
                banner.performClick();
                break;
            }
        }
        assertEquals(11, nextStarted().getIntExtra("download_source_type", 0));

        find(root, "更多").performClick();
        Intent more = nextStarted();
        assertEquals(BooksActivity.class.getName(), more.getComponent().getClassName());
        // The floor's "更多" opens the book list with tag 11, homePage set and source 5. A book
        // opened from that list keeps source 5.
        assertEquals(11, more.getIntExtra("tagId", 0));
        assertTrue(more.getBooleanExtra("homePage", false));
        assertEquals(5, more.getIntExtra("download_source_type", 0));
        BooksActivity floor = Robolectric.buildActivity(BooksActivity.class, more).setup().get();
        ((View) waitForText(floor, "宇宙的奥秘").getParent()).performClick();
        Intent floorBook = nextStarted();
        assertEquals("B0004", floorBook.getStringExtra("bookGUID"));
        assertEquals(5, floorBook.getIntExtra("download_source_type", 0));

        root.findViewById(R.id.tvSearch).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search box opens the search screen with "-1" as its press id.
        assertEquals("-1", search.getStringExtra("pressID"));
        // After the ticker moves on, tapping it opens a search for the current word, and that
        // search lists "恐龙大探险".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        root.findViewById(R.id.linkList).performClick();
        SearchActivity word = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        waitForText(word, "恐龙大探险");

        root.findViewById(R.id.personal).performClick();
        // The personal button opens the "me" screen.
        assertEquals(BookMyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTopicPageKeepsItsTopicAfterSwipingAwayAndOpensItsBooks() throws Exception {
        MainManageActivity activity = Robolectric.buildActivity(MainManageActivity.class).setup().get();
        waitForText(activity, "热门推荐");
        ((RecyclerView) activity.findViewById(R.id.floorList)).scrollToPosition(5);
        // The topic pager is found from the root of the window that shows the "精选专题" title.
        ViewPager topics = (ViewPager) waitForText(activity, "精选专题").getRootView().findViewById(R.id.topicList);
        // Moving to page 2 and back, idling between, makes the pager drop and rebuild pages far
        // from the current one. The tap then goes to the child whose tag model is the named topic.
        topics.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        topics.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < topics.getChildCount(); i++) {
            if ("古诗词专区".equals(((HomepageItemModel) topics.getChildAt(i).getTag()).getItemName())) {
                topics.getChildAt(i).performClick();
            }
        }
        Intent books = nextStarted();
        // The topic passes its tag 2, its description and source 6.
        assertEquals(2, books.getIntExtra("tagId", 0));
        assertEquals("读唐诗，看画面", books.getStringExtra("special_desc"));
        assertEquals(6, books.getIntExtra("download_source_type", 0));
    }

    @Test
    public void aBooksBadgeFollowsItsActivityAndDiscount() {
        // The item is built on a bare FrameLayout parent, so the badge logic runs without a list
        // or an activity.
        HomeBookItem item = new HomeBookItem(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        ImageView corner = item.itemView.findViewById(R.id.ivConner);
        // Activity type 1 shows the free badge.
        item.setData(book("activityId:2,activityType:1"));
        assertEquals(R.drawable.upper_right_conner_free, shadowOf(corner.getDrawable()).getCreatedFromResId());
        String discount = "activityId:2,activityType:0,sysTime:'1',endTime:'2',normalPriceType:1,normalPrice:30,";
        // A price of 24 out of 30 is 0.8, so it shows badge 8.
        item.setData(book(discount + "discountPriceType:1,discountPrice:'24'"));
        assertEquals(R.drawable.upper_right_conner_8, shadowOf(corner.getDrawable()).getCreatedFromResId());
        // 25.5 of 30 is 0.85, which rounds half up to badge 9.
        item.setData(book(discount + "discountPriceType:1,discountPrice:'25.5'"));
        assertEquals(R.drawable.upper_right_conner_9, shadowOf(corner.getDrawable()).getCreatedFromResId());
        // Discount price type 2 shows the plain discount badge, whatever the amounts.
        item.setData(book(discount + "discountPriceType:2,discountPrice:'24'"));
        assertEquals(R.drawable.upper_right_conner_discount, shadowOf(corner.getDrawable()).getCreatedFromResId());
        // 29 of 30 rounds to no discount: no badge, not the last book's.
        item.setData(book(discount + "discountPriceType:1,discountPrice:'29'"));
        // The same item is reused, so this also checks that no badge from the previous book is
        // left behind.
        assertEquals(View.GONE, corner.getVisibility());
    }

    @Test
    public void aBookListTargetWithoutItsTagOpensNothing() throws Exception {
        BookBannerItem banner = new BookBannerItem(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        // A type-5 banner with empty content, and a link with empty positionContent, must start
        // nothing. The first intent queued therefore comes from the third tap and has tag 3.
        banner.setData(Collections.singletonList(new Gson().fromJson("{bannerType:5,bannerContent:''}", PageBannerModel.class)));
        ViewPager pager = banner.itemView.findViewById(R.id.bannerList);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        tapLink("{name:'专区',position:3,positionContent:''}");
        tapLink("{name:'专区',position:3,positionContent:'3'}");
        assertEquals(3, nextStarted().getIntExtra("tagId", 0));
    }

    private static HomepageItemModel book(String payment) {
        // The payment fields are wrapped as the itemPaymentMode object of a book named 书. Gson's
        // fromJson reads the unquoted keys and single-quoted strings leniently.
        return new Gson().fromJson("{itemName:'书',itemPaymentMode:{" + payment + "}}", HomepageItemModel.class);
    }

    @Test
    public void aLinkWordOpensTheTargetOfItsPosition() throws Exception {
        // The next intent checked is the zone's, so this position-2 word is expected to start
        // nothing.
        tapLink("{name:'无',position:2,positionContent:'x'}");
        tapLink("{name:'专区',position:3,positionContent:'3'}");
        Intent zone = nextStarted();
        assertEquals(BooksActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(3, zone.getIntExtra("tagId", 0));
        // A zone opened from a link word passes "letter" as message_center_param.
        assertEquals("letter", zone.getStringExtra("message_center_param"));
        // A bare tag is a zone, named by the server.
        waitForText(Robolectric.buildActivity(BooksActivity.class, zone).setup().get(), "自然专区");
        // Position 1 with blank content opens a topic page with topicId -1, and that page still
        // shows "话题".
        tapLink("{name:'话题',position:1,positionContent:' '}");
        Intent topic = nextStarted();
        assertEquals(TopicPageActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(-1, topic.getIntExtra("topicId", 0));
        waitForText(Robolectric.buildActivity(TopicPageActivity.class, topic).setup().get(), "话题");
        // A position-6 address for the coupon centre opens the coupon activity with the address as
        // MessageUrl. Any other address opens WorldLinkActivity.
        tapLink("{name:'领券',position:6,positionContent:'http://m.example/vue/#/coupons/center'}");
        Intent coupons = nextStarted();
        assertEquals(X5WebCouponCenterActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("http://m.example/vue/#/coupons/center", coupons.getStringExtra("MessageUrl"));
        tapLink("{name:'活动',position:6,positionContent:'http://m.example/act'}");
        assertEquals(WorldLinkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSearchListsTheBooksWhoseNameOrPressHoldsTheTypedKey() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.search_key);
        key.setText("少儿");
        // The search runs on the editor's search action. "少儿" matches three books.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "海底两万里");
        assertEquals(3, ((RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount());
        key.setText("火星");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A key with no match shows the empty view and leaves the list with no items.
        ServerRule.waitFor(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithSubCategoriesListsThemAndEachItsBooks() throws Exception {
        AssortClassifyActivity sort = Robolectric.buildActivity(AssortClassifyActivity.class).setup().get();
        waitForText(sort, "图书分类");
        ((RecyclerView) sort.findViewById(R.id.classifyList)).scrollToPosition(2);
        ViewGroup tags = (ViewGroup) ((ViewGroup) waitForText(sort, "兴趣标签").getParent()).findViewById(R.id.classifyList);
        ((ViewGroup) find(tags, "科普").getParent()).findViewById(R.id.ivIcon).performClick();
        // Tapping the "科普" tag's icon opens the categories page. Each subcategory row there shows
        // its book count and opens a list of its books.
        Intent categories = nextStarted();
        assertEquals(BookCategoriesActivity.class.getName(), categories.getComponent().getClassName());
        BookCategoriesActivity page = Robolectric.buildActivity(BookCategoriesActivity.class, categories).setup().get();
        waitForText(page, "科普");
        View dinosaurs = (View) waitForText(page, "恐龙").getParent();
        assertEquals("共1本", ((TextView) dinosaurs.findViewById(R.id.tv_count)).getText().toString());
        dinosaurs.performClick();
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class, nextStarted()).setup().get();
        waitForText(books, "恐龙大探险");
    }

    @Test
    public void theTopicPageListsTheZonesAndAZoneShowsItsDescriptionAndBooks() throws Exception {
        SpecialTopicActivity topics = Robolectric.buildActivity(SpecialTopicActivity.class).setup().get();
        ((View) waitForText(topics, "自然专区").getParent()).performClick();
        Intent zone = nextStarted();
        assertEquals(3, zone.getIntExtra("tagId", 0));
        BooksActivity books = Robolectric.buildActivity(BooksActivity.class, zone).setup().get();
        waitForText(books, "昆虫记");
        // A zone's book list shows its description above the books.
        assertEquals(View.VISIBLE, books.findViewById(R.id.books_desc).getVisibility());
        assertEquals("昆虫和森林", ((TextView) books.findViewById(R.id.books_desc)).getText().toString());
    }

    @Test
    public void theCoinRowOfMeListsTheBooksSoldForCoins() throws Exception {
        BookMyActivity me = Robolectric.buildActivity(BookMyActivity.class).setup().get();
        me.findViewById(R.id.fl_my_dream_money).performClick();
        BooksActivity coins = Robolectric.buildActivity(BooksActivity.class, nextStarted()).setup().get();
        waitForText(coins, "海底两万里");
        // The coin list is expected to hold three items.
        assertEquals(1 + 1 + 1, ((RecyclerView) coins.findViewById(R.id.books_list)).getAdapter().getItemCount());
    }

    /**
     * Builds a link row holding one word parsed from JSON and binds it with an empty title. It
     * then taps the row's ticker, and any activity started stays queued for nextStarted.
     */
    private static void tapLink(String word) {
        AllBookLinkItem item = new AllBookLinkItem(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        item.setData("", Collections.singletonList(new Gson().fromJson(word, HomeWordLinkModel.class)));
        item.itemView.findViewById(R.id.linkList).performClick();
    }
}
