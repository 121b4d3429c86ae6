/*
 * Presenter contract with two requests, getData and getService, both taking no arguments.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ICommonMyPresenter : BasePresenter {

    fun getData()

    fun getService()
}
