/*
 * Stand-in for the (forked) multi-image-selector library, which no registry serves: the builder
 * starts MultiImageSelectorActivity, a plain picker of the pictures or videos on the device, which
 * returns the picked paths as the "select_result" string list.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_VIDEO = "video";
    private boolean mMulti;
    private boolean mOnlyVideo;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /**
     * Ignores the argument, so no camera entry appears, unlike the library, which adds one when it
     * is true.
     */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector allowRecording(boolean allow) {
        return this;
    }

    public MultiImageSelector onlyShowVideo(boolean onlyVideo) {
        mOnlyVideo = onlyVideo;
        return this;
    }

    public MultiImageSelector showVideo(boolean show) {
        return this;
    }

    public MultiImageSelector showDetail(boolean show) {
        return this;
    }

    public MultiImageSelector single() {
        mMulti = false;
        return this;
    }

    public MultiImageSelector multi() {
        mMulti = true;
        return this;
    }

    public MultiImageSelector selectedStatusByNum() {
        return this;
    }

    /**
     * Ignores the paths, unlike the library, which opens with them already selected.
     */
    public MultiImageSelector origin(ArrayList<String> selected) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getContext()), requestCode);
    }

    private Intent intent(Context context) {
        return new Intent(context, MultiImageSelectorActivity.class)
                .putExtra(EXTRA_MULTI, mMulti).putExtra(EXTRA_VIDEO, mOnlyVideo);
    }
}
