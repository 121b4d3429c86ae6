/*
 * Sends two sharing requests through HttpService: it shows the result of addshareIntegral as a
 * toast, and it fetches a shortened URL. Both go through the ShareIntegralView held in a public
 * nullable property, which destroyView clears.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.ShortUrlInfo
import com.cyvoza.app.presenter.interf.IShareIntegralPresenter
import com.cyvoza.app.ui.view.ShareIntegralView
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import org.json.JSONObject

class ShareIntegralPresenter(var shareIntegralView : ShareIntegralView?):IShareIntegralPresenter {

    override fun addshareIntegral() {

        HttpService.addshareIntegral(object : HoCallback<String>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                // The message is read from the raw JSON, not from response.msg. A null json shows
                // nothing, and a body that is not a JSON object makes the JSONObject constructor
                // throw JSONException.
                if (json != null) {
                   val jsonObject=JSONObject(json)
                    shareIntegralView?.showToast(jsonObject.optString("msg"))
                }

            }

            override fun onRequestError(code: String) {
            }
        })
    }

    override fun destroyView() {
        shareIntegralView?.let{
            shareIntegralView =null
        }
    }

    override fun getShortUrl(url: String) {
        HttpService.getShortUrl(url, object : HoCallback<ShortUrlInfo>(false) {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ShortUrlInfo>) {
                // Missing data and a missing shortUrl both become an empty string, the same value
                // a failed request sends.
                shareIntegralView?.onShortUrl(response.data?.shortUrl.orEmpty())
            }

            override fun onRequestError(code: String) {
                shareIntegralView?.onShortUrl("")
            }
        })
    }
}
