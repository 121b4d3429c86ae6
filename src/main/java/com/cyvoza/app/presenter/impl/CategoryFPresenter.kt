/*
 * Fetches the goods category list for a CategoryFView, reporting success with the response data or
 * failure with null. Every callback uses the view through a safe call, so replies that arrive
 * after destroyView are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.CategoryInfo
import com.cyvoza.app.presenter.interf.ICategoryFPresenter
import com.cyvoza.app.ui.view.CategoryFView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class CategoryFPresenter(
        private var mView: CategoryFView?
) : ICategoryFPresenter {

    /**
     * The view is set only in the constructor, so once it is cleared here this presenter can no
     * longer report anything.
     */
    override fun destroyView() {
        if (mView != null) mView = null
    }

    override fun getCategory() {
        HttpService.goodCategory(object : HoCallback<List<CategoryInfo>>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<CategoryInfo>>) {
                mView?.onCategoryResponse(true, response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onCategoryResponse(false, null)
            }
        })
    }
}
