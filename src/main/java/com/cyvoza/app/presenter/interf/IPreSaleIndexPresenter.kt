/*
 * Declares one argument-free call that loads the pre-sale index.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPreSaleIndexPresenter : BasePresenter {
    fun getPreSaleIndex()
}
