/*
 * Shows book categories in a RecyclerView. Each row has a name, a description, a formatted book
 * count and, when an icon URL is present, an icon loaded through PicassoManager. A row tap
 * resolves the holder's current adapter position to a BookCategory and passes it to the listener
 * given to setOnItemClickListener.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.manager.PicassoManager;
import com.syviria.oldapp.dreambook.model.BookCategory;

import java.util.List;

public class BookCategoryAdapter extends RecyclerView.Adapter<BookCategoryAdapter.BookCategoryViewHolder> {

    /**
     * Holds the caller's list by reference, so changes to it appear after the caller notifies the
     * adapter.
     */
    private List<BookCategory> items;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BookCategory bookCategory);
    }

    public BookCategoryAdapter(Context context, List<BookCategory> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public BookCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.book_category_item_layout, parent, false);
        return new BookCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookCategoryViewHolder holder, int position) {
        BookCategory bookCategory = items.get(position);
        holder.categoryName.setText(bookCategory.getName());
        holder.categoryDesc.setText(bookCategory.getDescription());
        // The total_books_2 string is formatted with the category's book count.
        holder.categoryCount.setText(context.getResources().getString(R.string.total_books_2,bookCategory.getBookCount()));

        // An empty or null icon URL skips loading, so a recycled holder keeps the icon it showed
        // before.
        if (!TextUtils.isEmpty(bookCategory.getIcon())) {
            PicassoManager.getInstance().displayBookIcon(bookCategory.getIcon(),holder.categoryIcon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BookCategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryIcon;

        public TextView categoryName;

        public TextView categoryDesc;

        public TextView categoryCount;

        public ImageView arrow;

        public BookCategoryViewHolder(View itemView) {
            super(itemView);

            categoryIcon = (ImageView) itemView.findViewById(R.id.iv_category_icon);

            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);

            categoryDesc = (TextView) itemView.findViewById(R.id.tv_category_desc);

            categoryCount = (TextView) itemView.findViewById(R.id.tv_count);

            arrow = (ImageView) itemView.findViewById(R.id.iv_category_arrow);

            // The listener is attached once per holder and looks up the item when tapped, so it
            // follows whichever category the holder was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(items.get(getAdapterPosition()));
                }
            });
        }
    }
}
