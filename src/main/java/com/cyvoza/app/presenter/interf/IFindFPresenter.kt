/*
 * Presenter contract whose one request fetches a found list for an ids string.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IFindFPresenter : BasePresenter {

    fun getFoundList(ids:String)
}
