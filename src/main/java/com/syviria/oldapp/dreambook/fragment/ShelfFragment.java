/*
 * Shows one page of the bookshelf, chosen by the type that newInstance stores in the arguments.
 * onViewCreated builds either the grid adapter (shelf) or the child header page (last read). Both
 * pages register for downloads and bus events, and every event, resume and deletion refills mBooks
 * through loadBooks. Edit mode is shared state: mIsEditing is read back by the adapter and header
 * through isEditing, and mSelected mirrors the adapter's selection until deleteSelected uses it.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.ShelfAdapter;
import com.syviria.oldapp.dreambook.adapter.ShelfHeaderPageAdapter;
import com.syviria.oldapp.dreambook.manager.CollectionManager;
import com.syviria.oldapp.dreambook.manager.OttoBus;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.BusShelfChange;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.util.FileKit;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.db.DBBookShelfManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of the bookshelf. Type 2 is the shelf: every kept book (gift books once taken,
 * collected books from the server's collect list, downloads), with edit mode deleting the selected
 * books from the shelf and the disk. Type 0 is the last-read page: the books read, newest first,
 * in a ShelfHeaderPageFragment; in edit mode a tap takes a book off it.
 */
public class ShelfFragment extends Fragment implements IDownloadListener, ShelfAdapter.EditListener,
        ShelfHeaderPageAdapter.DeleteReadBookListener {
    /**
     * Only these two types are handled; onViewCreated treats any type other than TYPE_SHELF as the
     * last-read page.
     */
    public static final int TYPE_LAST_READ = 0;
    public static final int TYPE_SHELF = 2;
    private static final String TYPE = "type";

    private int mType;
    private boolean mIsEditing;
    /**
     * The same list instance is handed to ShelfAdapter, so clearing and refilling it and then
     * notifying updates the grid without a new adapter.
     */
    private final List<Book> mBooks = new ArrayList<>();
    /**
     * GUIDs copied from the adapter on each selection change; deleteSelected walks them.
     */
    private final Set<String> mSelected = new HashSet<>();
    private ShelfAdapter mAdapter;
    /**
     * Only one of mAdapter and mHeaderPage is created, depending on the type, which is why refresh
     * null-checks both.
     */
    private ShelfHeaderPageFragment mHeaderPage;
    private View mEmptyView;
    private View mDeleteView;

    /** The callbacks of the shelf's menu. */
    public interface MenuCallback {
        void edit();

        void updateBook();

        void purchasHistroy();

        void makeBook();
    }

    public static ShelfFragment newInstance(int type) {
        ShelfFragment fragment = new ShelfFragment();
        Bundle args = new Bundle();
        // Keeping the type in the arguments means it is read back in onViewCreated, also after the
        // fragment is recreated.
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance.
        mType = getArguments().getInt(TYPE);
        mEmptyView = view.findViewById(R.id.shelf_empty);
        mDeleteView = view.findViewById(R.id.shelf_delete);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        RecyclerView recycler = view.findViewById(R.id.shelf_recycler);
        if (mType == TYPE_SHELF) {
            mAdapter = new ShelfAdapter(getActivity(), mBooks);
            mAdapter.setEditListener(this);
            recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recycler.setAdapter(mAdapter);
            // Runs on every view creation of the shelf page; the gift list is removed once it has
            // been used, so later runs return early.
            takeGiftBooks();
            new CollectionManager(getContext()).getCollectList();
        } else {
            recycler.setVisibility(View.GONE);
            mHeaderPage = ShelfHeaderPageFragment.newInstance();
            mHeaderPage.setDeleteReadBookListener(this);
            mHeaderPage.setEditListener(this);
            // commitNow adds the child synchronously, so mHeaderPage is attached before loadBooks
            // below hands it the books.
            getChildFragmentManager().beginTransaction().add(R.id.shelf_header_container, mHeaderPage).commitNow();
        }
        MXRDownloadManager.getInstance(getContext()).registerDownloadListener(this);
        OttoBus.getInstance().register(this);
        loadBooks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs just after onViewCreated, so the first showing loads the books twice.
        loadBooks();
    }

    @Override
    public void onDestroyView() {
        MXRDownloadManager.getInstance(getContext()).unregisterDownloadListener(toString());
        OttoBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    /** The gift books the user took on the start go on the shelf, not yet downloaded. */
    private void takeGiftBooks() {
        Object gifts = FileKit.getObject(getContext(), ".give_book_list");
        // Nothing happens unless a saved list exists and the taken flag is set; otherwise the list
        // is kept for a later call.
        if (!(gifts instanceof List) || !PreferenceKit.getBoolean(getContext(), ".has_get_give_book", false)) {
            return;
        }
        for (Object gift : (List<?>) gifts) {
            Book book = (Book) gift;
            // Books already in the database are skipped; each new one gets shelf type 1 and an
            // order index one past the current maximum before it goes to the download manager.
            if (!MXRDBManager.getInstance(getContext()).isBookExist(book.getGUID())) {
                book.setShelfType(1);
                book.setOrderIndex(DBBookShelfManager.getInstance().getMaxOrderIndex(getContext()) + 1);
                MXRDownloadManager.getInstance(getContext()).ctrlAddPauseItemToFlow(book, false);
            }
        }
        // Removing the list makes the gifts be taken only once.
        FileKit.remove(getContext(), ".give_book_list");
    }

    /** Reads the page's books from the database again. */
    public void loadBooks() {
        // Bus and download callbacks can arrive while the fragment has no view; without this guard
        // the view fields below would be used before they are set.
        if (getView() == null) {
            return;
        }
        mBooks.clear();
        for (Book book : MXRDBManager.getInstance(getContext()).getAllBooks()) {
            // The shelf keeps every book, while the last-read page keeps only books with a read
            // time above 0; onDeleteReadBook sets it to 0 to drop a book from this page.
            if (mType == TYPE_SHELF || book.getReadTime() > 0) {
                mBooks.add(book);
            }
        }
        if (mType == TYPE_LAST_READ) {
            Collections.sort(mBooks, new Comparator<Book>() {
                @Override
                public int compare(Book a, Book b) {
                    // Descending order by read time: a book read at 300 comes before one read at
                    // 100.
                    return Long.compare(b.getReadTime(), a.getReadTime());
                }
            });
            mHeaderPage.setBooks(mBooks);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mEmptyView.setVisibility(mBooks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean isEmpty() {
        return mBooks.isEmpty();
    }

    /** Turns edit mode on or off; the host shows its finish button while it is on. */
    public void editChange(boolean isEdit) {
        mIsEditing = isEdit;
        // The delete button appears only on the shelf page; on the last-read page, deleting goes
        // through onDeleteReadBook.
        mDeleteView.setVisibility(isEdit && mType == TYPE_SHELF ? View.VISIBLE : View.GONE);
        Fragment parent = getParentFragment();
        if (parent instanceof ShelfPageFragment) {
            if (isEdit) {
                ((ShelfPageFragment) parent).showFinish();
            } else {
                ((ShelfPageFragment) parent).showMenu();
            }
            ((ShelfPageFragment) parent).setViewPageScrollEnable(!isEdit);
        }
        refresh();
    }

    public void clearEditItems() {
        mSelected.clear();
        if (mAdapter != null) {
            // The adapter's own selection is cleared too, so no stale checks are drawn after
            // refresh.
            mAdapter.getSelected().clear();
        }
        refresh();
    }

    /** Touches go on to the page's views. */
    public boolean onTouch(MotionEvent ev) {
        // Always returns false, so touches are never consumed here.
        return false;
    }

    @Override
    public boolean isEditing() {
        return mIsEditing;
    }

    @Override
    public void onEditSelectChange(Set<String> selectedGuids) {
        // Replaces the selection rather than merging, so it always matches the adapter's latest
        // set.
        mSelected.clear();
        mSelected.addAll(selectedGuids);
    }

    /** Deletes the selected books from the shelf and the disk, then leaves edit mode. */
    private void deleteSelected() {
        // With an empty selection nothing is deleted, but edit mode is still left and the books
        // are reloaded.
        for (String guid : mSelected) {
            DBBookShelfManager.getInstance().deleteBookAndData(getContext(), guid);
        }
        clearEditItems();
        // editChange(false) also restores the parent's menu and pager scrolling before the list is
        // reloaded.
        editChange(false);
        loadBooks();
    }

    @Override
    public void onDeleteReadBook(Book book) {
        // A read time of 0 removes the book from the last-read filter only; the book stays on the
        // shelf.
        book.setReadTime(0);
        MXRDBManager.getInstance(getContext()).updateBook(book);
        loadBooks();
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mHeaderPage != null) {
            mHeaderPage.update();
        }
    }

    /**
     * Any shelf change posted on OttoBus reloads the page.
     */
    @Subscribe
    public void onShelfChange(BusShelfChange change) {
        loadBooks();
    }

    @Override
    public void onUpdateQueueView() {
        loadBooks();
    }

    @Override
    public void onDownLoading(LoadInfor loadInfor) {
        loadBooks();
    }

    @Override
    public void onDownloadSuccessful(LoadInfor loadInfor) {
        loadBooks();
    }
}
