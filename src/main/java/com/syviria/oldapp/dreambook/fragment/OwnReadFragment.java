package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syviria.common.manages.UserCacheManage;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.pgc.CustomMarkerPage;
import com.syviria.oldapp.dreambook.model.pgc.CustomPageInfo;
import com.syviria.oldapp.dreambook.serverapi.DeletePageServer;
import com.syviria.oldapp.dreambook.serverapi.model.EmptyModel;
import com.syviria.oldapp.dreambook.util.PgcManager;
import com.syviria.oldapp.dreambook.util.UgcManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * What the offline readers (normal, card and DIY books) share: the root view the base uses, added
 * pages, the add-content panel and face records played on the page. An added page goes after its
 * marker's page in the book's project.json; the thumbnails show it from the next opening, and a
 * tap on its thumbnail shows it with its own buttons.
 */
abstract class OwnReadFragment extends OffLineReadFragment {
    /** The added page of the current marker that is shown (1..n); 0 while the marker's page is. */
    private int mAddedPageNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_offline_read, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** The page picture (relative to the book) is added after the current marker's added pages. */
    @Override
    public void addPage(String path) {
        CustomMarkerPage page = mPgcManager.getMarkerDic().get(getMarerIdByMarkerIndex());
        int num = page == null ? 1 : page.getCustomPageInfoArray().size() + 1;
        mPgcManager.addMarkerPage(getMarerIdByMarkerIndex(), path, getMarkerPageIndexByMarkerIndex(), num);
    }

    @Override
    public void setCustomOperationViewVisible(boolean isVisible) {
        mOperationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /** The face-record layer takes the page box of the button layers. */
    @Override
    public void setFaceRecordParentView(FrameLayout.LayoutParams params) {
        mRootView.findViewById(R.id.fl_face_record_parent).setLayoutParams(params);
    }

    /** A face record plays on the page from the given second to its end (the host gives no end). */
    @Override
    public void playFaceRecordVideo(float seconds, float endTime, String url) {
        stopFaceRecrodVideoIfNeeded(false);
        FrameLayout parent = (FrameLayout) mRootView.findViewById(R.id.fl_face_record_parent);
        VideoView video = new VideoView(getActivity());
        parent.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.setVisibility(View.VISIBLE);
        video.setOnCompletionListener(mp -> stopFaceRecrodVideoIfNeeded(false));
        video.setVideoPath(url);
        video.seekTo((int) (seconds * 1000));
        video.start();
    }

    /** The playing face record stops and leaves the page, whether or not its button is deleted. */
    @Override
    public void stopFaceRecrodVideoIfNeeded(boolean isDelete) {
        ViewGroup parent = (ViewGroup) mRootView.findViewById(R.id.fl_face_record_parent);
        if (parent.getChildCount() > 0) {
            ((VideoView) parent.getChildAt(0)).stopPlayback();
            parent.removeAllViews();
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void resetDeleteAddedPage(boolean isShow) {
        mDeleteAddedPage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** A page (re)loaded shows its marker's page. */
    @Override
    protected boolean setPageNav() {
        mAddedPageNum = 0;
        return super.setPageNav();
    }

    /** A thumbnail of an added page, or of the current marker's page (added page 0), shows that page. */
    @Override
    protected void clickAddPageImage(Pair pair) {
        if (pair == null) {
            return;
        }
        int index = getPageIndex(pair.mPageIndex);
        if (index != mCurrentImageIndex) {
            changePage(index);
        }
        if (index == mCurrentImageIndex && pair.mAddedPageIndex != mAddedPageNum) {
            showAddedPage(pair.mAddedPageIndex);
        }
    }

    /** The marker's page (0) or its added page num with that page's own buttons; the user's own added page can be deleted. */
    private void showAddedPage(int num) {
        mAddedPageNum = num;
        CustomPageInfo page = num == 0 ? null : mPgcManager.getMarkerDic().get(getMarerIdByMarkerIndex()).getCustomPageInfoArray().get(num - 1);
        if (page == null) {
            setImageSwitch(mContext.getMarkerByIndex(mCurrentImageIndex).getPath(), true);
            resetButtonViews();
        } else {
            setImageSwitch(mPgcManager.getmBookPath() + page.getUrl(), false);
            removeButtonViews();
            addCustomViews();
        }
        resetDeleteAddedPage(page != null && (page.getEditUserId() == null || page.getEditUserId().equals(UserCacheManage.get().getUserId() + "")));
    }

    /** Buttons of an added page are kept under "pageIndex-num". */
    @Override
    protected String getAddedPageIndex() {
        return mAddedPageNum == 0 ? super.getAddedPageIndex() : super.getAddedPageIndex() + "-" + mAddedPageNum;
    }

    @Override
    protected int getAddedPgcIndex() {
        return mAddedPageNum;
    }

    /**
     * The shown added page leaves project.json (an editor's PGC page also the server) and the
     * thumbnails; the later added pages of its marker move up one, and the marker's page shows.
     */
    @Override
    public void responseDeleteAddPage() {
        String markerId = getMarerIdByMarkerIndex();
        CustomPageInfo page = mPgcManager.getMarkerDic().get(markerId).getCustomPageInfoArray().get(mAddedPageNum - 1);
        mPgcManager.deleteMarkerPage(markerId, mAddedPageNum);
        if (mPgcManager.isEditPermission() && !page.isUgc()) {
            RetrofitClient.get().create(DeletePageServer.class).response(mContext.getBookGuid(), page.getMarkerUUID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<EmptyModel>(mContext) {
                        @Override
                        public void onNext(EmptyModel emptyModel) {
                        }
                    });
        }
        int pageIndex = getMarkerPageIndexByMarkerIndex();
        for (int i = mPhotosLL.getChildCount() - 1; i >= 0; i--) {
            View item = mPhotosLL.getChildAt(i);
            Pair pair = getPair(String.valueOf(item.getTag()));
            if (pair == null || pair.mPageIndex != pageIndex || pair.mAddedPageIndex < mAddedPageNum) {
                continue;
            }
            if (pair.mAddedPageIndex == mAddedPageNum) {
                mPhotosLL.removeViewAt(i);
            } else {
                String tag = pageIndex + "-" + (pair.mAddedPageIndex - 1);
                item.setTag(tag);
                item.findViewById(R.id.iv_photo_content).setTag(tag);
                ((TextView) item.findViewById(R.id.tv_photo_selected)).setText(tag);
            }
        }
        // The buttons of the later pages are keyed by their new numbers from the saved project.
        boolean editPermission = mPgcManager.isEditPermission();
        mPgcManager = new PgcManager(mContext, mContext.getBookPath(), mContext.getBookGuid());
        mPgcManager.setEditPermission(editPermission);
        mUgcManager = new UgcManager(mContext.getBookPath());
        mUgcManager.addAllUgcs(mPgcManager.getButton3DMap());
        showAddedPage(0);
    }
}
