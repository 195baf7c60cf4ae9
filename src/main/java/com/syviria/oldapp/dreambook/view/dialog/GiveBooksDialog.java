/*
 * Lists the given books by name and waits for the take button, which records in preferences that
 * the gift was taken, closes the dialog and then calls the callback.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.util.PreferenceKit;

import java.util.List;

/** Offers a new device its gift books; taking them reports the result to the caller. */
public class GiveBooksDialog extends Dialog {
    private final List<Book> mBooks;
    private final ResultCallback mCallback;

    public GiveBooksDialog(Context context, List<Book> books, ResultCallback callback) {
        super(context);
        mBooks = books;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_give_books);
        // Not cancelable, so back and outside taps do nothing and the take button is the only way
        // out.
        setCancelable(false);
        LinearLayout list = findViewById(R.id.give_book_list);
        // One plain TextView per book, in list order; the padding is in pixels, and an empty list
        // shows no names.
        for (Book book : mBooks) {
            TextView name = new TextView(getContext());
            name.setText(book.getBookName());
            name.setPadding(0, 8, 0, 8);
            list.addView(name);
        }
        findViewById(R.id.give_book_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the callback runs, so code in onResult already sees
                // it.
                PreferenceKit.putBoolean(getContext(), ".has_get_give_book", true);
                dismiss();
                mCallback.onResult();
            }
        });
    }

    public interface ResultCallback {
        void onResult();
    }
}
