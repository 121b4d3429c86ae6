/*
 * Builds and sends order reviews, and uploads review pictures, for a CommentView. submitComment
 * flattens every order item into indexed form fields on one HttpParams and posts them in a single
 * request. uploadImage sends one file and reports the server path of the stored image.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.cyvoza.app.presenter.interf.ICommentPresenter
import com.cyvoza.app.ui.view.CommentView
import com.lzy.okgo.model.HttpParams
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import java.io.File

class CommentPresenter(
        private var mView: CommentView?
) : ICommentPresenter {

    override fun submitComment(orderId: Int, data: MutableList<OrderInfo.ListBean>, mLogisticScore: Float) {
        val params = HttpParams()
        // The logistics rating is truncated, not rounded, and the same value goes to every item:
        // 4.5 becomes 4 and is sent as logisticsScore for each entry.
        val score = mLogisticScore.toInt()
        params.put("commodityOrderId", orderId)
        // Items become indexed fields, so two items give comment[0].orderDetailId,
        // comment[0].content and so on, then the same keys under comment[1]. With an empty list,
        // only commodityOrderId is sent.
        data.forEachIndexed { index, it ->
            params.put("comment[$index].orderDetailId", it.orderDetailId)
            // Joins the pictures' URLs with commas and no trailing comma, for example three
            // pictures give "a,b,c"; the "add picture" cell is left out.
            val picPathStr = it.picMultiInfoList.filter { pic -> pic.itemType == PicMultiInfo.TYPE_PIC }
                    .joinToString(",") { pic -> pic.picUrl }
            params.put("comment[$index].picPath", picPathStr.toString())
            // The item's own rating is truncated the same way, so 3.9 is sent as 3.
            params.put("comment[$index].describeScore", it.score.toInt())
            params.put("comment[$index].content", it.content)
            params.put("comment[$index].logisticsScore", score)
        }
        HttpService.comment(params, object : HoCallback<DetailIntegralInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<DetailIntegralInfo>) {
                mView?.onCommentResponse(true, response.msg,response.data)
            }

            override fun onRequestError(code: String) {
                mView?.onCommentResponse(false, "",null)
            }
        })
    }

    override fun uploadImage(file: File) {
        HttpService.uploadFile(file, 2, object : HoCallback<ImageInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ImageInfo>) {
                // A success reply that carries no data is reported to the view as an upload error.
                response.data?.let { mView?.onUploadSuccess(it.path) } ?: mView?.onUploadError()
            }

            override fun onRequestError(code: String) {
                mView?.onUploadError()
            }
        })
    }

    override fun destroyView() {
        if (mView != null) {
            mView = null
        }
    }


}
