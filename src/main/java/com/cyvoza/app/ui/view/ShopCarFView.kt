/*
 * Shopping cart callbacks for the cart contents, specs, quantity edits, an order preview,
 * discounts, coupons, recommended goods and adding to the cart. Each call pairs a success flag
 * with a payload or a message, and most payloads may be null.
 */
package com.cyvoza.app.ui.view

import com.cyvoza.app.modle.bean.ConfirmOrderInfo
import com.cyvoza.app.modle.bean.CouponDialogInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.modle.bean.ShopCarInfo

interface ShopCarFView {

    fun onShopCarResponse(isSucceed: Boolean, shopCarInfo: ShopCarInfo?)

    fun onSpecResponse(isSucceed: Boolean, specInfo: GoodSpecInfo?)

    /**
     * Position pairs an Int with a nullable Int, and addNum is passed back with it.
     */
    fun onModifyResponse(isSucceed: Boolean, position: Pair<Int, Int?>, addNum: Int)

    fun onEditResponse(isSucceed: Boolean, code: String)

    fun onPreviewOrderResponse(isSucceed: Boolean, body: ConfirmOrderInfo?, message: String)

    fun onDiscountResponse(isSuccess: Boolean, message: String?)

    /**
     * Gets only a flag, while showCouponDialog also receives the coupon data, which may be null.
     */
    fun onCouponInit(isSucceed: Boolean)

    fun showCouponDialog(isSucceed: Boolean, list: CouponDialogInfo?)

    fun onGetCouponResponse(isSuccess: Boolean, message: String)

    fun onRecommendCommodity(isSuccess: Boolean, list: List<GoodInfo>?)

    fun onAddCarResponse(isSuccess: Boolean, message: String)
}
