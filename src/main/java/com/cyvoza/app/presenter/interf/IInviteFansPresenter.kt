/*
 * Declares one argument-free call that loads the invite fans list.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IInviteFansPresenter :BasePresenter{
    fun getInviteFansList()

}
