/*
 * Declares an order preview screen's calls: creating an order from a CreateOrderRequestParam or
 * from single fields, loading area info and freight, uploading images and paying.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter
import com.cyvoza.app.modle.bean.CreateOrderRequestParam
import java.io.File

interface IPreviewOrderPresenter : BasePresenter {

    /**
     * Neither createOrder form has a body, so every implementer must supply both.
     */
    fun createOrder(createOrderRequestParam: CreateOrderRequestParam)

    /**
     * The same order built from single fields, as the activity screen passes them.
     */
    fun createOrder(previewId: String, couponId: Int, isIntegral: Boolean, realName: String, phone: String, province: String,
                    city: String, district: String, address: String, idCard: String, idCardOpposite: String,
                    idCardPositive: String, message: String, idName: String)

    fun getAreaInfo()

    fun uploadImage(file: File)

    fun pay(orderId: Int, payWay: Int, handselStatus: Int)

    fun getFreight(previewId: String, province: String)
}
