/*
 * Adds a single parameterless welfare request to BasePresenter.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ISpokeMyFPresenter : BasePresenter {
    fun getWelfare()
}
