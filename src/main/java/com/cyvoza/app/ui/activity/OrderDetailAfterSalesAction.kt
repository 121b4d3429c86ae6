/*
 * Opens the after-sales service selection screen for one order line, passing the line's
 * orderDetailId, the activity's mOrderId and a FROM flag naming the order-detail screen.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import com.cyvoza.app.modle.bean.OrderDetailInfo
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.startActivity

suspend fun CoroutineScope.orderDetailAfterSalesAction(activity: OrderDetailActivity, listBean: OrderDetailInfo.WarehouseListBean.ListBean, view: View?, orderDetailInfo: OrderDetailInfo) {
    activity.startActivity<AfterSalesServiceSelectActivity>("ORDER_DETAIL_ID" to listBean.orderDetailId, "ORDER_ID" to activity.mOrderId, "FROM" to AfterSalesServiceSelectActivity.FROM_ORDER_DETAIL)
}
