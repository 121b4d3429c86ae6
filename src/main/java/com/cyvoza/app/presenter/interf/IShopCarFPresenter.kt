/*
 * Declares shopping-cart operations over BasePresenter: listing, recommendations, state edits,
 * quantity changes, coupons, discount counts, specs, order confirmation and adding items, with id
 * sets passed as single Strings.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

import kotlin.Pair

interface IShopCarFPresenter: BasePresenter {

    fun getShopCarList()

    fun recommendCommodity()

    fun editCarState(ids:String,isCollect:Boolean)

    fun modifyNum(commodityDetailId:Int,quantity:Int,shopcarId:Int,position:Pair<Int,Int>)

    fun getCoupon(couponId:Int)

    fun coupon(type:Int)

    fun discountCount(sids:String,totalPrice:Double)

    fun getGoodSpec(commodityId:Int)

    fun getConfirmOrder(sids: String)

    fun addShopCar(commodityDetailId: Int, quantity: Int, shopcarId: Int)

}
