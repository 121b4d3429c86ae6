/*
 * Declares a product detail screen's calls on top of AddAndBuyPresenter, covering detail,
 * favourites, notices, cart count and spec loads.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IGoodDetailPresenter : BasePresenter, AddAndBuyPresenter {
    fun getGoodDetail(commodityId: Int)

    fun collect(commodityId: Int)

    fun getService()

    fun notice(commodityId: Int)

    fun getCartNum()

    fun sharingGift()

    /**
     * This form takes no type; the two-argument overload carries one back with the answer.
     */
    fun getGoodSpec(commodityId: Int)

    /**
     * The type is handed back with the answer (GoodDetailActivity).
     */
    fun getGoodSpec(commodityId: Int, type: Int)
}
