package com.cyvoza.app.modle.recycler.presell

import com.cyvoza.app.modle.bean.Brand
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description 新品品牌
 */
data class PresellBrandItem(val brands: List<Brand>) : BaseRecyclerItem(){
}
