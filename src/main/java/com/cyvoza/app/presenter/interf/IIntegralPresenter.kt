package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

/**
 * Presenter for the paged integral goods list.
 */
interface IIntegralPresenter :BasePresenter{
    fun integralGood(page: Int, type: Int)
}
