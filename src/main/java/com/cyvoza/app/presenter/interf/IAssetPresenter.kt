/*
 * Declares a single argument-free call that loads asset data for the view.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAssetPresenter : BasePresenter {
    fun getAssetData()
}
