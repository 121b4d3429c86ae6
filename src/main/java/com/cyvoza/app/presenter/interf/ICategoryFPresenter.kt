/*
 * Declares one argument-free call that loads category data for its view.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ICategoryFPresenter : BasePresenter {
    fun getCategory()
}
