/*
 * Wraps a list of Banner values as one recycler list entry.
 */
package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.bean.Banner
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

data class PresellBannerItem(val picList : List<Banner>) : BaseRecyclerItem(){
}
