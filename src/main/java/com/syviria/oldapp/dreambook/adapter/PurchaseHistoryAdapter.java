/*
 * Binds a list of PurchaseBook records to RecyclerView rows. Each row shows a cover, the filtered
 * book name, the size in megabytes, the publisher, the description, a CircleProgress download
 * widget and an unlock-type badge, and an optional footer row can follow the last book.
 * getItemCount adds one slot when the footer is on, getItemViewType marks that extra slot as the
 * footer, and onCreateViewHolder and onBindViewHolder pick the matching holder. A tap on a row
 * goes to the registered OnItemClickListener, while a tap on the progress widget goes to this
 * adapter's own onClick, which debounces and then unlocks or downloads the tagged book.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.manager.PicassoManager;
import com.syviria.oldapp.dreambook.model.PurchaseBook;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.unlock.UnlockBook;
import com.syviria.oldapp.dreambook.view.widget.CircleProgress;

import java.util.List;

/**
 * Description : 购买记录页面适配器
 */
public class PurchaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * item点击事件
     */
    private OnItemClickListener onItemClickListener;
    /**
     * 传递指针
     */
    private AppCompatActivity mContext = null;
    /**
     * list
     */
    private List<PurchaseBook> mList = null;
    /**
     * 按钮双击过滤 乱点时间
     */
    private long mCurrentTime = 0;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; only the fact
     * that they differ matters.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * 是否显示页脚
     */
    private boolean mShowFooterView = false;
    /**
     * 是否是最后一页
     */
    private boolean mIsEndPage = true;

    /**
     * Keeps the activity and the caller's list by reference. The activity is used for inflating
     * and is passed to UnlockBook, and the list is read on every count, bind and widget tap.
     */
    public PurchaseHistoryAdapter(AppCompatActivity mContext, List<PurchaseBook> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    /**
     * Set this before rows can be tapped, because each row's click handler calls this listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    /**
     * 创建Item视图
     *
     * @param parent
     * @param viewType 是否显示页脚
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer slot is the extra position after the last book, so it exists only while
        // getItemCount counts it.
        if (viewType == TYPE_FOOTER) {//正在加载footerView
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_foot_item, null);
            // Inflating with a null parent drops the layout's own root params, so the footer is
            // given full width and wrapped height here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.purchase_history_listview_item, null);
        return new BookItemViewHoler(view);
    }

    /**
     * A position equal to the list size can only come up when getItemCount added the footer slot.
     * For example, 10 books with the footer on give 11 positions, and position 10 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //如果是只有末尾显示正在加载就需要判断在是否是最后一个ITEM。
        if (position == mList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 绑定数据源
     *
     * @param viewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any holder that is not a book row is treated as the footer, which matches the two view
        // types that onCreateViewHolder makes.
        if (viewHolder instanceof BookItemViewHoler) {
            BookItemViewHoler holer = (BookItemViewHoler) viewHolder;
            PurchaseBook purchaseBook = mList.get(i);
            holer.date1.setText(ARUtil.getInstance().stringFilter(purchaseBook.getBookName()));
            // Converts bytes to megabytes by dividing by 1024². For example, 5,767,168 bytes gives
            // 5.5, which is shown as "5.50MB". The two-decimal format uses the default locale's
            // decimal separator.
            double size = purchaseBook.getBookSize() / Math.pow(1024, 2);
            String str_size = String.format("%.2f", size) + "MB";
            holer.date2.setText(str_size);
            holer.date3.setText(purchaseBook.getPublisherName());
            // An empty or null description clears the text explicitly, so a recycled row does not
            // keep the previous book's description.
            String desc = purchaseBook.getBookDesc();
            if (!TextUtils.isEmpty(desc)) {
                holer.txtDesc.setText(desc);
            } else {
                holer.txtDesc.setText("");
            }
            // Maps the book's load state onto the progress widget. States -1 and 4 both become
            // widget state -1; 0, 1 and 3 pass through unchanged; 2 sets the percentage from
            // getDownloadPercent instead. Any other value leaves the widget as the recycled row
            // had it.
            switch (purchaseBook.getLoadState()) {
                case -1:
                case 4:
                    holer.mCircleProgress.setStateType(-1);
                    break;
                case 0:
                    holer.mCircleProgress.setStateType(0);
                    break;
                case 1:
                    holer.mCircleProgress.setStateType(1);
                    break;
                case 2:
                    holer.mCircleProgress.setProgress(purchaseBook.getDownloadPercent());
                    break;
                case 3:
                    holer.mCircleProgress.setStateType(3);
                    break;
                default:
                    break;
            }

            // Types 0 and 3 hide the badge block and show the other layout. Types 1, 2 and 4 show
            // the badge block with their own drawable and the remaining unlock count. Any other
            // value changes neither layout.
            switch (purchaseBook.getUnlockType()) {
                case 0:
                case 3:
                    holer.linearMxb.setVisibility(View.GONE);
                    holer.linearLayout.setVisibility(View.VISIBLE);
                    break;
                case 1://梦想币
                    holer.purchaseType.setImageResource(R.drawable.buy_mxb);
                    holer.linearMxb.setVisibility(View.VISIBLE);
                    holer.linearLayout.setVisibility(View.GONE);
                    holer.surplusTimes.setText(String.valueOf(purchaseBook.getSurplusUnlockTimes()));
                    break;
                case 2://解锁次数
                    holer.purchaseType.setImageResource(R.drawable.buy_lock_times);
                    holer.linearMxb.setVisibility(View.VISIBLE);
                    holer.linearLayout.setVisibility(View.GONE);
                    holer.surplusTimes.setText(String.valueOf(purchaseBook.getSurplusUnlockTimes()));
                    break;
                case 4://梦想值
                    holer.purchaseType.setImageResource(R.drawable.buy_mxz);
                    holer.linearMxb.setVisibility(View.VISIBLE);
                    holer.linearLayout.setVisibility(View.GONE);
                    holer.surplusTimes.setText(String.valueOf(purchaseBook.getSurplusUnlockTimes()));
                    break;
                default:
                    break;
            }
            // The adapter itself handles the widget tap. The tag records the position from this
            // bind so that onClick can look the book up again.
            holer.mCircleProgress.setOnClickListener(this);
            holer.mCircleProgress.setTag(i);
            PicassoManager.getInstance().displayBookIcon(purchaseBook.getCoverImagePath(),holer.img);
        } else {//footView 加载中 / 没有更多
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // mIsEndPage starts as true, so the footer shows the no-more view unless that flag is
            // cleared.
            if (mIsEndPage) {
                footerViewHolder.loadingView.setVisibility(View.GONE);
                footerViewHolder.noMoreView.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                footerViewHolder.noMoreView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * item 数量
     *
     * @return item size
     */
    @Override
    public int getItemCount() {
        // Adds one slot for the footer when it is enabled. With an empty list and the footer on,
        // the only row is the footer.
        if (mShowFooterView) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    /**
     * item view 类
     */
    public class BookItemViewHoler extends RecyclerView.ViewHolder {
        private ImageView img = null;
        private TextView date1 = null;
        private TextView date2 = null;
        private TextView date3 = null;
        private TextView txtDesc = null;
        private TextView freeText = null;
        private ImageView purchaseType = null;
        private CircleProgress mCircleProgress = null;
        private TextView surplusTimes = null;
        private LinearLayout linearMxb;
        private LinearLayout linearLayout;

        /**
         * Looks up the row's views once per holder, so binding only has to set values.
         */
        public BookItemViewHoler(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.scan_book_icon);
            date1 = (TextView) itemView.findViewById(R.id.scan_book_title);
            date2 = (TextView) itemView.findViewById(R.id.scan_book_size);
            date3 = (TextView) itemView.findViewById(R.id.scan_book_press);
            txtDesc = (TextView) itemView.findViewById(R.id.scan_book_desc);
            purchaseType = (ImageView) itemView.findViewById(R.id.iv_buy_way);
            linearMxb = (LinearLayout) itemView.findViewById(R.id.line_mxb);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.tv_surplus_inear);
            mCircleProgress = (CircleProgress) itemView.findViewById(R.id.cp_download_state);
            surplusTimes = (TextView) itemView.findViewById(R.id.tv_surplus);
            freeText = (TextView) itemView.findViewById(R.id.free_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's position at tap time. RecyclerView gives NO_POSITION
                    // (-1) while the row is being removed or before layout catches up with a
                    // change.
                    onItemClickListener.onClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * footer view 类
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup loadingView;
        public ViewGroup noMoreView;

        public FooterViewHolder(View view) {
            super(view);
            // Both state views sit in the same footer layout, and binding toggles them so that
            // exactly one is visible.
            loadingView = (ViewGroup) view.findViewById(R.id.rl_loading);
            noMoreView = (ViewGroup) view.findViewById(R.id.rl_noMore);
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores taps that come within 500 ms of the last accepted one, and the timestamp is
        // shared by all rows. A quick double tap on any widgets therefore starts at most one
        // unlock.
        if (System.currentTimeMillis() - mCurrentTime < 500)
            return;
        mCurrentTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.cp_download_state://下载或解锁 文件按钮
                // The tag was stored as an Integer at bind time. Parsing its string form gives
                // back that position, which is used to fetch the book from the current list.
                int position = Integer.parseInt(v.getTag().toString());
                final PurchaseBook book = mList.get(position);
                if (book != null) {
                    // Each accepted tap creates a new UnlockBook with the host activity and the
                    // tapped book.
                    new UnlockBook(mContext, book).unLockAndDownload(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This only changes the count. The caller has to notify the adapter for the footer row to
     * appear or disappear.
     */
    public void setShowFooterView(boolean showFooterView) {
        mShowFooterView = showFooterView;
    }


    /**
     * 点击自定义接口
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }


}
