/*
 * Drives a product comment screen: liking a comment and paging its comment list. The like result
 * carries the list position back, so the view can update that one row without knowing which
 * request finished. List pages go to refresh or append by response.type, and every failure path
 * reports to the GoodCommentView. destroyView detaches the view.
 */
package com.cyvoza.app.presenter.impl

import android.text.TextUtils
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.presenter.interf.IGoodCommentPresenter
import com.cyvoza.app.ui.view.GoodCommentView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class GoodCommentPresenter(mView: GoodCommentView?) : IGoodCommentPresenter {
    private var mView: GoodCommentView? = mView

    override fun commentLike(commodityCommentId: Int, position: Int) {
        HttpService.commentLike(commodityCommentId, object : HoCallback<String>(true) {
            override fun handleSuccess(
                json: String?,
                response: HoBaseResponse<String>
            ) {
                // -1 when the server sends no like count
                val count = if (!TextUtils.isEmpty(response.dataStr)) {
                    // TextUtils.isEmpty is true for both null and "", so the non-null assertion
                    // runs only on a non-empty string; a dataStr of "12" gives a count of 12.
                    response.dataStr!!.toInt()
                } else -1

                mView?.onLikeResponse(true, count, position)
            }

            override fun onRequestError(code: String) {
                // The failure path reuses -1 as the count and keeps the position so the view can
                // restore that row.
                mView?.onLikeResponse(false, -1, position)
            }

        })
    }

    override fun goodCommentList(
        type: Int,
        commodityId: Int,
        commodityCommentId: String?,
        page: Int,
        loadType: Int
    ) {
        HttpService.goodCommentList(
            type,
            commodityId,
            commodityCommentId ?: "",
            page,
            object : HoCallback<List<GoodCommentInfo>>(loadType) {
                override fun handleSuccess(
                    json: String?,
                    response: HoBaseResponse<List<GoodCommentInfo>>
                ) {
                    // INIT_DATA replaces the list and LOAD_MORE appends; any other response.type
                    // is ignored.
                    if (response.type == BasePresenter.INIT_DATA) {
                        mView?.onRefresh(response.data)
                    } else if (response.type == BasePresenter.LOAD_MORE) {
                        mView?.onLoadMore(response.data)
                    }
                }

                override fun onRequestError(code: String) {
                    mView?.onLoadFail()
                }

            })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }
}
