/*
 * Adds parameterless requests for search history and hot searches to BasePresenter.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ISearchPresenter: BasePresenter{
    fun getHistory()

    fun getHot()
}
