/*
 * Builds its whole screen from one button that opens the book detail page for the book whose guid
 * was passed in.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/** The magic-glass experience prompt (extra guid): its button opens the experience book's detail. */
public class OpenMgExperienceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button open = new Button(this);
        open.setText("体验魔镜");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenMgExperienceActivity.this, BookDetailActivity.class);
                // The incoming "guid" extra is passed on under the "bookGUID" key.
                intent.putExtra("bookGUID", getIntent().getStringExtra("guid"));
                startActivity(intent);
                // Finishing removes the prompt, so going back from the detail page skips it.
                finish();
            }
        });
        setContentView(open);
    }
}
