/*
 * View holder for one notice row. It always shows the sender, title and time, and for notices with
 * a book update description it also shows download and ignore buttons tied to that book's guid.
 * bind looks the book up in the local database to pick the button state. A download click goes
 * through download, which either unlocks and downloads the stored book or first fetches its
 * details and continues in onDetailSuccess. As an IDownloadListener registered with the download
 * manager, the holder writes progress into the database and into the Notice objects of the owner's
 * list. It then posts LOAD_BOOKDATA to its Handler, which calls INotifyData so the owner can
 * redraw.
 */
package com.syviria.oldapp.dreambook.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.AuditManager;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.util.BookDetailUtils;
import com.syviria.oldapp.dreambook.util.ConversionUtils;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.TimeUtils;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.DownloadHelper;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.unlock.UnlockBook;
import com.syviria.oldapp.dreambook.view.widget.TextProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 通知消息view holder
 */
public class NUniNoticeHolder extends RecyclerView.ViewHolder implements BookDetailUtils.BookDetail , IDownloadListener  {

    private static final String TAG = "NUniNoticeHolder";

    /**
     * Must be a FragmentActivity: both download paths cast it when building an UnlockBook.
     */
    private Context context;
    private List<Notice> noticeList;
    /**
     * Time in milliseconds of the last download click this holder accepted. download compares it
     * with MIN_CLICK_DELAY_TIME to drop rapid repeats.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1100;//点击至少间隔1.1秒

    /**
     * Held by refreshBookState while it walks noticeList. It is created per holder, so it only
     * orders walks made through this holder.
     */
    private Object mListLock = new Object();

    /**
     * Message code posted to mHandler whenever notice progress may have changed. handleMessage
     * turns it into a notifyData call.
     */
    private final  int LOAD_BOOKDATA = 1;

    /**
     * 普通消息提醒
     */
    TextView mTvNormalNoticeTitle;
    TextView mTvNormalNotice;
    LinearLayout mLlNotice;
    /**
     * 更新消息提醒
     */
    TextView mTvUpdateTitle;
    TextView mTvUpdateContent;
    LinearLayout mLlUpdate;
    /**
     * 更新消息的时间
     */
    TextView mTvDays;
    /**
     * 更新、下载按钮
     */
    TextProgressBar mBtnDownload;
    /**
     * 忽略按钮
     */
    Button mBtnIgnore;
    /**
     * Book found in the database by the last download call, or null if it was missing.
     * onDetailSuccess checks its state 4 (download failed) to carry that state over to the
     * StoreBook.
     */
    private Book currentBook;
    /**
     * Replaced on every download attempt that reaches the unlock step.
     */
    private UnlockBook mUnlockBook;

    INotifyData iNotifyData;
    public interface INotifyData {
        void notifyData();
    }


    public NUniNoticeHolder(View itemView, Context context, List<Notice> noticeList, INotifyData iNotifyData) {
        super(itemView);
        this.iNotifyData = iNotifyData;
        this.context = context;
        this.noticeList = noticeList;
        mTvNormalNoticeTitle = (TextView) itemView.findViewById(R.id.tvNormalNoticeTitle);
        mTvNormalNotice = (TextView) itemView.findViewById(R.id.tvNormalNotice);
        mLlNotice = (LinearLayout) itemView.findViewById(R.id.llNotice);
        mTvUpdateTitle = (TextView) itemView.findViewById(R.id.tvUpdateTitle);
        mTvUpdateContent = (TextView) itemView.findViewById(R.id.tvUpdateContent);
        mLlUpdate = (LinearLayout) itemView.findViewById(R.id.llUpdate);
        mTvDays = (TextView) itemView.findViewById(R.id.tvDays);
        mBtnDownload = (TextProgressBar) itemView.findViewById(R.id.btnDownload);
        mBtnIgnore = (Button) itemView.findViewById(R.id.btnIgnore);

        // Registered in the constructor, so every holder created receives the download callbacks
        // for every book, until its row leaves the window, as when its screen closes; a row shown
        // again listens again.
        MXRDownloadManager.getInstance(context).registerDownloadListener(this);
        MXRDownloadManager.getInstance(context).listenWhileShown(this, itemView);
    }

