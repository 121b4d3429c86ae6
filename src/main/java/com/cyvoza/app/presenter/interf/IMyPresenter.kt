/*
 * Declares two argument-free loads, getData and getProfile.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMyPresenter : BasePresenter {
     fun getData()

     fun getProfile()
}
