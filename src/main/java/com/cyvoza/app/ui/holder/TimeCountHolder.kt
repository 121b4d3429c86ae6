package com.cyvoza.app.ui.holder

import android.os.CountDownTimer
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A list row that may run a countdown (e.g. the time left to pay an order). The timer belongs to
 * the row, so a recycled row can stop the countdown of the item it showed before.
 */
class TimeCountHolder(view: View) : BaseViewHolder(view) {
    /**
     * Null while no countdown is stored for this row.
     */
    var countDownTimer: CountDownTimer? = null
}
