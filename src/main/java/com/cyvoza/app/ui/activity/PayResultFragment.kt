/*
 * Shows the result of a payment: it reads an order id and a price from its arguments, shows the
 * price, and asks the presenter for the order's goods, extra info and integral details. The
 * presenter answers through the PayResultView callbacks. These fill the goods rows, the advert
 * banner and the recommendation grid, and for deposit orders they replace the default tip. Back
 * presses pop this fragment, while the order and recommend buttons lead to the order list or to
 * tab 2 of the main fragment.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.DetailIntegralInfo
import com.cyvoza.app.modle.bean.GoodInfo
import com.cyvoza.app.modle.bean.Advert
import com.cyvoza.app.modle.bean.PaySuccessGoodInfo
import com.cyvoza.app.modle.bean.PaySuccessOtherInfo
import com.cyvoza.app.presenter.impl.PayResultPresenter
import com.cyvoza.app.ui.adapter.GoodListAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.fragment.MainFragment
import com.cyvoza.app.ui.holder.PaySuccessBannerHolder
import com.cyvoza.app.ui.view.PayResultView
import com.cyvoza.app.ui.widget.IntegralDialogUtils
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.activity_pay_result.*

/**
 * 支付结果页面
 */
class PayResultFragment : BaseFragment(), PayResultView {

    // Created on first use in initData and bound to this fragment as its view, so its callbacks
    // land in the methods below.
    private val mPresenter: PayResultPresenter by lazy {
        PayResultPresenter(this)
    }

    // Taken from the ORDER_ID argument and falls back to 0 when the key is absent.
    private var mOrderId: Int = 0

