/*
 * Holds every server endpoint of the app as a string built on BASIC_URL, the user-account ones on
 * USER_URL. Apart from GET_NEW_DOWNLOAD_LIST, each is a static final constant expression, which
 * the compiler copies into every class that reads it, so changing a value here needs those classes
 * rebuilt. GET_NEW_DOWNLOAD_LIST is not final and is read at run time. Entries ending in a slash
 * or an open query parameter expect a value appended, and COLLECT_LIST is filled through format
 * placeholders.
 */
package com.syviria.oldapp.dreambook.constant;

/**
 * The server's addresses. Where the setting of util.server.ServerAddress is made, the requests
 * go to that server instead.
 */
public class URLS {
    /**
     * The root of every address below; changing it moves all endpoints together.
     */
    public static final String BASIC_URL = "https://bs-api.example";
    /**
     * The base of the user-account endpoints. As a constant expression it is fixed at compile
     * time, so its place after BASIC_URL raises no initialisation-order concern.
     */
    public static final String USER_URL = BASIC_URL + "/user";

    /** The gift books for a new device. */
    public static final String GIVE_BOOK_LIST = BASIC_URL + "/core/book/give/list";

    /**
     * Ends in a slash, so an appended value becomes the last path segment; GET_BOOK_PURCHASE_MODE,
     * COMMENT_DETAIL and EXAM_DETAIL take the same form.
     */
    public static final String GET_BOOK_DETAIL = BASIC_URL + "/core/book/detail/";
    public static final String GET_BOOK_PURCHASE_MODE = BASIC_URL + "/core/book/purchase/mode/";
    public static final String GET_BOOK_EXTENSION_INFO = BASIC_URL + "/core/book/extension";
    public static final String PUBLISHER_INFO_URL = BASIC_URL + "/core/book/publisher";
    public static final String BOOK_COMMENT_LIST = BASIC_URL + "/core/comment";
    public static final String PRAISE_BOOK_COMMENT = BASIC_URL + "/core/comment/praise";
    public static final String CANCEL_PRAISE_BOOK_COMMENT = BASIC_URL + "/core/comment/praise/cancel";
    public static final String COMMENT_COMMENT_DELETE = BASIC_URL + "/core/comment/delete";
    public static final String COLLECT_ADD = BASIC_URL + "/core/collect/add";
    public static final String COLLECT_CANCEL = BASIC_URL + "/core/collect/cancel";
    public static final String PUBLISH_BOOK_COMMENT = BASIC_URL + "/core/comment/publish";
    public static final String REPLY_BOOK_COMMENT = BASIC_URL + "/core/comment/reply";
    public static final String PURCHASE_BOOK = BASIC_URL + "/core/book/purchase";
    /**
     * Ends in an open conditionNum parameter, so the appended value becomes that parameter.
     * BOOK_SHARE_URL takes a bookGuid and QQ_PAT_ORDER a pid in the same way.
     */
    public static final String BOOK_COUPON_LIST = BASIC_URL + "/coupon/usable?conditionNum=";
    public static final String BOOK_SHARE_URL = BASIC_URL + "/files/web/share.html?bookGuid=";
    public static final String COMMENT_DETAIL = BASIC_URL + "/core/comment/detail/";
    /**
     * Filled with String.format, the first %s taking userId and the second deviceId; with fewer
     * than two arguments, format throws MissingFormatArgumentException.
     */
    public static final String COLLECT_LIST = BASIC_URL + "/core/collect/list?userId=%s&deviceId=%s";
    /**
     * Final, unlike the download-list field that follows, so this path keeps its value whatever
     * that field is later set to.
     */
    public static final String GET_UNIVERSITY_DOWNLOAD_LIST = BASIC_URL + "/areditor/university/filelist/";
    /** The file list of a book; the university list is set here at start. */
    public static String GET_NEW_DOWNLOAD_LIST = BASIC_URL + "/areditor/release/filelist/";
    public static final String DOWNLOAD_LOGS = BASIC_URL + "/core/log/download";

