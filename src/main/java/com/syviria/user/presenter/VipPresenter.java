/*
 * Loads the VIP page data and user VIP status over the network. Results are written into a shared
 * VipHomePage or into UserCacheManage, then VipAdapter is refreshed. Requests subscribe on the io
 * scheduler and deliver results on the main thread. getVipHomepage loads the first page of links,
 * books and zones together, getVipZones with an IView appends later zone pages, and getUserInfo
 * caches VIP dates and remaining days. setVipAdapter must be called before any response arrives,
 * because every onNext calls into vipAdapter.
 */
package com.syviria.user.presenter;

import android.content.Context;

import com.syviria.common.base.BaseIView;
import com.syviria.common.base.BasePresenter;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;
import com.syviria.user.adapter.VipAdapter;
import com.syviria.user.api.UserApiService;
import com.syviria.user.model.entity.UserInfo;
import com.syviria.user.model.entity.VipBook;
import com.syviria.user.model.entity.VipHomePage;
import com.syviria.user.model.entity.VipLink;
import com.syviria.user.model.entity.VipZone;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VipPresenter extends BasePresenter {
    /**
     * Stays null until setVipAdapter runs.
     */
    VipAdapter vipAdapter;
    /**
     * The home page always requests page 1. Every request uses a page size of 10.
     */
    private final int pageNo = 1;
    private final int pageSize = 10;

    public VipPresenter(Context context) {
        super(context);
    }


    /**
     * Refreshes only the recharge links in the given page object; its books and zones are left as
     * they were.
     */
    public void getVipRechages(VipHomePage homePage) {

        getVipRechageList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VipLink>>(context) {
                    @Override
                    public void onNext(List<VipLink> value) {
                        homePage.setVipLinkList(value);
                        vipAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void getUserInfo() {
        RetrofitClient.get()
                .create(UserApiService.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>(context) {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // A flag of 1 is the only case that caches dates and remaining days. The
                        // flag itself is cached for every response, so a non-VIP value overwrites
                        // an earlier VIP one.
                        int status = userInfo.getVipFlag();
                        if (status == 1) {
                            String startDate = userInfo.getStartDate();
                            String endDate = userInfo.getEndDate();
                            UserCacheManage.get().setVipStartDate(startDate);
                            UserCacheManage.get().setVipEndDate(endDate);
                            // endDate must match this pattern, year-month-day then
                            // hour:minute:second. Otherwise parse throws and only the
                            // remaining-days value is skipped; the dates and flag are still
                            // cached.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Remaining days are measured from the device clock at the moment the
                            // response arrives.
                            Date nowTime = new Date(System.currentTimeMillis());
                            try {
                                Date endTime = sdf.parse(endDate);
                                int overDays = getTimeDistance(nowTime, endTime);
                                UserCacheManage.get().setVipOverDays(overDays);
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                        }
                        UserCacheManage.get().setVipFlag(status);
                        vipAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 计算当前时间到结束时间之间的天数
     */
    public int getTimeDistance(Date nowTime, Date endTime) {
        // Returns the count of calendar days from now to the end. diff counts only whole 24-hour
        // spans, so it comes out one short when the end's time of day is earlier than now's.
        // Stepping the end back diff+1 days lands on now's date exactly in that case, and the +1
        // restores the lost day. Example: now day 1 12:00, end day 3 10:00 gives 46 hours, so diff
        // is 1. Moving back 2 days gives day 1, which matches, so the result is 2. With the end at
        // day 3 14:00, diff is 2, moving back 3 days misses, and the result is also 2.
        int distanceDay = 0;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(nowTime);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(endTime);
        long time1 = cal1.getTime().getTime();
        long time2 = cal2.getTime().getTime();
        int diff = (int) ((time2 - time1) / (1000 * 60 * 60 * 24));
        cal2.add(Calendar.DAY_OF_MONTH, -diff);
        cal2.add(Calendar.DAY_OF_MONTH, -1);
        //天数相同整数加1
        if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
            distanceDay = diff + 1;
        } else {
            distanceDay = diff + 0;
        }
        return distanceDay;
    }

    /**
     * Each helper builds a request that runs on the io scheduler but does not subscribe. Callers
     * add the observe thread and the subscriber.
     */
    private Observable<List<VipLink>> getVipRechageList() {
        return RetrofitClient.get()
                .create(UserApiService.class)
                .getVipRechageList()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Books always use the fixed page number, while zones take the page from the caller.
     */
    private Observable<List<VipBook>> getVipBooks() {
        return RetrofitClient.get()
                .create(UserApiService.class)
                .getVipBooks(pageNo, pageSize)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<VipZone>> getVipZones(int pageNo) {
        return RetrofitClient.get()
                .create(UserApiService.class)
                .getVipZones(pageNo, pageSize)
                .subscribeOn(Schedulers.io());
    }

    public void getVipHomepage(VipHomePage homePage) {
        // zip emits only after all three requests succeed. Any failure fails the whole page, and
        // nothing is set. The combiner runs on the main thread, where the adapter reads the lists.
        Observable.zip(getVipRechageList().observeOn(AndroidSchedulers.mainThread()), getVipBooks().observeOn(AndroidSchedulers.mainThread()),
                getVipZones(pageNo).observeOn(AndroidSchedulers.mainThread()),
                new Function3<List<VipLink>, List<VipBook>, List<VipZone>, VipHomePage>() {
                    @Override
                    public VipHomePage apply(List<VipLink> vipLinkList, List<VipBook> vipBooks, List<VipZone> vipZones) throws Exception {
                        homePage.setVipLinkList(vipLinkList);
                        homePage.setVipBookList(vipBooks);
                        homePage.setVipZoneList(vipZones);
                        // Returns the same object the caller passed in. onNext only needs to
                        // refresh the adapter, since the lists are already set.
                        return homePage;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VipHomePage>(context) {
                    @Override
                    public void onNext(VipHomePage value) {
                        vipAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void setVipAdapter(VipAdapter vipAdapter) {
        this.vipAdapter = vipAdapter;
    }

    /**
     * Appends the given page of zones to the adapter. onLoadMoreComplete gets true while a page
     * still has zones and false once an empty page arrives, which tells the view that no more
     * pages follow. It is called only from onNext.
     */
    public void getVipZones(int pageNo, IView iView) {
        getVipZones(pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VipZone>>(context) {
                    @Override
                    public void onNext(List<VipZone> vipZones) {
                        vipAdapter.addMore(vipZones);
                        iView.onLoadMoreComplete(!vipZones.isEmpty());
                    }
                });
    }

    /**
     * Callback for the screen that triggers zone paging.
     */
    public interface IView extends BaseIView {
        void onLoadMoreComplete(boolean b);
    }
}
