/*
 * Wraps a list of PreSale values as one recycler list entry.
 */
package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.bean.PreSale
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

data class PresellNewBookItem(val newBooks : List<PreSale>) : BaseRecyclerItem(){
}
