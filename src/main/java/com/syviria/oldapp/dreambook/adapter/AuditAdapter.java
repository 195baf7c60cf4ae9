/*
 * Lists audit entries (book icon, book name, user name, date) in a RecyclerView and drives each
 * row's download button from the local book database and from download events. Binding reads the
 * Book stored for each audit's GUID, derives a load state (3 when fully downloaded, -2 when the
 * audit date is later than the local copy's) and maps it to the button style. A tap looks the book
 * up locally, or fetches its detail from the server first, and then hands it to UnlockBook to
 * unlock and download. Download callbacks write progress into the shared auditList and post a
 * message to a Handler, and that Handler redraws the list.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Audit;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.util.BookDetailUtils;
import com.syviria.oldapp.dreambook.util.ConversionUtils;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.TimeUtils;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.DownloadHelper;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.unlock.UnlockBook;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.oldapp.dreambook.view.widget.TextProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.ViewHolder> {
    private static final String TAG = "AuditAdapter";
    private Context context;
    /**
     * Both the constructor and setAuditList copy the caller's items into this list, so later
     * changes to the caller's list are not seen here. Download callbacks change the progress of
     * these Audit objects in place.
     */
    private List<Audit> auditList = new ArrayList<>();

    public AuditAdapter(List<Audit> auditList, Context context) {
        this.auditList.addAll(auditList);
        this.context = context;
    }

    /**
     * Replaces the contents without any notify call, so the caller must notify the adapter before
     * the rows redraw.
     */
    public void setAuditList(List<Audit> auditList) {
        this.auditList.clear();
        this.auditList.addAll(auditList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audit, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder is passed both as receiver and as argument, and bind writes to the views
        // through that argument.
        holder.bind(auditList.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return auditList.size();
    }

    /**
     * Every holder registers itself as a download listener when it is created, and again whenever
     * its row shows. One download event therefore reaches each shown holder, and each one updates
     * the shared auditList.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements BookDetailUtils.BookDetail, IDownloadListener {
        /**
         * Time in ms of the last accepted tap; download drops any tap that comes 1100 ms or less
         * after it.
         */
        private long lastClickTime = 0;
        public static final int MIN_CLICK_DELAY_TIME = 1100;
        /**
         * Set from the database on each accepted tap that has a book id; it is null when no local
         * record exists.
         */
        private Book currentBook;
        private UnlockBook mUnlockBook;
        /**
         * Monitor held while refreshBookState walks auditList.
         */
        private Object mListLock = new Object();
        /**
         * Message code that asks mHandler to redraw the list.
         */
        private final int LOAD_BOOKDATA = 1;
        private Handler mHandler;

        ViewHolder(View itemView) {
            super(itemView);
            rivBook = itemView.findViewById(R.id.rivBook);
            upperRightIcon = itemView.findViewById(R.id.upper_right_icon);
            upperRightVip = itemView.findViewById(R.id.upper_right_vip);
            ivLock = itemView.findViewById(R.id.iv_lock);
            ivBookType = itemView.findViewById(R.id.iv_book_type);
            tvBookName = itemView.findViewById(R.id.tvBookName);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvDate = itemView.findViewById(R.id.tvDate);
            tpDownload = itemView.findViewById(R.id.tpDownload);
            rlFootView = itemView.findViewById(R.id.rl_foot_view);
            MXRDownloadManager.getInstance(context).registerDownloadListener(this);
            MXRDownloadManager.getInstance(context).listenWhileShown(this, itemView);
            // Download callbacks only change data and post LOAD_BOOKDATA. This handler runs
            // notifyDataSetChanged on the looper of the thread that built the holder, and skips it
            // while the list is empty.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) {
                        return;
                    }
                    if (msg.what == LOAD_BOOKDATA && auditList != null && auditList.size() > 0) {
                        notifyDataSetChanged();
                    }
                }
            };
        }

        RoundedImageView rivBook;
        ImageView upperRightIcon,
                upperRightVip;
        View ivLock;
        ImageView ivBookType;
        TextView tvBookName;
        TextView tvAuthor;
        TextView tvDate;
        TextProgressBar tpDownload;
        RelativeLayout rlFootView;


        /**
         * A null audit returns at once, so a recycled row keeps whatever the previous binding set.
         */
        public void bind(Audit audit, ViewHolder viewHolder) {
            if (audit == null) {
                return;
            }
            Glide.with(context).load(audit.getBookIconUrl()).into(viewHolder.rivBook);
            viewHolder.tvBookName.setText(audit.getBookName());
            viewHolder.tvAuthor.setText(audit.getUserName());
            viewHolder.tvDate.setText(audit.getCreateDate());
            // The click listener reads the audit back from this tag.
            viewHolder.tpDownload.setTag(audit);
            viewHolder.tpDownload.setOnClickListener(new View.OnClickListener() {              // 下载 打开
                @Override
                public void onClick(View view) {
                    Audit audit1 = (Audit) view.getTag();
                    // Assigns a static field shared by the whole app before the download starts,
                    // so the change is not limited to this row.
                    URLS.GET_NEW_DOWNLOAD_LIST = URLS.GET_UNIVERSITY_DOWNLOAD_LIST;
                    download(audit1.getBookGuid(), audit1);
                }
            });
            // Progress here is what the download callbacks stored on the audit; at 100 or more the
            // button also gets the 打开 label. The database book's state and percent may override it
            // below.
            int proces = audit.getProgress();
            if (proces >= 100) {
                viewHolder.tpDownload.setProgress(proces);
                viewHolder.tpDownload.setText("打开");
            } else {
                viewHolder.tpDownload.setProgress(proces);
            }
            // A stored percent of 100 or more forces state 3. Then, for any state other than -1
            // and 4, a finished book whose audit date is later than its local date becomes -2.
            // Example: percent 100 in state 2 becomes 3, and with a newer audit date it becomes
            // -2. These calls only change the fetched object; no database update is made here.
            Book book = MXRDBManager.getInstance(context).getBook(audit.getBookGuid());
            if (null != book && book.getLoadState() != 3) {
                if (book.getDownloadPercent() >= 100) {
                    book.setLoadState(3);
                }
            }
            if (book != null && book.getLoadState() != -1 && book.getLoadState() != 4) {
                //已下载完成的课本比较审核时间和本地时间,判断课本是否需要更新
                if (book.getDownloadPercent() >= 100
                        && TimeUtils.timeToLong(audit.getCreateDate()) > TimeUtils.timeToLong(book.getCreateDate())) {
                    book.setLoadState(-2);
                }
            }
            if (book != null) {
                refreshProgressStatus(viewHolder, book);
            } else {
                viewHolder.tpDownload.setStateTypeOpen(-1);
            }
        }

        /**
         * States -1 and 4 share one style, and any state not listed leaves the style unchanged.
         * Progress comes from the book's stored percent, except in state -2, where the audit
         * progress set by bind stays.
         */
        private void refreshProgressStatus(ViewHolder viewHolder, Book book) {
            switch (book.getLoadState()) {
                case -2:
                    viewHolder.tpDownload.setStateTypeOpen(-2);
                    break;
                case -1:
                case 4:
                    viewHolder.tpDownload.setStateTypeOpen(-1);
                    break;
                case 0:
                    viewHolder.tpDownload.setStateTypeOpen(0);
                    break;
                case 1:
                    viewHolder.tpDownload.setStateTypeOpen(1);
                    break;
                case 2:
                    viewHolder.tpDownload.setStateTypeOpen(2);
                    break;
                case 3:
                    viewHolder.tpDownload.setStateTypeOpen(3);
                    break;
                default:
                    break;
            }
            if (book.getLoadState() != -2) {
                viewHolder.tpDownload.setProgress(book.getDownloadPercent());
            }
        }

        /**
         * A tap 1100 ms or less after the last accepted one is dropped. For example, taps at 0 and
         * 900 ms keep only the first, while one at 1200 ms is accepted. The context must be a
         * FragmentActivity, because it is cast for UnlockBook. Any exception is printed and
         * swallowed.
         */
        public void download(String bookID, Audit audit) {
            Log.d(TAG, "downloadBookWithGUID: " + bookID);
            //点击事件防抖
            long currentClickTime = Calendar.getInstance().getTimeInMillis();
            if ((currentClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentClickTime;
            } else {
                return;
            }
            try {
                if (StringKit.isNotEmpty(bookID)) {
                    currentBook = MXRDBManager.getInstance(context).getBook(bookID);
                    // With no local record, onDetailSuccess continues the download once the detail
                    // arrives.
                    if (currentBook == null) {
                        //本地无课本信息时需要先从服务器获取课本详细信息
                        BookDetailUtils.getBookDetail(bookID, this, false);
                    } else {
                        // States -1 and 4 skip the date check. For other states, an audit dated
                        // after the local copy flags the book for update and sets state -2 before
                        // the unlock starts.
                        if (currentBook.getLoadState() != -1 && currentBook.getLoadState() != 4) {
                            if (TimeUtils.timeToLong(audit.getCreateDate()) > TimeUtils.timeToLong(currentBook.getCreateDate())) {
                                currentBook.setIsNeedUpdate(true);
                                currentBook.setLoadState(-2);
                            }
                        }
                        currentBook.setUpdateExplain(audit.getUpdateExplain());
                        currentBook.setUnlockType(0);
                        mUnlockBook = new UnlockBook((FragmentActivity) context, currentBook);
                        // Passes 21 for a book already stored locally; onDetailSuccess passes 3
                        // for a book fetched from the server.
                        mUnlockBook.unLockAndDownload(21);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onDetailSuccess(Book book) {
            if (book != null) {
                StoreBook storeBook = ConversionUtils.bookToStoreBook(book);
                if (currentBook != null) {
                    if (currentBook.getLoadState() == 4) {
                        storeBook.setLoadState(4);
                    }
                }
                storeBook.setUnlockType(0);
                mUnlockBook = new UnlockBook((FragmentActivity) context, storeBook);
                mUnlockBook.unLockAndDownload(3);
            }
        }

        @Override
        public void onDetailFailed(VolleyError error) {
            // A failed fetch only shows a toast and does not retry.
            Toast.makeText(context, context.getString(R.string.get_book_detail_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUpdateQueueView() {
            refreshBookState();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOAD_BOOKDATA);
            }

        }

        @Override
        public void onDownLoading(LoadInfor loadInfor) {
            if (auditList == null) {
                return;
            }
            if (loadInfor != null) {
                long prcessSize = DownloadHelper.getInstance().getCachedProgressData(loadInfor.getBookGUID());
                long prcessSizePercent = prcessSize > loadInfor.getBookSize() ? loadInfor.getBookSize() : prcessSize;
                float per = loadInfor.getBookSize() == 0 ? 0 : prcessSizePercent * 100f / loadInfor.getBookSize();
                if (per > 99.9f) {
                    per = 99.9f;
                }
                Log.d(TAG, "onDownLoading: progress:" + per);
                MXRDBManager.getInstance(context).updateDownloadPercentForBook(loadInfor.getBookGUID(), per);
                for (Audit a : auditList) {
                    if (a.getBookGuid().equals(loadInfor.getBookGUID())) {
                        a.setProgress((int) per);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(LOAD_BOOKDATA);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onDownloadSuccessful(LoadInfor loadInfor) {
            if (loadInfor == null || auditList == null) {
                return;
            }
            for (Audit a : auditList) {
                if (a.getBookGuid().equals(loadInfor.getBookGUID())) {
                    a.setProgress(100);
                    loadInfor.setCreateDate(a.getCreateDate());
                    Log.d(TAG, "onDownloadSuccessful: progress:100");
                    break;
                }
            }
            Book book = MXRDBManager.getInstance(context).getBook(loadInfor.getBookGUID());
            if (TimeUtils.timeToLong(loadInfor.getCreateDate()) > TimeUtils.timeToLong(book.getCreateDate())) {
                MXRDBManager.getInstance(context).updateDownloadPercentForBook(loadInfor.getBookGUID(), 100f);
                MXRDBManager.getInstance(context).updateDownloadStateForBook(loadInfor.getBookGUID(), 3);
                MXRDBManager.getInstance(context).updateCreateTimeForBook(loadInfor.getBookGUID(), loadInfor.getCreateDate());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(LOAD_BOOKDATA);
                }
            }

        }

        /**
         * Pairs every stored book with each audit of the same GUID, changing only the in-memory
         * Book objects and the audits' progress. Books flagged isNeedUpdate are set to -2 first.
         * If the state is neither -1 nor 4 and the audit date is later than the book's, the state
         * becomes -2 and that audit's progress is left unchanged.
         */
        private void refreshBookState() {
            List<Book> books = MXRDBManager.getInstance(context).getAllBooks();
            if (books == null || books.size() == 0) {
                return;
            }
            for (Book book : books) {
                //将当前界面中需要更新的课本状态设置成需要更新
                if (book.isNeedUpdate()) {
                    book.setLoadState(-2);
                }
                synchronized (mListLock) {
                    for (Audit a : auditList) {
                        if (book.getGUID().equals(a.getBookGuid())) {
                            final int state = book.getLoadState();
                            if (state != -1 &&
                                    state != 4) {
                                if (TimeUtils.timeToLong(a.getCreateDate()) > TimeUtils.timeToLong(book.getCreateDate())) {
                                    book.setLoadState(-2);
                                    continue;
                                }
                            }

                            // Example: percent 40 in state 2 is recomputed from cached bytes,
                            // while percent 100 or state 3 shows 100.
                            if (!(book.getDownloadPercent() >= 100) && state != 3) {
                                resetDownloadPercent(book);
                                a.setProgress((int) book.getDownloadPercent());
                                Log.d(TAG, "refreshBookState: progress:" + (int) book.getDownloadPercent());
                            } else {
                                Log.d(TAG, "refreshBookState: progress:100");
                                a.setProgress(100);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Below 100, the percent is recomputed from cached bytes capped at the book size; 5 MB of
         * 20 MB gives 25.0. Zero bytes or a zero size gives 0, which avoids dividing by zero. At
         * 100 or more the percent is set to exactly 100.
         */
        private void resetDownloadPercent(Book book) {
            if (book.getDownloadPercent() < 100) {
                long proSize = DownloadHelper.getInstance().getCachedProgressData(book.getGUID());
                if (proSize > book.getBookSize()) {
                    proSize = book.getBookSize();
                }
                if (proSize != 0 && book.getBookSize() != 0) {
                    book.setDownloadPercent(proSize * 100f / book.getBookSize());
                } else {
                    book.setDownloadPercent(0f);
                }
            } else {
                book.setDownloadPercent(100f);
            }
        }
    }
}