    // Lazy, so it is built from baseActivity only when the first goods response arrives, after the
    // fragment is attached.
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(baseActivity)
    }

    // A null result is ignored, and a new dialog helper is built for each non-null result.
    override fun onDetailIntegralResult(data: DetailIntegralInfo?) {
        if (data != null) {
            val integralDialogUtils = IntegralDialogUtils()
            integralDialogUtils.show(baseActivity,data)
        }
    }

    override fun initView() {
        super.initView()
        toolbar.setTitle("支付完成")
        toolbar.setOnBackClickListener { backEvent() }
        // This is the default tip, and onGoodListResponse overwrites it when any item has handsel
        // status 2.
        val spanned = Html.fromHtml("关注“<font color='#FF838B'>代言甄选</font>”微信公众号，或绑定手机号（我的-<font color='#FF838B'>设置</font>中完善），时刻获取订单最新进度喔~")
        tv_pay_success_tip.text = spanned
    }

    private fun backEvent() {
        pop()
    }

    // Returning true consumes the press, so only backEvent's pop runs.
    override fun onBackPressedSupport(): Boolean {
        backEvent()
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pay_result
    }


    // The three requests run only when arguments is non-null. newInstance always sets a Bundle, so
    // through it they run, with order id 0 and price 0.0 if the keys are missing.
    override fun initData() {
        val arguments = arguments
        if (arguments != null) {
            mOrderId = arguments.getInt("ORDER_ID", 0)
            val doubleValue = arguments.getDouble("PRICE", 0.0)
            tv_price.text = "¥${Utils.doubleFromat(doubleValue)}"
            // The loading dialog is shown once, but both the goods and the other-info callbacks
            // dismiss it.
            showDelayDialog()
            mPresenter.getGoodList(mOrderId)
            mPresenter.getOtherInfo(mOrderId)
            mPresenter.detailIntegral(mOrderId)
        }
    }

    override fun initListener() {
        Utils.setOnSingleClickListener(tv_order) {
            val bundle =  Bundle()
            // INDEX 2 is handed to the order list, and startWithPop removes this fragment as the
            // list opens.
            bundle.putInt("INDEX", 2)
            baseActivity.startWithPop(OrderListFragment.newInstance(bundle))
        }

        Utils.setOnSingleClickListener(tv_recommend) {
            // The false flag keeps MainFragment on the stack, and the Runnable switches its tab
            // after the pop. It casts baseActivity to MainActivity, so this screen assumes that
            // host.
            baseActivity.popTo(MainFragment::class.java, false,Runnable{
                (baseActivity as MainActivity).mainFragment.changeIndex(2)
            })
        }
    }

    // On failure only the dialog is dismissed and the container keeps its contents. On success it
    // is cleared first, so a repeated response does not duplicate rows.
    override fun onGoodListResponse(isSuccess: Boolean, data: List<PaySuccessGoodInfo>?) {
        dismissDelayDialog()
        if (isSuccess) {
            ll_good_container.removeAllViews()
            var handselStatus = 0
            var handsel = 0.0
            var handselDeductPriceAll = 0.0
            var tailPayTime = ""
            if (data != null) {
                // For statuses [1, 2, 1], the values come from the first item, are overwritten by
                // the second and then frozen, so the third item's values are ignored. If no item
                // has status 2, the last item's values are kept but never shown.
                for (i in data) {
                    // Values are taken from items until one with handsel status 2 is found
                    if (handselStatus != 2) {
                        handselStatus = i.handselStatus
                        handsel = i.handsel
                        handselDeductPriceAll = i.handselDeductPrice
                        tailPayTime = i.tailPayTime
                    }
                    val inflate = mInflater.inflate(R.layout.item_pay_result_good,
                            ll_good_container, false)

                    val ivLogo = inflate.findViewById<View>(R.id.iv_logo) as ImageView
                    val tvName = inflate.findViewById<View>(R.id.tv_name) as TextView
                    val tvSpec = inflate.findViewById<View>(R.id.tv_spec) as TextView
                    val tvCount = inflate.findViewById<View>(R.id.tv_count) as TextView

                    Global.displayImage(i.logoPath, ivLogo)
                    tvName.text = i.commodityName
                    tvSpec.text = i.propertyValue
                    tvCount.text = "x${i.quantity}"

                    ll_good_container.addView(inflate)
                }
                // Replaces both the result title and the default tip from initView with the
                // deposit amount, the deduction and the tail payment time.
                if (handselStatus == 2) {
                    tv_result_tip.text = "预定金支付成功"
                    tv_pay_success_tip.text = Html.fromHtml(
                            "<font color=\"#3E3E3E\">恭喜你，已获¥$handsel 元抵¥ $handselDeductPriceAll 购买资格！请于</font> " +
                                    "<font color=\"#FF838B\">$tailPayTime </font>" +
                                    "<font color=\"#3E3E3E\">期间完成支付尾款。</font>")
                }
            }
        }
    }

    override fun onPaySuccessOterResponse(isSuccess: Boolean, data: PaySuccessOtherInfo?) {
        dismissDelayDialog()
        if (isSuccess) {
            if (data != null) {
                if (data.payAdvertList != null) {
                    // The banner is found through view and cast to ConvenientBanner<Advert>
                    // without a check.
                    val banner = view?.findViewById<View>(R.id.banner) as ConvenientBanner<Advert>
                    banner.visibility = View.VISIBLE
                    banner.setPages(object : CBViewHolderCreator {
                        override fun getLayoutId(): Int {
                            return R.layout.item_localimage
                        }

                        override fun createHolder(itemView: View?): PaySuccessBannerHolder<Advert>
                                = PaySuccessBannerHolder(baseActivity, itemView)
                    }, data.payAdvertList)
                    // Looping, indicators and auto turning are enabled only for two or more
                    // adverts, so a single advert stays still.
                    if ((data.payAdvertList?.size ?: 0) > 1) {
                        banner.setCanLoop(true)
                        banner.setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)).startTurning()
                    } else {
                        banner.setCanLoop(false)
                    }
                }
                // With a null or empty list, the label and the grid keep the visibility the layout
                // gave them.
                if (data.recommendCommodityList.isNullOrEmpty().not()) {
                    tv_recommend_val.visibility  = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    recyclerView.isNestedScrollingEnabled = false  //禁止滚动
                    val mGoodListAdapter = GoodListAdapter(R.layout.item_good_grid, data.recommendCommodityList)
                    recyclerView.adapter = mGoodListAdapter
                    mGoodListAdapter.setOnItemClickListener { adapter, view, position ->
                        val itemData1 = adapter.getItem(position) as GoodInfo
                        val bundle = Bundle()
                        bundle.putInt("ID",itemData1.commodityId)
                        baseActivity.start(GoodDetailFragment.newInstance(bundle))
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while this fragment's views still exist.
        mPresenter.destroyView()
        super.onDestroyView()
    }

    companion object {
        /**
         * A null args becomes an empty Bundle, so arguments is never null and initData always
         * sends its requests.
         */
        fun newInstance(args: Bundle? = null): PayResultFragment {
            val fragment = PayResultFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

}
