/*
 * Declares one argument-free call that loads area info.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IPreviewAreaPresenter :BasePresenter{
    fun getAreaInfo()
}
