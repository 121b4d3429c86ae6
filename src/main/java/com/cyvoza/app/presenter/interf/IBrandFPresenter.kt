/*
 * Presenter contract with a single call that loads the brand list.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IBrandFPresenter : BasePresenter {

    fun brandList()

}
