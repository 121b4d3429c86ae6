/*
 * Wraps a list of PublishLi values as one recycler list entry.
 */
package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.bean.PublishLi
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

data class PresellNewGoodItem(val newGoods : List<PublishLi>) : BaseRecyclerItem(){
}
