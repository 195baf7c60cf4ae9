/*
 * Hosts the book-city screen: a top bar that switches between a category-home layout and a
 * publisher-home layout, with an AllBookPageFragment embedded below. On each resume, the tempId
 * from ARUtil decides which bar is shown and whether the ibHome animation runs. Tapping ibHome
 * resets tempId to 1 and reloads the child page. EventBus delivers PressObject events that set the
 * publisher name; the fragment registers in initData and unregisters in onDestroyView. A page
 * timing window runs from onResume to onStop and is handed to OneMinuteBehaviorManager.
 */
package com.syviria.bookhome.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.bookhome.R2;
import com.syviria.bookhome.present.BookCityPresenter;
import com.syviria.common.base.BaseFragment;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.oldapp.dreambook.activity.BookMyActivity;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/bookCity/BookCityFragment")
public class BookCityFragment extends BaseFragment<BookCityPresenter> {

  /**
   * Kept so that the home button can call the child's onResume directly.
   */
  private AllBookPageFragment allBookPageFragment;
  @BindView(R2.id.tvSearch) TextView tvSearch;
  @BindView(R2.id.fragmentContent) FrameLayout fragmentContent;
  @BindView(R2.id.personal) ImageButton personalBtn;
  @BindView(R2.id.classHomeLayout) LinearLayout classHomeLayout;
  @BindView(R2.id.ibHome) ImageButton ibHome;
  @BindView(R2.id.tvPressName) TextView tvPressName;
  @BindView(R2.id.ibSearch) ImageButton ibSearch;
  @BindView(R2.id.pressHomeLayout) LinearLayout pressHomeLayout;

  // 临时分类Id，不为1时显示出版社首页布局
  int tempId = 1;

  @Override public int initView() {
    return R.layout.fragment_book_city;
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    allBookPageFragment = new AllBookPageFragment();
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.fragmentContent, allBookPageFragment);
    // commitNow runs the transaction synchronously, so the child is attached before initData
    // returns.
    transaction.commitNow();
    // Paired with the unregister call in onDestroyView. EventBus throws if the same subscriber is
    // registered twice without unregistering in between.
    EventBus.getDefault().register(this);
  }

  @Override public BookCityPresenter obtainPresenter() {
    return new BookCityPresenter(context);
  }

  @Override public void onResume() {
    super.onResume();

    tempId = ARUtil.getInstance().getTempId(context);
    // Any value other than 1, including 0, shows the publisher layout. AllBookPageFragment instead
    // maps 0 to 1 when it resumes.
    if (tempId != 1) {
      pressHomeLayout.setVisibility(View.VISIBLE);
      ((AnimationDrawable) ibHome.getDrawable()).start();
      classHomeLayout.setVisibility(View.GONE);
    } else {
      classHomeLayout.setVisibility(View.VISIBLE);
      ((AnimationDrawable) ibHome.getDrawable()).stop();
      pressHomeLayout.setVisibility(View.GONE);
    }

    initStartTimeData();
  }

  @OnClick({
      R2.id.ibHome, R2.id.tvSearch, R2.id.personal, R2.id.ibSearch
  }) public void onViewClicked(View view) {
    int viewId = view.getId();
    if (viewId == R.id.ibHome) {
      // tempId is set to 1 before the child's onResume is called, so the child reads 1 when it
      // loads again.
      ARUtil.getInstance().setTempId(context, 1);
      classHomeLayout.setVisibility(View.VISIBLE);
      pressHomeLayout.setVisibility(View.GONE);
      ARUtil.getInstance().setClickHomeBtn(context, true);
      ARUtil.getInstance().setPublishID(context, "0");
      // Calling onResume directly reuses its reload path, which reads tempId again and calls
      // initInterface.
      allBookPageFragment.onResume();
    } else if (viewId == R.id.tvSearch || viewId == R.id.ibSearch) {
      ARouter.getInstance()
          .build("/oldApp/SearchActivity")
          .withString("pressID", "-1")
          .navigation();
    } else if (viewId == R.id.personal) {
      Intent intentPersonal = new Intent(getActivity(), BookMyActivity.class);
      startActivity(intentPersonal);
    }
  }

  //临时存放点击事件统计
  private ArrayList<ClickEventModel> clickarray;
  private PageEventModel pageEventModel;//每页用户行为数据

  /**
   * 保存点击事件
   */
  private void saveClickEvent(String name) {

    // clickarray is created only in initStartTimeData, so this needs onResume to have run first.
    ClickEventModel mClick = new ClickEventModel();
    mClick.setName(name);
    mClick.setStartTime(OneMinuteBehaviorManager.timeFormat(System.currentTimeMillis()));
    clickarray.add(mClick);
  }

  private long startTime = 0;

  /**
   * 初始化页面跟事件的开始时间等
   */
  private void initStartTimeData() {
    // Reset on every resume, so each saved page event covers only one resume-to-stop span.
    startTime = System.currentTimeMillis();

    pageEventModel = new PageEventModel();
    clickarray = new ArrayList<>();
  }

  /**
   * 保存页面事件统计
   */
  private void saveOneMinuteUserData() {
    pageEventModel.setName("BookCityFragment");

    OneMinuteBehaviorManager.getInstance()
        .addPageEventModel(startTime, pageEventModel, clickarray);
  }

  @Override public void onStop() {
    super.onStop();
    saveOneMinuteUserData();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * With EventBus's default thread mode, this runs on the posting thread. Events must therefore
   * come from the main thread, because the handler updates a TextView.
   */
  @Subscribe public void onPressShow(PressObject object) {
    tvPressName.setText(object.pressName);
  }

  /**
   * The event carries only the publisher name. pressName is package-private, so only classes in
   * this package can read it.
   */
  public static class PressObject {
    public PressObject(String pressName) {
      this.pressName = pressName;
    }

    String pressName;
  }
}
