/*
 * Declares paged coupon lists filtered by status and type.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IMyCouponFPresenter : BasePresenter {
    fun couponList(status: Int, page: Int, type: Int)
}
