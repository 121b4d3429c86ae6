/*
 * Recycler list item holding one integer status; as a data class, its equality compares status.
 */
package com.cyvoza.app.modle.recycler.orderdetail

import com.cyvoza.app.modle.recycler.BaseRecyclerItem

data class OrderDetailStatusItem(val status: Int) : BaseRecyclerItem()
