/*
 * Shows a payment-completed screen. It reads an order id and amount from the launching intent,
 * shows the formatted amount, then asks the presenter for the order's goods behind a loading
 * dialog. When the goods arrive, each one is drawn as a row in a container and also copied into a
 * list that is passed on when the user opens the order detail. Back from the toolbar or the system
 * button opens PreviewOrderActivity and closes this screen.
 */
package com.cyvoza.app.ui.activity

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PaySuccessGoodInfo
import com.cyvoza.app.modle.bean.PaySuccessOtherInfo
import com.cyvoza.app.presenter.impl.PayResultPresenter
import com.cyvoza.app.ui.view.PayResultView
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.activity_pay_result.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class PayResultActivity : BaseActivity(), PayResultView {
    private val mPresenter by lazy { PayResultPresenter(this) }
    private val mInflater by lazy { LayoutInflater.from(this) }
    private var mOrderId = 0
    /**
     * Filled only in onGoodListResponse, so tapping the order link before that response passes an
     * empty list.
     */
    private val mGoodList: MutableList<OrderInfo.ListBean> by lazy { ArrayList<OrderInfo.ListBean>() }
    override fun getLayoutRes(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        mImmersionBar
                .statusBarView(top_view)
                .statusBarDarkFont(false, 0.2f)
                .init()
        toolbar.setTitle("支付完成")
        toolbar.setOnBackClickListener {
            backEvent()
        }
    }

    override fun onBackPressed() {
        backEvent()
    }

    override fun initData() {
        // Defaults to 0 when the extra is missing, and the presenter is then queried with 0.
        mOrderId = intent.getIntExtra("ORDER_ID", 0)
        val price = intent.getDoubleExtra("PRICE", 0.0)
        tv_price.text = "¥" + Utils.doubleFromat(price)
        // The dialog is hidden at the start of onGoodListResponse, whether the request succeeded
        // or not.
        showDelayDialog()
        mPresenter.getGoodList(mOrderId)
    }

    override fun initListener() {
        tv_order.onClick {
            startActivity<OrderDetailActivity>(
                    "ORDER_ID" to mOrderId,
                    "GOOD_LIST" to mGoodList,
                    "IS_TEAM" to false)
        }
        tv_recommend.onClick {
            startActivity<MainActivity>("INDEX" to 2)
        }
    }

    override fun onDetailIntegralResult(data: DetailIntegralInfo?) {
    }

    override fun onPaySuccessOterResponse(isSuccess: Boolean, data: PaySuccessOtherInfo?) {
    }

    override fun onGoodListResponse(isSuccess: Boolean, data: List<PaySuccessGoodInfo>?) {
        hideDelayDialog()
        if (isSuccess) {
            // Rows are cleared only on success. On failure the earlier rows stay, and on success
            // with null data the container is emptied while mGoodList keeps its previous contents.
            ll_good_container.removeAllViews()
            data?.let {
                mGoodList.clear()
                it.forEach {
                    // Only these six fields are copied. Other ListBean fields keep their defaults.
                    val l = OrderInfo.ListBean()
                    l.totalPrice = it.totalPrice
                    l.quantity = it.quantity
                    l.propertyValue = it.propertyValue
                    l.price = it.price
                    l.logoPath = it.logoPath
                    l.commodityName = it.commodityName
                    mGoodList.add(l)
                    // Passing the container with attachToRoot false gives the row the container's
                    // layout params; it is attached explicitly by addView below.
                    val v = mInflater.inflate(R.layout.item_pay_result_good, ll_good_container, false)
                    val iv = v.findViewById(R.id.iv_image) as ImageView
                    val tvName = v.findViewById(R.id.tv_name) as TextView
                    val tvSpec = v.findViewById(R.id.tv_spec) as TextView
                    val tvCount = v.findViewById(R.id.tv_count) as TextView
                    Global.displayImage(it.logoPath, iv)
                    tvName.text = it.commodityName
                    tvSpec.text = it.propertyValue
                    // For example, a quantity of 3 shows "x3".
                    tvCount.text = "x" + it.quantity
                    ll_good_container.addView(v)
                }
            }
        }
    }

    private fun backEvent() {
        // Back always starts PreviewOrderActivity instead of returning down the stack, and finish
        // removes this screen.
        startActivity<PreviewOrderActivity>()
        finish()
    }
}
