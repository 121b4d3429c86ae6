/*
 * Declares one call that loads a refund's detail by orderRefundId and a type string.
 */
package com.cyvoza.app.presenter.interf

import com.cyvoza.app.base.BasePresenter

interface IAfterDetailPresenter :BasePresenter{
    fun refundDetail(orderRefundId: Int, type: String)
}
