/*
 * Adds category loading and a paged goods query filtered by keyword, kind, price range and order
 * type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ISpeakerGoodPresenter : BasePresenter {

    fun getCategory()

    fun speakerGood(keyword: String,kindId:Int, startPrice:String,endPrice:String, orderType:Int,page:Int,loadType:Int)
}
