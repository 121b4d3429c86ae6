/*
 * Declares after-sales calls: updating a refund's status with logistics fields, and paging refund
 * lists, where from defaults to 0.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAfterSalesServicePresenter : BasePresenter {

    fun updateRefund(orderRefundId: Int, status: Int, logisticsCompany: String, logisticsNumber: String, companyCode: String)

    fun refundList(page: Int, type: Int, from: Int = 0)

}
