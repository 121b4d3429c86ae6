/*
 * A MidDialog on the dialog_edit_name layout. Its four views are looked up once, when the dialog
 * is built. Callers set the title, the starting text and the label and action of each button, then
 * read message when the user confirms.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.cyvoza.app.R

/**
 * 输入一行文字的弹窗（昵称、地址标签）：标题、输入框、取消和确认按钮。
 */
class EditNameDialog(context: Context) : MidDialog(context, R.layout.dialog_edit_name) {
    private val tvTitle = findViewById<TextView>(R.id.edit_name_dialog_title)
    private val etContent = findViewById<EditText>(R.id.edit_name_dialog_content)
    private val tvNo = findViewById<TextView>(R.id.edit_name_dialog_no)
    private val tvYes = findViewById<TextView>(R.id.edit_name_dialog_yes)

    /**
     * 输入框当前的文字
     */
    val message: String
        get() = etContent.text.toString()

    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    /**
     * 输入框的初始文字，光标放在末尾
     */
    fun setContent(content: String) {
        etContent.setText(content)
        // Puts the cursor after the last character. For "abc" the selection is 3, so typing
        // continues the given text.
        etContent.setSelection(etContent.text.length)
    }

    fun setNoOnclickListener(str: String, onNoOnclickListener: onNoOnclickListener) {
        tvNo.text = str
        // Neither button closes the dialog by itself; the listener has to call dismiss when it
        // should close.
        tvNo.setOnClickListener { onNoOnclickListener.onNoClick() }
    }

    fun setYesOnclickListener(str: String, onYesOnclickListener: onYesOnclickListener) {
        tvYes.text = str
        tvYes.setOnClickListener { onYesOnclickListener.onYesClick() }
    }

    /**
     * Declared as fun interfaces so Kotlin callers can pass a lambda for either button.
     */
    fun interface onNoOnclickListener {
        fun onNoClick()
    }

    fun interface onYesOnclickListener {
        fun onYesClick()
    }
}
