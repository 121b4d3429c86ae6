package com.cyvoza.app.photoview.view.listener;

import android.view.View;

/**
 * A long press on the picture at index in the big-picture preview; true consumes it.
 */
public interface OnBigImageLongClickListener {
    /**
     * Returning false leaves the press unconsumed, the same as having no listener.
     */
    boolean onLongClick(View view, int index);
}
