/*
 * Declares paged integral detail records filtered by type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMyEndorsementPointsPresenter :BasePresenter{
    fun integralDetail(page: Int, type: Int)
}
