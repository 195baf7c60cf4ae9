/*
 * Shows the hot-book ranking list and records how long the page was viewed, for behavior
 * statistics. RankListActivity_ViewBinding fills the annotated fields and routes title_left
 * clicks. initData sets the title and hands a new RankListAdapter to the presenter, which fills
 * it. Each onResume opens a timing window (a start time, a new page model and an empty click
 * list), and each onStop passes that window to OneMinuteBehaviorManager, so the two callbacks work
 * as a pair.
 */
package com.syviria.bookhome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.R;
import com.syviria.bookhome.R2;
import com.syviria.bookhome.itemview.adapter.RankListAdapter;
import com.syviria.bookhome.present.RankListPresenter;
import com.syviria.common.base.BaseActivity;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;

import java.util.ArrayList;

@Route(path = "/bookCity/RankListActivity")
public class RankListActivity extends BaseActivity<RankListPresenter> {



  @BindView(R2.id.title_left)
  TextView titleLeft;
  @BindView(R2.id.title_text)
  TextView titleText;
  @BindView(R2.id.title_right)
  ImageButton titleRight;
  @BindView(R2.id.rankList)
  RecyclerView rankList;
  @BindView(R2.id.tvNoContent)
  TextView tvNoContent;
  @BindView(R2.id.themeBanner)
  View themeBanner;
  private RankListAdapter adapter;





  @Override
  public int initView(Bundle savedInstanceState) {
    return R.layout.activity_rank_list;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    titleText.setText("热门图书榜");
    rankList.setLayoutManager(new LinearLayoutManager(context));
    adapter = new RankListAdapter(context);
    rankList.setAdapter(adapter);
    // The presenter receives the adapter already attached to rankList, so anything it loads into
    // the adapter shows up in the list.
    mPresenter.initData(adapter);
  }

  @Override
  public RankListPresenter obtainPresenter() {
    return new RankListPresenter(context);
  }

  /**
   * This click arrives through the binding's debouncing listener on title_left.
   */
  @OnClick(R2.id.title_left)
  public void onViewClicked() {
    onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    initStartTimeData();
  }

  /**
   * 保存点击事件
   */
  private void saveClickEvent(String name) {
    // Click times are formatted with timeFormat when the click is recorded. The entry is added to
    // clickarray, which exists only after onResume has called initStartTimeData.
    ClickEventModel mClick = new ClickEventModel();
    mClick.setName(name);
    mClick.setStartTime(OneMinuteBehaviorManager.timeFormat(System.currentTimeMillis()));
    clickarray.add(mClick);
  }

  private ArrayList<ClickEventModel> clickarray;
  private PageEventModel pageEventModel;
  private long startTime = 0;

  /**
   * 初始化页面跟事件的开始时间等
   */
  private void initStartTimeData() {
    // Reset on every resume, so one page event covers the span from resume to stop, not the whole
    // activity lifetime.
    startTime = System.currentTimeMillis();
    pageEventModel = new PageEventModel();
    clickarray = new ArrayList<>();
  }

  /**
   * 保存页面事件统计
   */
  private void saveOneMinuteUserData() {
    pageEventModel.setName("RankListActivity");

    // The start time is passed as raw milliseconds, while the click times are already formatted
    // strings.
    OneMinuteBehaviorManager.getInstance().addPageEventModel(startTime, pageEventModel, clickarray);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Runs after super.onStop and sends the window opened by the most recent onResume.
    saveOneMinuteUserData();
  }
}
