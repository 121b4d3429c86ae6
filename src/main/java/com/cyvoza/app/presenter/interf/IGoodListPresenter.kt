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
}
