/*
 * Recycler list item that holds the details of one order.
 */
package com.cyvoza.app.modle.recycler.orderdetail

import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

class OrderDetailPreSaleItem(val orderDetailInfo: OrderDetailInfo) : BaseRecyclerItem()
