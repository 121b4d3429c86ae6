/*
 * Adds a parameterless share-integral call and a short-URL lookup for a given URL.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IShareIntegralPresenter : BasePresenter {

    fun addshareIntegral()

    fun getShortUrl(url:String)
}
