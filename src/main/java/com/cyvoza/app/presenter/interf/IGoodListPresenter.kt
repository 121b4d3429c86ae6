package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

/**
 * Presenter for the goods list. It takes every filter at once, so callers must pass a value for
 * each filter even when it does not apply.
 */
interface IGoodListPresenter :BasePresenter{

    fun getGoodList(
        type: Int,
        kindId: Int,
        brandId: Int,
        commodityId: Int,
        keyword: String,
        orderType: Int,
        preferenActivityId: Int,
        couponId: Int,
        isFull: Boolean,
        fullActivityId: Int,
        page: Int
    )

    /**
     * The form without the full-reduction filter (GoodListActivity): isFull false, no full activity.
     */
    fun getGoodList(type: Int, kindId: Int, brandId: Int, commodityId: Int, keyword: String, orderType: Int,
                    preferenActivityId: Int, couponId: Int, page: Int) =
        getGoodList(type, kindId, brandId, commodityId, keyword, orderType, preferenActivityId, couponId, false, -1, page)

    /**
     * 商品规格 for the list's spec dialog; the type is handed back with the answer.
     */
    fun getGoodSpec(commodityId: Int, type: Int)
}