    public void bind(NUniNoticeHolder holder, Notice notice) {
        if (notice == null) return;
        String sendTime = notice.getmSendTime();

        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(sendTime)) {
            try {
                long currenttime = dataformat.parse(sendTime).getTime();
                sendTime = MethodUtil.getInstance().dealTime(currenttime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // An empty or unparsable send time is shown exactly as received.
        holder.mTvDays.setText(sendTime);
        holder.mTvNormalNoticeTitle.setText("" + notice.getmSenderName());
        holder.mTvNormalNotice.setText("" + notice.getmMessageTitle());

        // Only notices with an update description get the update block, the button listeners and
        // the database lookup.
        if (TextUtils.isEmpty(notice.getPgcBookUpdateDesc())){
            holder.mLlUpdate.setVisibility(View.GONE);
        }else {
            holder.mLlUpdate.setVisibility(View.VISIBLE);
            holder.mTvUpdateContent.setText("" + notice.getPgcBookUpdateDesc());

            //根据guid查询数据库
            String bookGuid = notice.getBookGuid();
            // New listeners are made on every bind and capture this notice's guid, so a recycled
            // holder's buttons act on the book it currently shows.
            holder.mBtnDownload.setOnClickListener(new NoticeClickListener(bookGuid));
            holder.mBtnIgnore.setOnClickListener(new NoticeClickListener(bookGuid));
            // ignoreBook disables the button, so it is re-enabled here. Otherwise a recycled
            // holder would keep the previous row's disabled state.
            holder.mBtnIgnore.setEnabled(true);
            Book book = MXRDBManager.getInstance(context).getBook(bookGuid);

            if (book == null) {
                // A book missing from the database gets an unsaved placeholder with state -1,
                // which refreshProgressStatus shows as downloadable.
                book = new Book();
                book.setBookID(notice.getBookGuid());

                book.setLoadState(-1);
            } else {
                long timeToLong = TimeUtils.timeToLong(notice.getBookUpdateDate());
                long createTime = TimeUtils.timeToLong(book.getCreateDate());
                // Both times are turned into longs and compared. For example, an update time of
                // 2000 against a create time of 1000 marks the book as needing an update, sets
                // state -2 and saves it. Equal or older times leave the stored state unchanged.
                if (timeToLong > createTime) {
                    book.setIsNeedUpdate(true);
                    book.setLoadState(-2);
                    MXRDBManager.getInstance(context).updateBook(book);
                }
            }
            refreshProgressStatus(holder, book);

        }
    }

    /**
     * Maps the book's load state to a button state: -1 and 4 both become -1, and an unlisted state
     * leaves the button's previous type. The isNeedUpdate check afterwards overrides to -2.
     * Otherwise the stored download percent is shown as progress.
     */
    private void refreshProgressStatus(NUniNoticeHolder holder, Book book) {

        switch (book.getLoadState()) {

            case -1://可以下载
            case 4://下载失败
                holder.mBtnDownload.setStateType(-1);
                break;
            case 0://等待下载
                holder.mBtnDownload.setStateType(0);
                break;
            case 1://下载中
                holder.mBtnDownload.setStateType(1);
                break;
            case 2://下载暂停
                holder.mBtnDownload.setStateType(2);
                break;
            case 3://下载成功
                holder.mBtnDownload.setStateType(3);
                break;

            case -2://需要更新
                holder.mBtnDownload.setStateType(-2);
                break;

        }

        if (book.isNeedUpdate()) {//是否需要更新
            holder.mBtnDownload.setStateType(-2);
        } else {
            holder.mBtnDownload.setProgress(book.getDownloadPercent());
        }
    }

    @Override
    public void onDetailSuccess(Book book) {
        if (book == null) {
            return;
        }
        // Details fetched for a book that was not in the database are converted to a StoreBook
        // before unlocking and downloading.
        StoreBook storeBook = ConversionUtils.bookToStoreBook(book);
        if (currentBook != null && currentBook.getLoadState() == 4) {
            storeBook.setLoadState(4);
        }
        mUnlockBook = new UnlockBook((FragmentActivity) context, storeBook);
        mUnlockBook.unLockAndDownload(3);
    }

    @Override
    public void onDetailFailed(VolleyError error) {
        // No retry is made. A new click is still subject to the 1.1 s debounce started in
        // download.
        Toast.makeText(context, context.getString(R.string.get_book_detail_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the holder. The download callbacks post to it, so notifyData runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == LOAD_BOOKDATA) {
                // Nothing is refreshed while the list is null or empty.
                if (noticeList == null || noticeList.size() <= 0) {
                    return;
                }
                iNotifyData.notifyData();
            }
        }
    };


    @Override
    public void onUpdateQueueView() {
        // First copies the database state of every stored book into the matching notices, then
        // asks the owner to redraw.
        refreshBookState();
        if (mHandler != null){
            mHandler.sendEmptyMessage(LOAD_BOOKDATA);
        }
    }

    @Override
    public void onDownLoading(LoadInfor loadInfor) {
        if (noticeList == null) {
            return;
        }
        if (loadInfor != null) {
            long downLoadPer = DownloadHelper.getInstance().getCachedProgressData(loadInfor.getBookGUID());
            //保证下载数据不超过书藉大小
            downLoadPer = downLoadPer > loadInfor.getBookSize() ? loadInfor.getBookSize() : downLoadPer;
            float percent = loadInfor.getBookSize() == 0 ? 0 : (downLoadPer * 100.0F / loadInfor.getBookSize());
            // Caps in-progress values at 99.9, so only onDownloadSuccessful writes 100.
            // refreshBookState treats 100 or more as finished.
            if (percent > 99.9F){
                percent = 99.9f;
            }
            Log.d(TAG, "onDownLoading: progress:" + percent);
            MXRDBManager.getInstance(context).updateDownloadPercentForBook(loadInfor.getBookGUID(), percent);
            // Only the first notice with this guid is updated.
            for (Notice notice : noticeList) {
                // Each notice is compared against loadInfor's guid with equals, so that guid must
                // be non-null.
                String guid = loadInfor.getBookGUID();
                if (guid.equals(notice.getBookGuid())) {
                    // The int cast truncates, so 99.9 is shown as 99.
                    notice.setProgress((int)percent);
                    if (mHandler != null){
                        mHandler.sendEmptyMessage(LOAD_BOOKDATA);
                    }
                    break;
                }
            }

        }

    }

    @Override
    public void onDownloadSuccessful(LoadInfor loadInfor) {
        if (loadInfor == null || noticeList == null) {
            return;
        }
        // Marks the first notice with this guid as complete. The database is then set to 100
        // percent and state 3, the same state refreshProgressStatus shows as downloaded.
        for (Notice notice : noticeList) {
            if (loadInfor.getBookGUID().equals(notice.getBookGuid())) {
                notice.setProgress(100);
                Log.d(TAG, "onDownloadSuccessful: progress:" + 100);
                break;
            }
        }
        if (mHandler != null){
            mHandler.sendEmptyMessage(LOAD_BOOKDATA);
        }
        //更新数据库为100
        MXRDBManager.getInstance(context).updateDownloadPercentForBook(loadInfor.getBookGUID(), 100.0F);
        MXRDBManager.getInstance(context).updateDownloadStateForBook(loadInfor.getBookGUID(), 3);

    }

    //点击忽略
    private void ignoreBook(View view, String bookGuid) {
        // Disabled so that repeated taps do not send the ignore request again. bind re-enables it
        // for the next notice.
        view.setEnabled(false);
        AuditManager auditManager = new AuditManager();
        auditManager.ignoreAudit(bookGuid);
    }

    private void updateBook(String bookGuid) {
        //点击下载
        download(bookGuid);
    }

    private class NoticeClickListener implements View.OnClickListener{
        String bookID;
        public NoticeClickListener(String bookID) {
            this.bookID = bookID;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnDownload) {//可下载
                // Overwrites the static URLS.GET_NEW_DOWNLOAD_LIST with the university list before
                // downloading. The new value stays for any later reader of that field.
                URLS.GET_NEW_DOWNLOAD_LIST = URLS.GET_UNIVERSITY_DOWNLOAD_LIST;
                //点击下载
                download(bookID);
            } else if (id == R.id.btnIgnore) {
                ignoreBook(v, bookID);
            }
        }
    }

    public void download(String bookGuid) {
        Log.d(TAG, "downloadBookWithGUID: " + bookGuid);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click is accepted only more than 1100 ms after the last accepted one. For example,
        // with a last click at 4000 a click at 5000 is dropped (difference 1000) and one at 5200
        // is accepted (difference 1200). The time is recorded before the guid check, so even an
        // empty guid starts a new window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        try {
            if (!StringKit.isNotEmpty(bookGuid)) {
                return;
            }
            currentBook = MXRDBManager.getInstance(context).getBook(bookGuid);
            if (currentBook == null) {
                // The book is not stored yet, so its details are fetched asynchronously. The flow
                // resumes in onDetailSuccess or onDetailFailed through this holder.
                BookDetailUtils.getBookDetail(bookGuid, this, false);
            } else {
                mUnlockBook = new UnlockBook((FragmentActivity) context, currentBook);
                mUnlockBook.unLockAndDownload(21);
            }
        } catch (Exception e) {

        }
    }

