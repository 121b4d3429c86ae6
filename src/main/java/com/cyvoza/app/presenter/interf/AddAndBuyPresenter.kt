package com.cyvoza.app.presenter.interf

/**
 * Add-to-cart and buy-now, shared by the presenters behind the spec dialog (BuyBottomDialog).
 */
interface AddAndBuyPresenter {

    /**
     * shopcarId -1 adds a new cart row.
     */
    fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int)

    /**
     * 0 in any of the optional ids means "none": no group buying, no other person's group, no
     * booking activity, the default address.
     */
    fun buyNow(commodityDetailId: Int, quantity: Int, groupBuyingId: Int = 0, groupListId: Int = 0,
               bookingActivityId: Int = 0, addressId: Int = 0)
}
