/*
 * Search callbacks: hot keywords with a success flag, and a history list that may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.HotKeywordInfo

interface SearchView {

    fun onHotResponse(isSuccess: Boolean, hotKeywordInfo: HotKeywordInfo?)

    fun onHistoryResponse(list: List<String>?)
}
