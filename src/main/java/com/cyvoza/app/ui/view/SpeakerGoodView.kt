/*
 * Speaker goods callbacks: a category list with a flag, refreshed and load-more goods lists that
 * may be null, and a load failure.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.modle.bean.SpeakerGoodInfo

interface SpeakerGoodView {

    fun onCategoryResponse(isSuccess: Boolean, categoryList: List<CategoryInfo>?)

    fun onRefresh(list: List<SpeakerGoodInfo>?)

    fun onLoadMore(list: List<SpeakerGoodInfo>?)

    fun onLoadFail()
}
