/*
 * Shows the shipping details of one order. initData reads the order id, shows a waiting dialog and
 * asks the presenter for the data. The presenter answers through refreshPage, which hides the
 * dialog and fills in the carrier, the tracking number with its copy button, one row per ordered
 * item and a tracking timeline. onDestroy releases the presenter.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.DeliveryInfo
import com.cyvoza.app.presenter.impl.DeliveryDetailPresenter
import com.cyvoza.app.ui.view.DeliveryDetailView
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.activity_delivery_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class DeliveryDetailActivity : BaseActivity(), DeliveryDetailView {

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        // TAG is set when the object is built, so it already holds the title when initView runs,
        // even though it is declared below.
        toolbar.setTitle(TAG)
    }

    // member variables
    private val TAG                        = "物流详情"
    /**
     * Created on first use, which is the deliveryDetail call in initData; it gets this screen as
     * its view.
     */
    private val mPresenter: DeliveryDetailPresenter by lazy { DeliveryDetailPresenter(this) }
    private val mInflater : LayoutInflater by lazy { LayoutInflater.from(this) }

    override fun initData() {
        // If the extra is missing, orderId is 0 and the request is still sent with 0.
        val orderId = intent.getIntExtra("ORDER_ID", 0)
        showDelayDialog()
        mPresenter.deliveryDetail(orderId)
    }

    override fun refreshPage(isSuccess: Boolean, data: DeliveryInfo?) {
        hideDelayDialog()
        // The dialog is hidden before this check, so it also closes when the request fails or
        // returns no data.
        if (!isSuccess || data == null) return

        tv_company.text = "物流公司:" + data.logisticsCompany

        val logisticsNumber  = data.logisticsNumber
        tv_code.text = "物流单号:" + logisticsNumber
        // 复制物流单号
        tv_copy.onClick {
            // 获取系统剪贴板
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = logisticsNumber
            showToast("复制成功")
        }

        // The container is cleared first so that a second refresh does not add the same item rows
        // again.
        ll_good_container.removeAllViews()
        for (bean in data.orderDetailList) {
            // Inflating against the container without attaching lets the row keep its root layout
            // params; addView below then attaches it.
            val goodItem = mInflater.inflate(R.layout.item_delivery_good, ll_good_container, false)
            ll_good_container.addView(goodItem)
            val imageIv   = goodItem.findViewById<ImageView>(R.id.iv_pic)
            val nameTv   = goodItem.findViewById<TextView>(R.id.tv_name)
            val priceTv  = goodItem.findViewById<TextView>(R.id.tv_price)
            val speedTv = goodItem.findViewById<TextView>(R.id.tv_spec )
            val numTv    = goodItem.findViewById<TextView>(R.id.tv_num)

            val imagePath = bean.logoPath
            Global.displayImage(imagePath, imageIv)
            nameTv.text = bean.commodityName
            priceTv.text = "¥" + Utils.doubleFromat(bean.price)
            speedTv.text = bean.propertyValue
            numTv.text = "x" + bean.quantity
        }

        val logisticsDetailList = data.logisticsDetailList
        // With no tracking entries, the placeholder is shown instead of the timeline.
        if (logisticsDetailList.size == 0) { // 物流详情为空
            ll_empty.visibility = View.VISIBLE
            ll_delivery.visibility = View.GONE
        } else {
            ll_empty.visibility = View.GONE
            ll_delivery.visibility = View.VISIBLE
            ll_timeline.removeAllViews()
            for ((index, bean) in logisticsDetailList.withIndex()) {
                val itemView = mInflater.inflate(R.layout.item_time_line, ll_timeline, false)
                // Only the first row gets the pink dot at 13dp. Its params are changed before
                // addView, so the new size applies at layout.
                if (index == 0) { // 如果是第一条数据,替换dot图标并修改dot的尺寸
                    val topView = itemView.findViewById<View>(R.id.view_top_line) as View
                    val dot = itemView.findViewById<ImageView>(R.id.iv_dot)
                    dot.setImageResource(R.mipmap.icon_pink_dot)
                    val layoutParams = dot.layoutParams
                    layoutParams.width = Global.dp2px(13)
                    layoutParams.height = Global.dp2px(13)
                }
                ll_timeline.addView(itemView)
                val contextTv = itemView.findViewById<TextView>(R.id.tv_message)
                val timeTv    = itemView.findViewById<TextView>(R.id.tv_time)
                contextTv.text = bean.context
                timeTv.text = bean.time
            }
        }

    }

    /**
     * Left empty; this screen does nothing on this callback.
     */
    override fun onUpdateResponse(isSuccess: Boolean, type: Int) {
    }

    override fun skipService(isSuccess: Boolean, url: String) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_delivery_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the presenter drops this screen as its view.
        mPresenter.destroyView()
    }
}
