/*
 * Stand-in picker of the multi-image-selector library (see MultiImageSelector): lists the
 * pictures (jpg, jpeg, png) or the videos (mp4) in the device's Pictures, DCIM and Movies
 * folders; a tap returns one path, or in multi mode ticks it and "OK" returns the ticked paths.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private final ArrayList<String> mPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean multi = getIntent().getBooleanExtra(MultiImageSelector.EXTRA_MULTI, false);
        boolean video = getIntent().getBooleanExtra(MultiImageSelector.EXTRA_VIDEO, false);
        // Lists only the files directly inside these three folders, not their subfolders, unlike
        // the library, which reads the device's images from the media store.
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName().toLowerCase();
                if (video ? name.endsWith(".mp4") : name.matches(".*\\.(jpg|jpeg|png)")) {
                    mPaths.add(files[i].getPath());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        // Shows bare file paths in a list, unlike the library's grid of thumbnails.
        list.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, mPaths));
        list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        Button ok = new Button(this);
        ok.setText("OK");
        root.addView(ok);
        root.addView(list);
        setContentView(root);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) {
                ArrayList<String> one = new ArrayList<>();
                one.add(mPaths.get(position));
                finishWith(one);
            }
        });
        ok.setOnClickListener(v -> {
            ArrayList<String> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; checked != null && i < mPaths.size(); i++) {
                if (checked.get(i)) {
                    picked.add(mPaths.get(i));
                }
            }
            finishWith(picked);
        });
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        finish();
    }
}
