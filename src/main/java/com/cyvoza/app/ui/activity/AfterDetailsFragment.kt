/*
 * Shows the details of one after-sale refund request. initData reads the refund id and type from
 * the fragment arguments, shows a delay dialog and asks the presenter for the detail. The result
 * comes back through the AfterDetailView callback onRefreshDetail, which fills the text views,
 * copy buttons, refund-type icon and a goods list that it inflates row by row. loadData rebuilds
 * mTimeLineData, the list behind the horizontal timeline adapter, and then notifies the adapter.
 * onDestroyView detaches the presenter before the view is torn down.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AfterTimeLineInfo
import com.cyvoza.app.modle.bean.RefundDetailInfo
import com.cyvoza.app.presenter.impl.AfterDetailPresenter
import com.cyvoza.app.ui.adapter.AfterTimeLineAdapter
import com.cyvoza.app.ui.view.AfterDetailView
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_after_detail.*

class AfterDetailsFragment : BaseFragment(), AfterDetailView {

    override fun getLayoutRes(): Int = R.layout.activity_after_detail

    // Also serves as the toolbar title in initView.
    private val TAG = "退款详情"

    // Created on first use in initData and bound to this fragment as its AfterDetailView.
    private val mPresenter: AfterDetailPresenter by lazy { AfterDetailPresenter(this) }

    // Handed to mAdapter when the adapter is built. loadData clears and refills this same list
    // instead of replacing it, then calls notifyDataSetChanged.
    private val mTimeLineData: MutableList<AfterTimeLineInfo> by lazy { ArrayList<AfterTimeLineInfo>() }

    private val mAdapter by lazy { AfterTimeLineAdapter(R.layout.item_after_time_line, mTimeLineData) }

    // Built from baseActivity and used only to inflate the goods rows in onRefreshDetail.
    private val mInflater by lazy { LayoutInflater.from(baseActivity) }

    companion object {
        fun newInstance(args: Bundle?): AfterDetailsFragment {
            val fragment = AfterDetailsFragment()
            // A null args is replaced by an empty Bundle, so arguments is non-null and the apply
            // block in initData runs, with refundId 0 and type null.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }


    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(baseActivity)
        // Horizontal, so the timeline steps sit side by side in one row.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view.layoutManager = manager
        recycler_view.adapter = mAdapter
    }

    override fun initData() {
        arguments?.apply {
            // If a key is missing, the id is 0 and the type is null. Both are passed to the
            // presenter unchanged.
            val refundId = getInt("REFUND_ID", 0)
            val type = getString("type")
            // The dialog opens before the request. onRefreshDetail closes it whether the call
            // succeeded or not.
            showDelayDialog()
            mPresenter.refundDetail(refundId, type)
        }
    }

    override fun onRefreshDetail(isSucceed: Boolean, data: RefundDetailInfo?) {
        // The dialog is dismissed before anything else. If the call failed or data is null, no
        // view is touched and the screen keeps its earlier content.
        dismissDelayDialog()
        if (isSucceed && data != null) {
            tv_state.text = data.statusText
            // The balance part is added only when balanceAmount is non-empty and not exactly "0".
            // For example, payWay "W", thirdPartyAmount 10 and balance 5 give "W ¥10;  余额:¥5",
            // while a balance of "0" gives "W ¥10".
            val originalCode = if (data.balanceAmount.isNullOrEmpty() || data.balanceAmount == "0") {
                ""
            } else {
                ";  余额:¥${data.balanceAmount}"
            }
            tv_refund_money.text = "${data.payWay} ¥${data.thirdPartyAmount}$originalCode"
            // Held in locals so the copy-button lambdas below copy the codes from this response.
            val saleCode = data.orderCode
            val orderCode = data.originOrderCode
            tv_refund_code.text = "售后单号：$saleCode"
            tv_order_code.text = "原订单号：$orderCode"
            tv_post_time.text = "申请时间：${data.createTime}"
            tv_reason.text = "退款原因：${data.reason}"

            // The rejection line is hidden when refusedRemark is null or empty.
            if (TextUtils.isEmpty(data.refusedRemark)) {
                tv_feedback_reason.visibility = View.GONE
            } else {
                tv_feedback_reason.visibility = View.VISIBLE
                tv_feedback_reason.text = "驳回原因：${data.refusedRemark}"
            }

            tv_copy_refund_code.setOnSingleClickListener {
                // android.text.ClipboardManager.setText puts the plain order code on the
                // clipboard. The listener is set again on every refresh, replacing the previous
                // one.
                val cmb = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setText(saleCode)
                showToast("复制成功")
            }
            tv_copy_order_code.setOnSingleClickListener {
                val cmb = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setText(orderCode)
                showToast("复制成功")
            }
            //退款类型
            if (data.type != 1) {
                // Any type other than 1 is treated as return-and-refund and gets the box icon.
                iv_refund_type.setImageResource(R.mipmap.icon_box)
            } else {
                iv_refund_type.setImageResource(R.mipmap.icon_refund_money)
            }
            // The timeline is rebuilt from the same type and status, so the icon and the steps
            // agree.
            loadData(data.type, data.status)
            // Old rows are removed first, so a second successful refresh does not duplicate the
            // goods.
            ll_good_container.removeAllViews()
            data.list.forEach {
                // attachToRoot is false because the row is added explicitly with addView once its
                // fields are filled.
                val view = mInflater.inflate(R.layout.item_refund_detail_good, ll_good_container, false)
                val goodImage = view.findViewById<ImageView>(R.id.iv_goods)
                val goodName = view.findViewById<TextView>(R.id.tv_goods_name)
                val goodPrice = view.findViewById<TextView>(R.id.tv_price)
                val goodNumber = view.findViewById<TextView>(R.id.tv_number)
                val goodAttribute = view.findViewById<TextView>(R.id.tv_attribute)
                Global.displayImage(it.logoPath, goodImage)
                goodName.text = it.commodityName
                // The price is formatted by Utils.doubleFromat and prefixed with ¥.
                goodPrice.text = "¥${Utils.doubleFromat(it.price)}"
                goodNumber.text = "x${it.quantity}"
                goodAttribute.text = it.propertyNameValue
                ll_good_container.addView(view)
            }
        }
    }


    //type: 1 仅退款，否则退货退款
    private fun loadData(type: Int, status: Int) {
        // Clearing first lets repeated calls replace the steps instead of appending to them.
        mTimeLineData.clear()
        // Any type other than 1 builds four steps, including platform receipt. Type 1 builds
        // three. Every step starts ACTIVE, and the status branch then marks which stay
        // highlighted.
        if (type != 1) {

            val timeLine1 = AfterTimeLineInfo()
            timeLine1.mMessage = "申请退款"
            timeLine1.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine1)

            val timeLine2 = AfterTimeLineInfo()
            timeLine2.mMessage = "同意退款"
            timeLine2.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine2)

            val timeLine3 = AfterTimeLineInfo()
            timeLine3.mMessage = "平台收货"
            timeLine3.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine3)

            val timeLine4 = AfterTimeLineInfo()
            timeLine4.mMessage = "退款成功"
            timeLine4.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine4)

            // For status 1, 4 or 5 only step 0 stays ACTIVE. Status 2 keeps steps 0 to 2 and dims
            // only the final step. Status 3 keeps steps 0 and 1. Any other status leaves all four
            // steps ACTIVE.
            if (status == 1) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0) {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    } else {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                    }
                }
            } else if (status == 2) {
                // Indices 0, 1 and 2 match, so only index 3 (退款成功) becomes INACTIVE.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index < 3) {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    } else {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                    }
                }
            } else if (status == 3) {
                // Only indices 0 and 1 stay ACTIVE here.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index < 2) {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    } else {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                    }
                }
            } else if (status == 4) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0)
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    else
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                }

            } else if (status == 5) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0)
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    else
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                }
            }
        } else {
            // For refund only, the platform-receipt step is left out, so the indices run 0 to 2.
            val timeLine1 = AfterTimeLineInfo()
            timeLine1.mMessage = "申请退款"
            timeLine1.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine1)

            val timeLine2 = AfterTimeLineInfo()
            timeLine2.mMessage = "同意退款"
            timeLine2.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine2)

            val timeLine3 = AfterTimeLineInfo()
            timeLine3.mMessage = "退款成功"
            timeLine3.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine3)

            // For status 1, 4 or 5 only the first step stays ACTIVE. Status 3 dims only the last
            // step. Status 2, or any unlisted value, leaves all three steps ACTIVE.
            if (status == 1) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0)
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    else
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                }
            } else if (status == 3) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 2) {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                    } else {
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    }
                }
            } else if (status == 4) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0)
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    else
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                }

            } else if (status == 5) {
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if (index == 0)
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.ACTIVE
                    else
                        afterTimeLineInfo.mStatus = AfterTimeLineInfo.TimeLineStatus.INACTIVE
                }
            }

        }

        // One notify covers both branches. Without it, the adapter keeps drawing the steps from
        // before the list was cleared.
        mAdapter.notifyDataSetChanged()

    }

    override fun onDestroyView() {
        // The presenter is detached before super.onDestroyView, while this fragment's views still
        // exist.
        mPresenter.destroyView()
        super.onDestroyView()
    }

}
