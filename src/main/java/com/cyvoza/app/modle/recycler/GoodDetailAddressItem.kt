/*
 * Wraps an address string for a list row; refresh overwrites it in place.
 */
package com.cyvoza.app.modle.recycler

/**
 * 地址
 */
data class GoodDetailAddressItem(var address: String) : BaseRecyclerItem() {
    fun refresh(address: String){
        this.address = address
    }
}
