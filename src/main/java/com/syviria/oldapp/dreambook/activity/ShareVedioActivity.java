/*
 * Shows the picture or video file at the image_url path and shares it. The back icon closes the
 * screen. The share icon builds an ACTION_SEND intent with a file Uri as EXTRA_STREAM and opens
 * the system chooser.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syviria.oldapp.dreambook.R;

import java.io.File;

/** Shares the newest picture or video of a book (extra "image_url") through the system's share sheet. */
public class ShareVedioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_vedio);
        final String path = getIntent().getStringExtra("image_url");
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MIME type is chosen from the file extension: a path ending in .mp4 is sent
                // as video/mp4, and anything else as image/jpeg.
                Intent send = new Intent(Intent.ACTION_SEND).setType(path.endsWith(".mp4") ? "video/mp4" : "image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(send, null));
            }
        });
    }
}
