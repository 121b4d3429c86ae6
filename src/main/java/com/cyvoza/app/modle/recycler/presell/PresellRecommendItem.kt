package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.bean.Recommend
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description         新品预售推荐
 */
data class PresellRecommendItem(val recommends : List<Recommend>) : BaseRecyclerItem(){
}
