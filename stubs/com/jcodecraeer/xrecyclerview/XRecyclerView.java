/*
 * Stand-in for XRecyclerView (com.jcodecraeer), which no registry serves: a RecyclerView whose
 * adapter is wrapped with a refresh header at position 0 (as the original's WrapAdapter does, so
 * callers subtract 1 from adapter positions) and a load-more footer at the end. Pulling down at
 * the top or setRefreshing(true) asks for a refresh; the footer scrolled into view asks for more
 * (a list that fits the screen asks for nothing).
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private float mDownY = -1;
    private WrapAdapter mWrapAdapter;
    private String mLoadingMoreText = "正在加载...";

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** The footer's text while more is loading (this copy's form of the original's setFootViewText). */
    public void setLoadingMoreFooterText(String text) {
        mLoadingMoreText = text;
    }

    /**
     * Ignores the style in this stub; the library's XRecyclerView applies it to the refresh
     * header's progress indicator.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Ignores the style in this stub; the library's XRecyclerView applies it to the load-more
     * footer's progress indicator.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && mPullRefreshEnabled && !mRefreshing && mLoadingListener != null) {
            mRefreshing = true;
            mNoMore = false;
            mLoadingListener.onRefresh();
        } else if (!refreshing) {
            mRefreshing = false;
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void cancelRefresh() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && mDownY >= 0) {
            if (e.getRawY() - mDownY > getHeight() / 4f && !canScrollVertically(-1)) {
                setRefreshing(true);
            }
            mDownY = -1;
        }
        return super.onTouchEvent(e);
    }

    /** Called after a scroll, and after a layout that changed which rows show. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mWrapAdapter != null && mWrapAdapter.hasFooter() && getChildCount() < mWrapAdapter.getItemCount()
                && findViewHolderForAdapterPosition(mWrapAdapter.getItemCount() - 1) != null
                && !mNoMore && !mLoadingMore && !mRefreshing && mLoadingListener != null) {
            mLoadingMore = true;
            // asked after the layout, which may not change the adapter
            post(new Runnable() {
                @Override
                public void run() {
                    mLoadingListener.onLoadMore();
                }
            });
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mAdapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            return mLoadingMoreEnabled && mAdapter.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            return 1 + mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position > mAdapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(view) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                ((TextView) holder.itemView).setText("正在刷新...");
                // The header is a plain text row in this stub, with a height of 0 unless a refresh
                // is running, unlike the library's animated pull-down header.
                holder.itemView.getLayoutParams().height = mRefreshing ? LayoutParams.WRAP_CONTENT : 0;
            } else if (type == TYPE_FOOTER) {
                ((TextView) holder.itemView).setText(mNoMore ? "没有更多了" : mLoadingMoreText);
            } else {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
