/*
 * Declares one argument-free call that loads the message center.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMsgCenterPresenter :BasePresenter{
    fun getMsgCenter()
}
