/*
 * Recycler list item that holds an order's details and a flag for team orders.
 */
package com.cyvoza.app.modle.recycler.orderdetail

import com.cyvoza.app.modle.bean.OrderDetailInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

class OrderDetailAddressItem(val orderDetailInfo: OrderDetailInfo,
                             val isTeam: Boolean) : BaseRecyclerItem()
