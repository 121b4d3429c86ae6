/*
 * Downloads the list of areas, stores it in the shared Global.sAreainfos, and then tells the
 * PreviewAreaView only whether the load worked. The view receives a flag, never the list itself,
 * and replies that arrive after destroyView are dropped.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AreaInfo
import com.cyvoza.app.presenter.interf.IPreviewAreaPresenter
import com.cyvoza.app.ui.view.PreviewAreaView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

class PreviewAreaPresenter(private var mView: PreviewAreaView?) : IPreviewAreaPresenter {

    override fun getAreaInfo() {
        HttpService.getAreaInfo(object : HoCallback<List<AreaInfo>>() {

            override fun handleSuccess(json: String?, response: HoBaseResponse<List<AreaInfo>>) {
                // A reply without data leaves the previous Global.sAreainfos untouched but still
                // reports success to the view.
                if (null != response.data) {
                    Global.sAreainfos = response.data as MutableList<AreaInfo>
                }
                if (null != mView) {
                    mView!!.onAreaInfoResponse(true)
                }
            }

            // On failure Global.sAreainfos is not changed, so an earlier list stays in place.
            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onAreaInfoResponse(false)
                }
            }
        })
    }

    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
