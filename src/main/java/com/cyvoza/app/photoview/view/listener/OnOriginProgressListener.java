package com.cyvoza.app.photoview.view.listener;

import android.view.View;

/**
 * Drives the custom progress layout (ImagePreview.setProgressLayoutId) while an original picture
 * downloads. Written in Java because the preview screen hands over its layout as a nullable view
 * while implementers take it as a plain View.
 */
public interface OnOriginProgressListener {
    /**
     * @param parentView the inflated progress layout
     * @param progress   0 to 100
     */
    void progress(View parentView, int progress);

    /**
     * The original's download has ended; parentView is the same layout that was given to progress.
     */
    void finish(View parentView);
}
