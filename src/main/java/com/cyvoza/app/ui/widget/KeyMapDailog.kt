/*
 * Builds a title-less dialog whose only content is a plain EditText, pinned to the bottom edge at
 * full screen width and as tall as that field.
 */
package com.cyvoza.app.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText

/**
 * 底部的文字输入弹窗，弹出时同时弹出软键盘；键盘收起时由页面关闭它。
 */
class KeyMapDailog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(EditText(requireContext()))
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // ALWAYS_VISIBLE asks for the keyboard whenever this window gets input focus, so
            // nothing has to request it for the EditText.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        return dialog
    }
}
