package com.syviria.oldapp.dreambook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.FlashCardsActivity;
import com.syviria.oldapp.dreambook.activity.MXRARActivity;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.unlock.UnlockBook;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The shelf's books with their download state. A tap downloads or resumes a book that is not
 * downloaded (through UnlockBook: a book still to buy opens its pay dialog), pauses one that is
 * downloading and opens a downloaded one in the reader; in edit mode a tap selects the book. A
 * book of cards (type "103", 智能卡) opens in the card reader, its category being its card type
 * (CARD_TYPE's order).
 */
public class ShelfAdapter extends RecyclerView.Adapter<ShelfAdapter.Holder> {
    protected final Activity mActivity;
    protected final List<Book> mBooks;
    private final Set<String> mSelected = new LinkedHashSet<>();
    private EditListener mEditListener;

    /** The shelf's edit mode: whether it is on, and the books selected in it. */
    public interface EditListener {
        boolean isEditing();

        void onEditSelectChange(Set<String> selectedGuids);
    }

    public ShelfAdapter(Activity activity, List<Book> books) {
        mActivity = activity;
        mBooks = books;
    }

    public void setEditListener(EditListener editListener) {
        mEditListener = editListener;
    }

    public Set<String> getSelected() {
        return mSelected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.item_shelf_book, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Book book = mBooks.get(position);
        holder.name.setText(book.getBookName());
        holder.state.setText(stateText(book));
        holder.itemView.setSelected(mSelected.contains(book.getGUID()));
        Glide.with(mActivity).load(book.getCoverImagePath()).into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener != null && mEditListener.isEditing()) {
                    onEditClick(book);
                } else {
                    onBookClick(book);
                }
            }
        });
    }

    protected void onEditClick(Book book) {
        if (!mSelected.remove(book.getGUID())) {
            mSelected.add(book.getGUID());
        }
        notifyDataSetChanged();
        if (mEditListener != null) {
            mEditListener.onEditSelectChange(mSelected);
        }
    }

    private void onBookClick(Book book) {
        MXRDownloadManager manager = MXRDownloadManager.getInstance(mActivity);
        if (book.getLoadState() == 0 || book.getLoadState() == 2) {
            manager.ctrlDownloadToPause(book.getGUID(), true);
        } else if (book.getLoadState() != 3) {
            new UnlockBook((FragmentActivity) mActivity, book).unLockAndDownload(0);
        } else {
            mActivity.startActivity(new Intent(mActivity, "103".equals(book.getBookType()) ? FlashCardsActivity.class : MXRARActivity.class)
                    .putExtra("guid", book.getGUID()).putExtra("bookName", book.getBookName()).putExtra("cardType", book.getBookCategory()));
        }
    }

    /** What the book's download shows: done (with an update waiting), its percent, paused, waiting, failed or not yet. */
    private String stateText(Book book) {
        LoadInfor infor = MXRDownloadManager.getInstance(mActivity).getLoadInfor(book.getGUID());
        switch (book.getLoadState()) {
            case 3:
                return mActivity.getString(R.string.shelf_state_downloaded);
            case -2:
                return mActivity.getString(book.getDownloadPercent() >= 100 ? R.string.shelf_state_update : R.string.shelf_state_none);
            case 2:
                return mActivity.getString(R.string.shelf_state_downloading, (int) book.getDownloadPercent());
            case 0:
                return mActivity.getString(R.string.shelf_state_waiting);
            case 1:
                return mActivity.getString(infor != null && infor.getPauseReason() == MXRDownloadManager.PAUSE_BY_FAILURE
                        ? R.string.shelf_state_failed : R.string.shelf_state_paused);
            default:
                return mActivity.getString(R.string.shelf_state_none);
        }
    }

    @Override
    public int getItemCount() {
        return mBooks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.shelf_book_cover);
            name = view.findViewById(R.id.shelf_book_name);
            state = view.findViewById(R.id.shelf_book_state);
        }
    }
}
