package com.cyvoza.app.photoview.view.listener;

import android.view.View;

/**
 * A tap on the picture at index in the big-picture preview.
 */
public interface OnBigImageClickListener {
    /**
     * index is the page position, counted from 0 in the preview's list.
     */
    void onClick(View view, int index);
}