    public static final String GET_USER_INFO_NEW = USER_URL + "/info";
    public static final String MYCOIN_READ = USER_URL + "/coin/read";
    public static final String GET_SING_DAYS = USER_URL + "/sign/days";
    public static final String SIGN = USER_URL + "/sign";
    public static final String NEW_SING_IN = USER_URL + "/sign/new";
    public static final String SIGN_DIALOG_H5 = BASIC_URL + "/files/web/sign.html";
    public static final String KNOWLEDGE_TEST_COUNT = USER_URL + "/knowledge/test/count";
    public static final String KNOWLEDGE_PRACTICE = USER_URL + "/knowledge/practice";
    public static final String KNOWLEDGE_PRACTICE_RESULT = USER_URL + "/knowledge/practice/result";
    public static final String KNOWLEDGE_CHAPTERS = USER_URL + "/knowledge/chapters";
    public static final String EXAM_DETAIL = BASIC_URL + "/core/qa/detail/";
    public static final String EXAM_RESULT = BASIC_URL + "/core/qa/result";
    public static final String PK_EXAM = BASIC_URL + "/core/qa/pk";
    /** The app's configuration at start: the newest version and the golden-egg page. */
    public static final String APP_CONFIG = BASIC_URL + "/core/app/config";
    public static final String URL_INVITE = BASIC_URL + "/files/web/invite.html";
    /**
     * The coupon-centre activity loads this as-is for signed-out users and passes it through
     * UrlConfig.userLoginConfig for signed-in ones.
     */
    public static final String COUPON_CENTER = BASIC_URL + "/files/web/coupons.html";
    /**
     * The page that X5CouponIntroduceWebActivity returns from pageUrl.
     */
    public static final String COUPON_INTRODUCE = BASIC_URL + "/files/web/coupon_intro.html";

    /**
     * The coin purchase group: a price list and an order endpoint for each payment path (alipay,
     * wechat, qq).
     */
    public static final String COIN_PRICE_LIST = BASIC_URL + "/coin/price/list";
    public static final String COIN_ALIPAY_ORDER = BASIC_URL + "/coin/order/alipay";
    public static final String MXZ_RODER_NUM = BASIC_URL + "/coin/order/wechat";
    public static final String QQ_PAT_ORDER = BASIC_URL + "/coin/order/qq?pid=";
    public static final String VIP_GET_PRESENT = USER_URL + "/vip/present";
    public static final String VIP_GET_COUPON = USER_URL + "/vip/coupon";

    /**
     * The coupon group, all under the coupon path: a user's coupons, a zone's coupons, adding,
     * presenting and the expiring count.
     */
    public static final String USER_COUPON_LIST = BASIC_URL + "/coupon/user/list";
    public static final String ZONE_COUPON_LIST = BASIC_URL + "/coupon/zone/list";
    public static final String USER_COUPON_ADD = BASIC_URL + "/coupon/user/add";
    public static final String USER_COUPON_PRESENT = BASIC_URL + "/coupon/user/present";
    public static final String EXPIRING_COUPONNUM = BASIC_URL + "/coupon/user/expiring";
    public static final String GET_SPECIAL_ZONE_PURCHASE_RECORD = BASIC_URL + "/core/zone/purchase/record";

    public static final String NOTICE_LIST = BASIC_URL + "/core/notice/list";
    /** The private-message conversations of the user (message centre). */
    public static final String LETTER_LIST = BASIC_URL + "/core/letter/list";
    public static final String ADD_PGC_BOOKS = BASIC_URL + "/core/notice/pgc/books";
    public static final String GET_AUDIT_LIST = BASIC_URL + "/areditor/university/books/audit/list";
    public static final String AUDIT_IGNORE = BASIC_URL + "/areditor/university/books/audit/ignore";
    public static final String USER_RANK_LIST = USER_URL + "/rank/list";
}
