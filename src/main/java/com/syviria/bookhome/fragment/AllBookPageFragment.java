/*
 * Shows the book-city floor list and requests its data again whenever the fragment resumes or
 * becomes visible, using the tempId read from ARUtil. While the fragment is resumed, a Handler
 * posts REFRESH_TIME after DELAY_TIME. Each message calls refreshTime, which tells the adapter to
 * refresh its time display and schedules the next message. The loop keeps running until onPause
 * removes the pending message.
 */
package com.syviria.bookhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.R;
import com.syviria.bookhome.R2;
import com.syviria.bookhome.itemview.adapter.BookCityPageAdapter;
import com.syviria.bookhome.present.AllBookPagePresenter;
import com.syviria.common.base.BaseFragment;
import com.syviria.oldapp.dreambook.util.ARUtil;

import java.lang.ref.WeakReference;

/**
 * [书城全部页面]
 */
@Route(path = "/bookCity/AllBookPageFragment")
public class AllBookPageFragment extends BaseFragment<AllBookPagePresenter> {
  /**
   * Created at the end of initData; onResume and onPause rely on initData having already run.
   */
  private TimeHandler timeHandler;
  @BindView(R2.id.floorList) RecyclerView floorList;
  /**
   * REFRESH_TIME is only the message code that is matched and removed; DELAY_TIME is in
   * milliseconds, which gives one tick every 5 seconds.
   */
  private static final int REFRESH_TIME = 17;
  private static final int DELAY_TIME = 5000;
  private BookCityPageAdapter adapter;
  int tempId = 1;

  @Override public int initView() {
    return R.layout.fragment_all_book_page;
  }

  @Override public void initData(@Nullable Bundle bundle) {
    floorList.setLayoutManager(new LinearLayoutManager(context));
    adapter = new BookCityPageAdapter(context, true);
    floorList.setAdapter(adapter);
    tempId = ARUtil.getInstance().getTempId(context);
    mPresenter.onInitData(adapter);
    mPresenter.initInterface(tempId, true);

    timeHandler = new TimeHandler(this);
  }

  @Override @Nullable public AllBookPagePresenter obtainPresenter() {
    return new AllBookPagePresenter(context);
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // 重新显示时刷新数据
      tempId = ARUtil.getInstance().getTempId(context);
      mPresenter.initInterface(tempId, true);
    }
  }

  @Override public void onResume() {
    super.onResume();
    tempId = ARUtil.getInstance().getTempId(context);
    // A tempId of 0 falls back to 1, the same default as the field initializer.
    if (0 == tempId) {
      tempId = 1;
    }
    mPresenter.initInterface(tempId, true);
    timeHandler.sendEmptyMessageDelayed(REFRESH_TIME, DELAY_TIME);
  }

  @Override public void onPause() {
    super.onPause();
    timeHandler.removeMessages(REFRESH_TIME);
  }

  public void refreshTime() {
    // Removing first keeps at most one refresh queued, even when refreshTime is called from
    // outside the handler.
    timeHandler.removeMessages(REFRESH_TIME);
    adapter.setTimeRefresh();
    timeHandler.sendEmptyMessageDelayed(REFRESH_TIME, DELAY_TIME);
  }

  /**
   * handleMessage ignores msg.what, so any message posted to this handler triggers a refresh. It
   * skips refreshTime once the weak reference has been cleared.
   */
  private class TimeHandler extends Handler {
    private WeakReference<AllBookPageFragment> weakReference;

    public TimeHandler(AllBookPageFragment allBookPageFragment) {
      weakReference = new WeakReference<>(allBookPageFragment);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (weakReference != null && weakReference.get() != null) {
        weakReference.get().refreshTime();
      }
    }
  }
}
