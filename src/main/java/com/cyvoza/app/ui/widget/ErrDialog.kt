/*
 * Reads json with JSONObject when built and shows its msg; OK only dismisses. A missing msg shows
 * empty text, while text that is not a JSON object throws from the constructor.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.widget.TextView

import com.cyvoza.app.R

import org.json.JSONObject

/**
 * 商品下架（接口返回 503）的提示弹窗：json 是那次接口返回的原文，弹窗显示其中的 msg。
 */
class ErrDialog(context: Context, json: String) : MidDialog(context, R.layout.dialog_err) {

    init {
        findViewById<TextView>(R.id.err_dialog_message).text = JSONObject(json).optString("msg")
        findViewById<TextView>(R.id.err_dialog_ok).setOnClickListener { dismiss() }
    }
}
