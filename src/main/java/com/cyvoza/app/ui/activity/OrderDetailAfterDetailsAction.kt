/*
 * Opens the after-sales details screen for one order line, passing that line's orderDetailId as
 * REFUND_ID and tagging the caller as OrderDetailActivity.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.cyvoza.app.modle.bean.OrderDetailInfo
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.startActivity

suspend fun CoroutineScope.orderDetailAfterDetailsAction(activity: OrderDetailActivity, listBean: OrderDetailInfo.WarehouseListBean.ListBean, view: View?, orderDetailInfo: OrderDetailInfo) {
    activity.startActivity<AfterDetailsActivity>("REFUND_ID" to listBean.orderDetailId, "type" to "OrderDetailActivity")
}