    /**
     * For each stored book, every notice with the same guid gets that book's progress. It is 100
     * when the percent is at least 100 or the state is 3; otherwise the percent is recomputed from
     * the cached bytes and truncated to an int. Books needing an update are skipped, so their
     * notices keep their old progress.
     */
    private void refreshBookState() {
        List<Book> allBooks = MXRDBManager.getInstance(context).getAllBooks();
        if (allBooks == null || allBooks.size() == 0) {
            return;
        }
        for (Book book : allBooks) {
            if (book.isNeedUpdate()) {
                // This state change exists only in memory and is not written back to the database.
                book.setLoadState(-2);
            }
            synchronized (mListLock) {
                for (Notice notice : noticeList) {
                    if (!book.getGUID().equals(notice.getBookGuid()) || book.isNeedUpdate()) {
                        continue;
                    }
                    if (book.getDownloadPercent() >= 100 || book.getLoadState() == 3) {
                        Log.d(TAG, "refreshBookState: progress:" + 100);
                        notice.setProgress(100);
                    } else {
                        resetDownloadPercent(book);
                        notice.setProgress((int)book.getDownloadPercent());
                        Log.d(TAG, "refreshBookState: progress:" + (int) book.getDownloadPercent());
                    }
                }
            }


        }
    }

    /**
     * Recomputes the percent in memory from the cached bytes. For example, 300 of 1200 gives 25.0,
     * and cached 0 or size 0 gives 0. Bytes above the size are clamped, which gives 100 because
     * there is no 99.9 cap here. The database is not updated.
     */
    private void resetDownloadPercent(Book book) {
        if (book.getDownloadPercent() < 100) {
            long data = DownloadHelper.getInstance().getCachedProgressData(book.getGUID());
            data = data > book.getBookSize() ? book.getBookSize() : data;
            if (data == 0 || book.getBookSize() == 0) {
                book.setDownloadPercent(0);
            } else {
                book.setDownloadPercent(data * 100.0F / book.getBookSize());
            }
        } else {
            book.setDownloadPercent(100);
        }

    }
}
