/*
 * Shows one order's shipping details. initData reads ORDER_ID, shows a waiting dialog and asks the
 * presenter for the details, which come back through refreshPage. refreshPage fills in the
 * carrier, the tracking number, the goods rows and the tracking timeline. The confirm and service
 * buttons call the presenter again. Its callbacks onUpdateResponse and skipService close the
 * dialog, then either pop back to the order list or open a web page. mOrderId is set in initData
 * and reused by the confirm click.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.DeliveryInfo
import com.cyvoza.app.presenter.impl.DeliveryDetailPresenter
import com.cyvoza.app.ui.view.DeliveryDetailView
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.activity_delivery_detail.view.*

/**
 * 物流详情页
 */
class DeliveryDetailFragment : BaseFragment(), DeliveryDetailView {

    // Also used as the toolbar title in initView.
    private val TAG = "物流详情"

    private val mPresenter by lazy { DeliveryDetailPresenter(this) }

    // Stays 0 until initData runs, and is 0 when ORDER_ID is absent.
    private var mOrderId: Int = 0

    private val mInflater by lazy {
        LayoutInflater.from(baseActivity)
    }

    companion object {

        fun newInstance(args: Bundle? = null): DeliveryDetailFragment {
            val fragment = DeliveryDetailFragment()
            // A null args becomes an empty Bundle, so arguments is set on every instance.
            fragment.arguments = args ?: Bundle()
            return fragment
        }
    }

    // type is not read here. The dialog closes on both outcomes. On success the fragment pops back
    // to OrderListFragment, keeping that fragment, and then reloads its data with 0.
    override fun onUpdateResponse(isSuccess: Boolean, type: Int) {
        dismissDelayDialog()
        if (isSuccess) {
            val bundle = Bundle()
            bundle.putInt("INDEX", 0)
            popTo(OrderListFragment::class.java, false, Runnable {
                (baseActivity as MainActivity).findFragment(OrderListFragment::class.java).initData(0)
            })
        }
    }

    // A failure only closes the dialog. On success the URL is passed under the "URL" key to a new
    // WebFragment.
    override fun skipService(isSuccess: Boolean, url: String) {
        dismissDelayDialog()
        if (isSuccess) {
            val bundle = Bundle()
            bundle.putString("URL", url)
            start(WebFragment.newInstance(bundle))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_delivery_detail
    }

    override fun initView() {
        super.initView()
        view!!.toolbar.setOnBackClickListener {
            pop()
        }

        view!!.toolbar.setTitle(TAG)
    }

    override fun initData() {
        // getInt falls back to 0 for a missing key, and the elvis operator covers null arguments.
        mOrderId = arguments?.getInt("ORDER_ID", 0) ?: 0
        showDelayDialog()
        mPresenter.deliveryDetail(mOrderId)
    }

    override fun initListener() {
        super.initListener()

        // The dialog shown here is closed by onUpdateResponse.
        Utils.setOnSingleClickListener(view!!.tv_confirm) {
            showDelayDialog()
            mPresenter.updateOrder(mOrderId, 1)
        }

        Utils.setOnSingleClickListener(view!!.tv_service) {
            showDelayDialog()
            mPresenter.getService()
        }
    }

    // Any result closes the dialog. A failure or null data leaves the page unchanged.
    override fun refreshPage(isSuccess: Boolean, data: DeliveryInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null) {
            val logisticsNumber = data.logisticsNumber
            // The confirm button is shown only when status is 3.
            if (data.status == 3) {
                view!!.tv_confirm.visibility = View.VISIBLE
            } else {
                view!!.tv_confirm.visibility = View.GONE
            }
            // This only hides the copy row and never shows it again.
            if (logisticsNumber.isNullOrEmpty()) {
                view!!.ll_copy.visibility = View.GONE
            }
            view!!.tv_company.text = "物流公司:" + data.logisticsCompany
            view!!.tv_code.text = "物流单号:" + logisticsNumber

            // The listener captures this response's logisticsNumber and is replaced on every
            // refresh.
            Utils.setOnSingleClickListener(view!!.tv_copy) {
                val clip = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                clip.text = logisticsNumber
                showToast("复制成功")
            }

            // Clearing first keeps repeated refreshes from piling up duplicate goods rows.
            view!!.ll_good_container.removeAllViews()
            data.orderDetailList.forEach { bean ->
                val goodItem = mInflater.inflate(R.layout.item_delivery_good, view!!.ll_good_container, false)
                view!!.ll_good_container.addView(goodItem)
                val ivImage = goodItem.findViewById<View>(R.id.iv_image) as ImageView
                val tvTitle = goodItem.findViewById<View>(R.id.tv_title) as TextView
                val tvMoney = goodItem.findViewById<View>(R.id.tv_money) as TextView
                val tvSpec = goodItem.findViewById<View>(R.id.tv_spec) as TextView
                val tvNum = goodItem.findViewById<View>(R.id.tv_num) as TextView
                Global.displayImage(bean.logoPath, ivImage)
                tvTitle.text = bean.commodityName
                tvMoney.text = "¥"+Utils.doubleFromat(bean.price)
                tvSpec.text = bean.propertyValue
                tvNum.text = "x${bean.quantity}"
            }

            val logisticsDetailList = data.logisticsDetailList

            // An empty list swaps the timeline for the ll_empty placeholder.
            if (logisticsDetailList.size == 0) {
                view!!.ll_empty.visibility = View.VISIBLE
                view!!.ll_delivery.visibility = View.GONE
            } else {
                view!!.ll_empty.visibility = View.GONE
                view!!.ll_delivery.visibility = View.VISIBLE
                // Cleared for the same reason as the goods container.
                view!!.ll_timeline.removeAllViews()

                logisticsDetailList.forEachIndexed { index, bean ->
                    val timelineItem = mInflater.inflate(R.layout.item_time_line, view!!.ll_timeline, false)
                    // 最新的物流节点用较大的粉色圆点标出
                    if (index == 0) {
                        val viewTopLine = timelineItem.findViewById<View>(R.id.view_top_line) as View
                        val ivDot = timelineItem.findViewById<View>(R.id.iv_dot) as ImageView
                        ivDot.setImageResource(R.mipmap.icon_pink_dot)
                        // The params object is changed in place before addView, so the first
                        // layout already uses the 13dp size without calling setLayoutParams.
                        val layoutParams = ivDot.layoutParams
                        layoutParams.width = Global.dp2px(13)
                        layoutParams.height = Global.dp2px(13)
                    }
                    view!!.ll_timeline.addView(timelineItem)
                    val tvTimeDetail = timelineItem.findViewById<View>(R.id.tv_time_detail) as TextView
                    val tvTime = timelineItem.findViewById<View>(R.id.tv_time) as TextView
                    // context fills the description line and time fills the timestamp, one row per
                    // tracking node in list order.
                    tvTimeDetail.text = bean.context
                    tvTime.text = bean.time
                }

            }
        }
    }

}
