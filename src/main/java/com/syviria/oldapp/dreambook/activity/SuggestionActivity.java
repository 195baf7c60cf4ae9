package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/**
 * Feedback on a book: names the book, page and card type the reader hands in; sending hands the
 * text, headed by the book's name and GUID, to the device's mail or message apps.
 */
public class SuggestionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        final String about = in.getStringExtra("bookName") + " " + getString(R.string.feedback_page, in.getIntExtra("currentIndex", 0))
                + (in.getStringExtra("cardType") == null ? "" : " " + in.getStringExtra("cardType"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(about);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, about + " (" + in.getStringExtra("bookGUID") + ")")
                    .putExtra(Intent.EXTRA_TEXT, text.getText().toString()), null));
            finish();
        });
        root.addView(title);
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }
}
