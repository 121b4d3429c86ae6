package com.cyvoza.app.modle.recycler.preview

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.recycler.BaseRecyclerItem

/**
 * @Description        商品信息
 */
data class PreviewGoodsItem(val list : List<ConfirmOrderInfo.StoreInfo>) : BaseRecyclerItem(){
}
