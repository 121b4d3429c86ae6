/*
 * One lazily created instance shows short toasts with the application context of whatever context
 * it is given; a null context shows nothing.
 */
package com.cyvoza.app.photoview.tool.ui

import android.content.Context
import android.widget.Toast

/**
 * Short toasts of the picture preview.
 */
class ToastUtil private constructor() {

    fun _short(context: Context?, text: String) {
        if (context == null) return
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val sInstance by lazy { ToastUtil() }

        fun getInstance(): ToastUtil = sInstance
    }
}
