/*
 * Drives the order preview screen: freight for a province, order creation, payment, the area list
 * and image upload, each reported to the PreviewOrderView. Every operation is a single HttpService
 * request whose callback checks the nullable view when it fires, so destroyView silences replies
 * still in flight. Freight and payment read response.dataStr and parse it here, while the other
 * calls use the typed response.data.
 */
package com.cyvoza.app.presenter.impl

import com.cyvoza.app.modle.bean.AliPayInfo
import com.cyvoza.app.modle.bean.CreateOrderInfo
import com.cyvoza.app.modle.bean.CreateOrderRequestParam
import com.cyvoza.app.modle.bean.ImageInfo
import com.cyvoza.app.modle.bean.PayInfo
import com.cyvoza.app.presenter.interf.IPreviewOrderPresenter
import com.cyvoza.app.ui.view.PreviewAreaView
import com.cyvoza.app.ui.view.PreviewOrderView
import com.google.gson.Gson
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService
import org.json.JSONObject
import java.io.File

class PreviewOrderPresenter(private var mView: PreviewOrderView?) : IPreviewOrderPresenter {

    override fun getFreight(previewId: String, province: String) {
        HttpService.getFreight(previewId, province, object : HoCallback<String>(true) {

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                var jsonObject = JSONObject(response.dataStr)
                // With dataStr {"freight":12.5} the view gets 12.5; if the key is missing,
                // optDouble yields NaN, and on a request error the view gets 0.0 instead.
                var freight = jsonObject.optDouble("freight")
                if (null != mView) {
                    mView!!.onFreightResponse(true, freight)
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onFreightResponse(false, 0.0)
                }
            }
        })
    }

    override fun pay(orderId: Int, payWay: Int, handselStatus: Int) {
        // handselStatus is only passed through to HttpService.pay as its last argument.
        HttpService.pay(orderId, payWay, object : HoCallback<String>(true) {

            override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                var jsonStr = response.dataStr
                var gson = Gson()
                try {
                    // payWay 1 is parsed into AliPayInfo and sent to onPayAliResponse; any other
                    // value is parsed into PayInfo and sent to onPayResponse, both along with
                    // response.code.
                    if (payWay == 1) {
                        var aliPayInfo = gson.fromJson(jsonStr, AliPayInfo::class.java)
                        if (null != mView) {
                            mView!!.onPayAliResponse(true, response.code, aliPayInfo)
                        }
                    } else {
                        var payInfo = gson.fromJson(jsonStr, PayInfo::class.java)
                        if (null != mView) {
                            mView!!.onPayResponse(true, response.code, payInfo)
                        }
                    }
                } catch (e: Exception) {
                    if (null != mView) {
                        mView!!.onPayResponse(false, "数据解析异常。", null)
                    }
                }
            }

            override fun onRequestError(code: String) {
                if (null != mView) {
                    mView!!.onPayResponse(false, code, null)
                }
            }
        }, handselStatus)
    }

    override fun createOrder(createOrderRequestParam: CreateOrderRequestParam) {
        // The param object is flattened into positional arguments whose order must match
        // HttpService.createOrder; realBalance is sent in its toString form.
        HttpService.createOrder(createOrderRequestParam.realBalance.toString(), createOrderRequestParam.previewId, createOrderRequestParam.mCouponId,
                createOrderRequestParam.isIntegral, createOrderRequestParam.mRealName, createOrderRequestParam.mPhone, createOrderRequestParam.mProvince,
                createOrderRequestParam.mCity, createOrderRequestParam.mDistrict, createOrderRequestParam.mAddress, createOrderRequestParam.mIdCard,
                createOrderRequestParam.mIdCardOpposite, createOrderRequestParam.mIdCardPositive, createOrderRequestParam.mMessage,
                createOrderRequestParam.mIdName,
                object : HoCallback<CreateOrderInfo>() {

                    override fun handleSuccess(json: String?, response: HoBaseResponse<CreateOrderInfo>) {
                        if (null != mView) {
                            mView!!.onOrderCreated(true, response.data)
                        }
                    }

                    // The failure code is not passed on; the view only learns that creation failed
                    // and gets null.
                    override fun onRequestError(code: String) {
                        val isCancel = "501" == code
                        if (null != mView) {
                            mView!!.onOrderCreated(false, null)
                        }
                    }
                })
    }

    override fun createOrder(previewId: String, couponId: Int, isIntegral: Boolean, realName: String, phone: String, province: String,
                             city: String, district: String, address: String, idCard: String, idCardOpposite: String,
                             idCardPositive: String, message: String, idName: String) {
        // Builds the request object and reuses the overload above; realBalance is not set here, so
        // it keeps the value CreateOrderRequestParam() starts with.
        createOrder(CreateOrderRequestParam().also {
            it.previewId = previewId
            it.mCouponId = couponId
            it.isIntegral = isIntegral
            it.mRealName = realName
            it.mPhone = phone
            it.mProvince = province
            it.mCity = city
            it.mDistrict = district
            it.mAddress = address
            it.mIdCard = idCard
            it.mIdCardOpposite = idCardOpposite
            it.mIdCardPositive = idCardPositive
            it.mMessage = message
            it.mIdName = idName
        })
    }

    override fun getAreaInfo() {
        // A throwaway PreviewAreaPresenter does the work; its adapter reads mView only when the
        // reply arrives, so destroying this presenter also silences it, while Global.sAreainfos
        // still gets filled.
        PreviewAreaPresenter(object : PreviewAreaView {
            override fun onAreaInfoResponse(isSuccess: Boolean) {
                mView?.onAreaInfoResponse(isSuccess)
            }
        }).getAreaInfo()
    }

    override fun uploadImage(file: File) {
        HttpService.uploadFile(file, 2, object : HoCallback<ImageInfo>() {
            override fun handleSuccess(json: String?, response: HoBaseResponse<ImageInfo>) {
                // Non-null data with a view calls onUploadSuccess with its path; null data falls
                // through the elvis to onUploadError; with no view neither branch does anything.
                response.data?.let {
                    mView?.onUploadSuccess(it.path)
                } ?: mView?.onUploadError()
            }

            override fun onRequestError(code: String) {
                mView?.onUploadError()
            }
        })
    }

    override fun destroyView() {
        if (null != mView) {
            mView = null
        }
    }
}
