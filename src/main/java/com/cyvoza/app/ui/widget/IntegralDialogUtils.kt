package com.cyvoza.app.ui.widget

import android.content.Context
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.DetailIntegralInfo

/**
 * 获得（或扣除）积分的提示弹窗。
 */
class IntegralDialogUtils {

    /**
     * Shows the integral change, e.g. "+10积分" or "-10积分", with its remark; onDismiss runs
     * once the dialog is closed, however it is closed.
     */
    fun show(context: Context, info: DetailIntegralInfo, onDismiss: (() -> Unit)? = null) {
        val dialog = MidDialog(context, R.layout.dialog_integral)
        // A loss already carries its own minus sign, so only a gain gets a prefix: 10 shows as
        // "+10积分", -10 as "-10积分", and 0 as "0积分".
        val sign = if (info.integral > 0) "+" else ""
        dialog.findViewById<TextView>(R.id.integral_dialog_integral).text = "$sign${info.integral}积分"
        dialog.findViewById<TextView>(R.id.integral_dialog_remark).text = info.remark
        dialog.findViewById<TextView>(R.id.integral_dialog_ok).setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.show()
    }
}
