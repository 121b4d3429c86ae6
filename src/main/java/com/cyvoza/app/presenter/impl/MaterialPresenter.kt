/*
 * Loads pages of material for a commodity and sends likes, reporting results to a nullable view
 * that destroyView clears so late replies go nowhere. The type given to material goes into the
 * callback and comes back as response.type, which chooses between refreshing the list and
 * appending to it.
 */
package com.cyvoza.app.presenter.impl

import android.text.TextUtils
import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.MaterialInfo
import com.cyvoza.app.presenter.interf.IMaterialPresenter
import com.cyvoza.app.ui.view.MaterialView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class MaterialPresenter(mView: MaterialView?) : IMaterialPresenter {

    private var mView: MaterialView? = null

    init {
        this.mView = mView
    }

    /**
     * 素材点赞
     */
    override fun materialLike(materialId: Int) {
        HttpService.materialLike(materialId, object : HoCallback<String>(true) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // An empty dataStr gives a like count of -1, the same value the failure path
                // reports.
                val likeNum: Int = if (!TextUtils.isEmpty(response.dataStr)) {
                    Integer.parseInt(response.dataStr!!)
                } else {
                    -1
                }
                mView?.onLikeResponse(true, likeNum)
            }

            override fun onRequestError(code: String) {
                mView?.onLikeResponse(false, -1)
            }
        })
    }

    /**
     * 获取素材
     */
    override fun material(commodityId: Int, page: Int, type: Int) {
        // page is sent to the server, while type is handed only to the callback constructor.
        HttpService.materialStore(commodityId, page, object : HoCallback<List<MaterialInfo>>(type) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<List<MaterialInfo>>) {
                // Replies whose type is neither INIT_DATA nor LOAD_MORE are dropped, and data is
                // passed on even when it is null.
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
        if (null != mView) {
            mView = null
        }
    }
}
