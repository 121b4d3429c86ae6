/*
 * Declares a product's comment list and liking one comment, with a list position passed alongside
 * the id.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IGoodCommentPresenter : BasePresenter {

    fun commentLike(commodityCommentId: Int, position: Int)

    /**
     * commodityCommentId is nullable because the four-argument form passes null, so
     * implementations must handle it missing.
     */
    fun goodCommentList(type: Int, commodityId: Int, commodityCommentId : String?, page: Int, loadType: Int)

    /**
     * The form without a comment id (GoodCommentActivity).
     */
    fun goodCommentList(type: Int, commodityId: Int, page: Int, loadType: Int) =
        goodCommentList(type, commodityId, null, page, loadType)
}
