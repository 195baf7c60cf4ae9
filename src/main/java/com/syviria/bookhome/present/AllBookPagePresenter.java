/*
 * Loads one book-city template page into a BookCityPageAdapter. onInitData stores the adapter, and
 * initInterface must come after it because it touches the adapter at once and in every callback.
 * Up to three requests run independently: the navigation word links (only when showNavi is set),
 * the floors and the banners. They may complete in any order, and each success clears a
 * presenter-owned list, refills it, hands it to the adapter and redraws.
 */
package com.syviria.bookhome.present;

import android.content.Context;

import com.syviria.bookhome.fragment.BookCityFragment;
import com.syviria.bookhome.itemview.adapter.BookCityPageAdapter;
import com.syviria.bookhome.networkinterface.IHomePageAllBookGet;
import com.syviria.bookhome.networkinterface.IHomePageBanner;
import com.syviria.bookhome.networkinterface.IHomeWordLinkList;
import com.syviria.bookhome.networkinterface.response.HomeWordLinkModel;
import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageInfoModel;
import com.syviria.bookhome.networkinterface.response.PageBannerModel;
import com.syviria.common.base.BasePresenter;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RetrofitClient;
import com.syviria.network.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书城全体分页接口处理--页面渲染
  */
public class AllBookPagePresenter extends BasePresenter {

    /** 构造参数 **/
    public AllBookPagePresenter(Context context) {
        super(context);
    }
    /**
     * Null until onInitData runs; initInterface dereferences it synchronously in the navigation
     * branch, so calling initInterface first throws a NullPointerException.
     */
    private BookCityPageAdapter adapter;

    /** 导航词条资源集合 **/
    private List<HomeWordLinkModel> linkList = new ArrayList<>();

    /** 首页图片资源集合 **/
    private List<PageBannerModel> bannerList = new ArrayList<>();

    /** 楼层资源数据集合 **/
    private List<HomepageFirstModel> floorList = new ArrayList<>();

    /**
     * 接口：加载全部接口
     *
     * @param page 模板页面编号
     * @param showNavi 是否加载顶部词条；仅当page为1时显示快速导航头部
     * */
    public void initInterface(int page, boolean showNavi){
        // 加载顶部词条接口
        if(showNavi){
            // The links are fetched only when showNavi is true, and their result refreshes the
            // header separately from the floors and banners.
            HttpHelper.createApi(IHomeWordLinkList.class)
                    .response()
                    .compose(RxSchedulers.ioMain())
                    .subscribe(new BaseObserver<List<HomeWordLinkModel>>(context) {

                        @Override
                        public void onNext(List<HomeWordLinkModel> homeWordLinkModels) {
                            // 加载顶部词条数据集合
                            linkList.clear();
                            linkList.addAll(homeWordLinkModels);
                            adapter.setLinkList(linkList);
                            adapter.notifyDataSetChanged();
                        }

                        // A failure is ignored, so any links loaded earlier stay in the adapter.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
            // Set before any response arrives, and the header shows only for page 1;
            // initInterface(3, true) still fetches links but hides the header.
            if(page == 1){
                adapter.setShowNavi(true);
            }else{
                adapter.setShowNavi(false);
                adapter.notifyDataSetChanged();;
            }
        }else{
            // Without navigation the header is hidden and the adapter redraws immediately, before
            // the floors or banners load.
            adapter.setShowNavi(false);
            adapter.notifyDataSetChanged();;
        }
        // 加载楼层内容接口
        RetrofitClient.get().create(IHomePageAllBookGet.class)
                .response(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomepageInfoModel>(context) {

                    @Override
                    public void onNext(HomepageInfoModel homepageInfoModel) {
                        // Replaces the previous floors instead of appending, so floors from an
                        // earlier template are dropped.
                        floorList.clear();
                        floorList.addAll(homepageInfoModel.getList());
                        adapter.setFloorList(floorList);
                        // Only pages other than 1 post their template name on the default EventBus
                        // as a BookCityFragment.PressObject.
                        if (page!=1){
                            EventBus.getDefault().post(new BookCityFragment.PressObject(homepageInfoModel.getTemplateName()));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Errors are swallowed, leaving the last floors on screen.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

        // 加载图片资源接口
        RetrofitClient.get().create(IHomePageBanner.class)
                .response(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PageBannerModel>>(context) {

                    @Override
                    public void onNext(List<PageBannerModel> pageBannerModels) {
                        // 加载资源文件数据集合
                        bannerList.clear();
                        bannerList.addAll(pageBannerModels);
                        adapter.setBannerList(bannerList);
                        adapter.notifyDataSetChanged();
                    }

                    // Unlike the other two requests, a banner failure clears the list, so banners
                    // from a previously loaded page stop showing.
                    @Override
                    public void onError(Throwable e) {
                        // banner请求异常，请求到的图片为空
                        bannerList.clear();
                        adapter.setBannerList(bannerList);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * 初始化接口
     *
     * @param adapter 内容显示适配器
     * */
    public void onInitData(BookCityPageAdapter adapter){
        // Must run before initInterface, because every request callback writes into this adapter.
        this.adapter = adapter;

    }

}
