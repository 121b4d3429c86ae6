package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

/**
 * Presenter for the paged integral goods list.
 */
interface IIntegralPresenter :BasePresenter{
    fun integralGood(page: Int, type: Int)

    fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int)

    fun buyNow(commodityDetailId: Int, quantity: Int)

    /**
     * type is handed back to the view with the spec.
     */
    fun getGoodSpec(commodityId: Int, type: Int)
}
