/*
 * Supplies the search screen with hot keywords fetched from the server and with a search history
 * kept locally in preferences. Both reach SearchView only while it is attached.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.HotKeywordInfo
import com.cyvoza.app.presenter.interf.ISearchPresenter
import com.cyvoza.app.ui.view.SearchView
import com.cyvoza.app.utils.PreferenceUtils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class SearchPresenter(private var mView: SearchView?) : ISearchPresenter {
    override fun destroyView() {
        mView?.let {
            mView = null
        }
    }

    override fun getHot() {
        HttpService.hotKeyword(object : HoCallback<HotKeywordInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<HotKeywordInfo>) {
                mView?.onHotResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onHotResponse(false, null)
            }
        })
    }

    override fun getHistory() {
        val history = PreferenceUtils.getString(Global.sContext, "SEARCH_HISTORY")

        // The history is stored as one string joined by #, so "shoes#bag" yields [shoes, bag]. An
        // empty string maps to null because splitting it would give one empty entry.
        val historyArray = if (history.length > 0) {
            history.split("#")
        } else null

        mView?.onHistoryResponse(historyArray)
    }
}
