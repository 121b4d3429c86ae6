/*
 * Shows the details of one after-sales refund. initView sets up the status bar, the toolbar and a
 * horizontal timeline list. initData reads the refund id and type from the launching Intent, shows
 * a waiting dialog and asks AfterDetailPresenter for the detail. The presenter answers through
 * onRefreshDetail, which fills the text views, wires the two copy buttons, picks the type icon,
 * rebuilds the timeline through loadData and inflates one row per goods item. mTimeLineData is the
 * one list that both loadData and mAdapter work on.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AfterTimeLineInfo
import com.cyvoza.app.modle.bean.AfterTimeLineInfo.TimeLineStatus
import com.cyvoza.app.modle.bean.RefundDetailInfo
import com.cyvoza.app.presenter.impl.AfterDetailPresenter
import com.cyvoza.app.ui.adapter.AfterTimeLineAdapter
import com.cyvoza.app.ui.view.AfterDetailView
import com.cyvoza.app.utils.Utils

import kotlinx.android.synthetic.main.activity_after_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * @desc : 售后详情
 */
class AfterDetailsActivity: BaseActivity(), AfterDetailView {

    override fun getLayoutRes(): Int = R.layout.activity_after_detail

    /**
     * Used as the toolbar title in initView; the shown code never uses it for logging.
     */
    private val TAG = "退款详情"
    /**
     * Created on first access with this activity as its view, so refund results come back through
     * onRefreshDetail.
     */
    private val mPresenter by lazy { AfterDetailPresenter(this) }

