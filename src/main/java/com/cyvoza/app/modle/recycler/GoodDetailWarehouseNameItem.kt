package com.cyvoza.app.modle.recycler

/**
 * @Description  商品详情-仓库名称
 */
data class GoodDetailWarehouseNameItem(val warehouseName: String) : BaseRecyclerItem()
