/*
 * Shows the home page banners as a looping ViewPager of rounded images, with the side pages zoomed
 * out. setData copies the banners and jumps to a page far from zero. The adapter maps each of its
 * many positions back onto the list by modulo, so paging in either direction keeps cycling, and
 * switchBanner advances one page per call. Each image carries its banner model. A tap reads that
 * model and routes by banner type to a web page, book detail, search, topic, books list, quiz or
 * popularity screen. A null or empty list hides the banner frame.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.PageBannerModel;
import com.syviria.oldapp.dreambook.util.server.UrlHelper;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.common.base.BaseItem;
import com.syviria.common.utils.DensityUtil;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:Banner页面
 */
public class BookBannerItem extends BaseItem {
    /**
     * Backing list shared with the adapter; it is refilled in place, so the adapter sees new data
     * on notifyDataSetChanged.
     */
    private List<PageBannerModel> bannerList = new ArrayList<>();
    private FrameLayout framePage;
    private ViewPager vpBannerList;
    private BannerAdapter adapter;

    public BookBannerItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_book_banner);

        framePage = (FrameLayout) itemView.findViewById(R.id.framePage);
        vpBannerList = (ViewPager) itemView.findViewById(R.id.bannerList);

        //初始化viewpager
        adapter = new BannerAdapter(context);
        vpBannerList.setAdapter(adapter);
        // Keeps two pages built on each side of the current one.
        vpBannerList.setOffscreenPageLimit(2);
        vpBannerList.setPageMargin(DensityUtil.dip2px(context, 2));
        vpBannerList.setPageTransformer(true, new ZoomOutPageTransformer());

        // Touches the surrounding frame receives are handed to the pager, so a swipe there still
        // pages it; the pager's return value tells the frame whether the event was consumed.
        framePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vpBannerList.dispatchTouchEvent(event);
            }
        });
    }

    public void setData(List<PageBannerModel> banners) {
        if (banners == null || banners.size() == 0) {
            // Only the frame is hidden; bannerList and the pager keep their previous contents.
            framePage.setVisibility(View.GONE);
            return;
        } else {
            framePage.setVisibility(View.VISIBLE);
        }
        bannerList.clear();
        bannerList.addAll(banners);
        adapter.notifyDataSetChanged();
        // Starts far from page 0 so the user can also swipe backwards. The start is a multiple of
        // the list size and so shows the first banner, e.g. 3 banners start at page 60 and 60 % 3
        // = 0. With one banner the count is 1 and ViewPager clamps the request to page 0.
        vpBannerList.setCurrentItem(banners.size() * 20, false);
    }

    public void switchBanner() {
        // Animated step to the next page; with a single banner there is no page 1, so the pager
        // stays on page 0.
        vpBannerList.setCurrentItem(vpBannerList.getCurrentItem() + 1);
    }

    /**
     * 适配banner数据
     */
    private class BannerAdapter extends PagerAdapter {
        private Context context;

        public BannerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            if (bannerList.size() == 0) {
                return 0;
            }
            // Two or more banners give an effectively endless count that instantiateItem folds
            // back with position % size; a single banner gets one fixed page, so it cannot be
            // swiped.
            return bannerList.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            //获取当前试图
            // A new view for each page: the adapter position is no child index.
            RoundedImageView view;
            view = new RoundedImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            //设置圆角半径
            view.setCornerRadius(DensityUtil.dip2px(context, 3));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            container.addView(view);
            //加载图片
            Glide.with(context).load(bannerList.get(position % bannerList.size()).getBannerUrl()).into(view);
            // The model is stored on the view so the click listener reads it back from the tapped
            // view rather than from a position.
            view.setFLAG(bannerList.get(position % bannerList.size()));
            //设置点击跳转
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageBannerModel model = (PageBannerModel) ((RoundedImageView) v).getFLAG();
                    String bannerContent = model.getBannerContent();
                    // Banner types outside 1 to 7 do nothing.
                    switch (model.getBannerType()) {
                        case 1:
                            String url = UrlHelper.addVersionAndType(context, bannerContent);
                            url = UrlHelper.addUserId(url);
                            // Keeps this initial value when the url has no para= value or when any
                            // step inside the try block throws.
                            String msgId = "'";
                            try {
                                // Example: for ...?para=abc&uid=1 the text after para= is
                                // abc&uid=1, the next & is at index 3, and abc is decrypted;
                                // without a later & the whole rest is used.
                                int paraStart = url.indexOf("para=");
                                if (paraStart != -1) {
                                    String paraValue = url.substring(paraStart + "para=".length());
                                    int end = paraValue.indexOf("&");
                                    msgId = Cryption.decryption(paraValue.substring(0, end == -1 ? paraValue.length() : end));
                                }
                            } catch (Exception e) {
                            }
                            //强制走内嵌页
                            if(url.contains("/vue/#/coupons/center")){
                                // Coupon-center urls open their own web screen; every other url
                                // opens the message content page with the decrypted id.
                                ARouter.getInstance().build("/oldApp/X5WebCouponCenterActivity")
                                        .withString("MessageUrl",url)
                                        .navigation();
                            }else {
                                ARouter.getInstance().build("/oldApp/MessagePushContentActivity")
                                        .withInt("mCurrentPage", 4)
                                        .withString("mTitleName", "详情")
                                        .withString("comFrom", "just_url")
                                        .withString("mMsgId", msgId)
                                        .withString("MessageUrl", url)
                                        .navigation();
                            }
                            break;
                        case 2:
                            //跳转书详情页
                            if (!TextUtils.isEmpty(bannerContent)) {
                                ARouter.getInstance().build("/oldApp/BookDetailActivity")
                                        .withString("bookGUID", bannerContent)
                                        .withInt("download_source_type", 11)
                                        .navigation();
                            }
                            break;
                        case 3:
                            ARouter.getInstance().build("/oldApp/SearchActivity")
                                    .withString("pressID", "-1")
                                    .withString("searchKey", bannerContent)
                                    .navigation();
                            break;
                        case 4:
                            //频道页
                            ARouter.getInstance().build("/oldApp/TopicPageActivity")
                                    .withString("topicName", bannerContent)
                                    .navigation();
                            break;
                        case 5:
                            //跳转书列表
                            int tagId;
                            // Non-numeric content ends the case without navigating.
                            try {
                                tagId = Integer.parseInt(bannerContent);
                            } catch (NumberFormatException e) {
                                break;
                            }
                            ARouter.getInstance().build("/oldApp/BooksActivity")
                                    .withInt("tagId", tagId)
                                    .withString("message_center_param", "letter")
                                    .withInt("download_source_type", 6)
                                    .navigation();
                            break;
                        case 6:
                            //跳漫题测试
                            if ("0".equals(bannerContent)) {
                                // Content exactly "0" opens this screen; anything else, including
                                // null, opens ExamActivity.
                                ARouter.getInstance().build("/oldApp/BrainWarActivity").navigation();
                            } else {
                                ARouter.getInstance().build("/oldApp/ExamActivity").navigation();
                            }
                            break;
                        case 7:
                            //人气榜
                            ARouter.getInstance().build("/oldApp/X5WebPopularityActivity")
                                    .withBoolean("formInviteFriend",true)
                                    .navigation();

                            break;
                        default:
                            break;
                    }
                }
            });

            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live
            // page, so new banner data replaces the old images.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pairs with the addView in instantiateItem; the page object is the view itself, which
            // isViewFromObject relies on.
            container.removeView((View) object);
        }
    }

    /**
     * Pages within one position of the centre scale between 0.9 and 1.0 by their distance; pages
     * farther out stay at 0.9.
     */
    protected class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            if (position >= -1 && position <= 1) {
                // Example: position 0 gives factor 1 and scale 1.0, position 0.5 gives 0.95, and
                // position ±1 gives 0.9, matching the outer scale so there is no jump at the
                // boundary.
                final float scaleFactor = Math.abs(1 - Math.abs(position));
                // Scale the page down (between MIN_SCALE and MAX_SCALE)
                float scaleFactors = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * scaleFactor;
                page.setScaleX(scaleFactors);
                page.setScaleY(scaleFactors);

            } else {  //该界面不可见（更左或者更右）
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }
}
