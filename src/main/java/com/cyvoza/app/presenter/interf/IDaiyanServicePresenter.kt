/*
 * Declares one argument-free getService call, a name the order and delivery detail presenters also
 * declare.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IDaiyanServicePresenter : BasePresenter {

     fun getService()
}
