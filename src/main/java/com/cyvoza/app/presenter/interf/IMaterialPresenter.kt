/*
 * Declares paged material by commodity and type, and liking one material by id.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMaterialPresenter : BasePresenter {

    fun materialLike(materialId: Int)

    fun material(commodityId: Int, page: Int, type: Int)
}
