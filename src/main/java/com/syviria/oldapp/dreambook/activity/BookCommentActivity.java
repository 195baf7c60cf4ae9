/*
 * Builds a scrolling list with one row per comment from the "list" extra, each row made by a
 * single BookDetailCommentSnippet. On finishing, it returns RESULT_OK with the isGrade and
 * gradeStar values it was started with.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syviria.oldapp.dreambook.model.BookComment;
import com.syviria.oldapp.dreambook.view.snippet.BookDetailCommentSnippet;

import java.util.ArrayList;

/**
 * All comments of a book (extras list, BookGUID, pageIndex, pageSize, count, isGrade, gradeStar);
 * it hands the grading state back.
 */
public class BookCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        BookDetailCommentSnippet snippet = new BookDetailCommentSnippet(this);
        ArrayList<BookComment> comments = getIntent().getParcelableArrayListExtra("list");
        // A missing list extra leaves the page as an empty scroll view.
        if (comments != null) {
            for (BookComment comment : comments) {
                list.addView(snippet.getCommentItemView(comment));
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    public void finish() {
        // Because finish itself is overridden, leaving by the back key also returns RESULT_OK.
        // Nothing here changes the grading state, so the caller gets back its own extras, or false
        // and 0 where they were absent.
        Intent data = new Intent();
        data.putExtra("isGrade", getIntent().getBooleanExtra("isGrade", false));
        data.putExtra("gradeStar", getIntent().getIntExtra("gradeStar", 0));
        setResult(RESULT_OK, data);
        super.finish();
    }
}