    private val mTimeLineData by lazy { mutableListOf<AfterTimeLineInfo>() }
    /**
     * The adapter holds this same list instance. loadData edits it in place and then notifies, so
     * replacing the list with a new one would leave the adapter showing stale steps.
     */
    private val mAdapter by lazy { AfterTimeLineAdapter(R.layout.item_after_time_line, mTimeLineData) }
    private val mInflater by lazy { LayoutInflater.from(this) }

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initRecyclerView()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        // Horizontal so the timeline steps run left to right as a progress strip.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view.layoutManager = manager
        recycler_view.adapter = mAdapter

    }

    override fun initData() {
        // A missing extra gives id 0, and getStringExtra gives null for a missing type; both are
        // passed to the presenter unchanged.
        val id = intent.getIntExtra("REFUND_ID",0)
        val type = intent.getStringExtra("type")
        // Hidden again at the top of onRefreshDetail, before the success check, so the dialog
        // closes on failure too.
        showDelayDialog()
        mPresenter.refundDetail(id,type)
    }

    /**
     * 退款详情加载结果
     */
    override fun onRefreshDetail(isSucceed: Boolean, data: RefundDetailInfo?) {
        hideDelayDialog()
        // On failure or null data nothing is updated, and the views keep whatever they showed
        // before.
        if (!isSucceed || data ==null)
            return
        tv_state.text = data.statusText
        tv_refund_money.text = "¥${Utils.doubleFromat(data.amount)}"
        val orderCode = data.orderCode
        val originOrderCode = data.originOrderCode
        tv_refund_code.text = "售后单号：$orderCode"
        tv_order_code.text = "原订单号：$originOrderCode"

        tv_post_time.text = "申请时间：${data.createTime}"
        tv_reason.text = "退款原因：${data.reason}"

        // TextUtils.isEmpty is true for both null and "", so the rejection row is hidden in either
        // case.
        if (TextUtils.isEmpty(data.refusedRemark)) {
            tv_feedback_reason.visibility = View.GONE
        } else {
            tv_feedback_reason.visibility = View.VISIBLE
            tv_feedback_reason.text = "驳回原因：${data.refusedRemark}"
        }


        // Each refresh replaces these listeners. The lambdas capture the codes from the current
        // response, so a copy uses the latest data.
        tv_copy_refund_code.onClick {
            val c = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            c.text = orderCode
            showToast("复制成功")

        }
        tv_copy_order_code.onClick {
            val c = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            c.text = originOrderCode
            showToast("复制成功")
        }


       // Type 1 gets the money icon and every other type gets the box icon. loadData uses the same
       // type 1 split.
       if (data.type != 1){
           iv_refund_type.setImageResource(R.mipmap.icon_box)
       }else{
           iv_refund_type.setImageResource(R.mipmap.icon_refund_money)
       }

        loadData(data.type,data.status)


        //商品信息
        ll_good_container.removeAllViews()
        // The removeAllViews just above drops rows from an earlier response, so a repeat refresh
        // does not stack duplicates. An empty list leaves the container empty.
        data.list.forEach { goodsData ->

            val view = mInflater.inflate(R.layout.item_refund_detail_good, ll_good_container, false)
            // The row above is inflated against the container with attachToRoot false, so it gets
            // the container's layout params but is only attached by the addView below.
            val ivGoods = view.findViewById<ImageView>(R.id.iv_goods)
            val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_name)
            val tvPrice = view.findViewById<TextView>(R.id.tv_price)
            val tvNumber = view.findViewById<TextView>(R.id.tv_number)
            val tvAttribute = view.findViewById<TextView>(R.id.tv_attribute)
            Global.displayImage(goodsData.logoPath,ivGoods)
            tvGoodsName.text = goodsData.commodityName
            tvPrice.text = "¥${Utils.doubleFromat(goodsData.price)}"
            tvNumber.text = "x${goodsData.quantity}"
            tvAttribute.text = goodsData.propertyNameValue

            ll_good_container.addView(view)

        }
    }


    /**
     * Rebuilds the timeline from the refund type and status. Types other than 1 get four steps and
     * type 1 gets three. Every step starts ACTIVE, and then each known status switches the later
     * steps to INACTIVE.
     */
    private fun loadData(type: Int, status: Int) {

        // Cleared first so repeated responses replace the steps instead of appending to them.
        mTimeLineData.clear()

        //枚举数据
        if (type !=1){

            val timeLine1 = AfterTimeLineInfo()
            timeLine1.mMessage = "申请退款"
            timeLine1.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine1)

            val timeLine2 = AfterTimeLineInfo()
            timeLine2.mMessage = "同意退款"
            timeLine2.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine2)

            val timeLine3 = AfterTimeLineInfo()
            timeLine3.mMessage = "平台收货"
            timeLine3.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine3)

            val timeLine4 = AfterTimeLineInfo()
            timeLine4.mMessage = "退款成功"
            timeLine4.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine4)



            // A status with no branch here, 0 for example, leaves all four steps ACTIVE. Status 1
            // keeps only the first step active.
            if(status==1){
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }
                }
            }else if(status==2){
                // Status 2 keeps indices 0 to 2 active, which is up to the platform receipt step,
                // and makes only the last step inactive.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index <3){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }
                }
            }else if(status==3){
                // Status 3 keeps the first two steps active and makes the receipt and success
                // steps inactive.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index <2){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }

                }
            }else if(status==4){
                // Status 4 gives the same result as status 1: only the first step is active.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }

                }
            }else if(status==5){
                // Status 5 also keeps only the first step active.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }

                }
            }



        }else{

            // This branch has no platform receipt step, so index 2 here is the success step.
            val timeLine1 = AfterTimeLineInfo()
            timeLine1.mMessage = "申请退款"
            timeLine1.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine1)

            val timeLine2 = AfterTimeLineInfo()
            timeLine2.mMessage = "同意退款"
            timeLine2.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine2)

            val timeLine4 = AfterTimeLineInfo()
            timeLine4.mMessage = "退款成功"
            timeLine4.mStatus = TimeLineStatus.ACTIVE
            mTimeLineData.add(timeLine4)

            // There is no status 2 branch in this case, so status 2 leaves all three steps ACTIVE.
            if(status==1){

                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }

                }
            }else if(status==3){
                // Status 3 makes only index 2 (the success step) inactive. The result is two
                // active steps out of three.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==2){
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }
                }

            }else if(status==4){

                // Status 4 keeps only the first step active.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }
                }


            }else if(status==5){
                // Status 5 keeps only the first step active as well.
                mTimeLineData.forEachIndexed { index, afterTimeLineInfo ->
                    if(index==0){
                        afterTimeLineInfo.mStatus = TimeLineStatus.ACTIVE
                    }else{
                        afterTimeLineInfo.mStatus = TimeLineStatus.INACTIVE
                    }
                }
            }


        }

        // The list changed in place, so the adapter is told to redraw every step.
        mAdapter.notifyDataSetChanged()

    }


}
