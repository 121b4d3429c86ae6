/*
 * Recycler list item that carries one order's details for display.
 */
package com.cyvoza.app.modle.recycler.orderdetail

import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

class OrderDetailAmountItem(val orderDetailInfo: OrderDetailInfo) : BaseRecyclerItem()
