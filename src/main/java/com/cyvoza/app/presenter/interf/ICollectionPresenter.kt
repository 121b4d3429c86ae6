/*
 * Declares paged collection lists by type, and collecting a commodity by its id.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface ICollectionPresenter : BasePresenter {

    fun collectionList(type: Int, page: Int)

    fun collect(commodityId: Int)
}
