/*
 * Binds order rows for a list: for each order it resets the reused row views, then picks the state
 * text and button set from the order status and pre-sale deposit status. It rebuilds the goods
 * list with optional labels and writes an HTML-coloured total line. Each bound holder is kept in a
 * set, so a host can later stop every row's countdown through cancelAllTimers. The white button's
 * text from the layout is saved in a view tag on first bind, so branches can overwrite it and the
 * next bind can restore it.
 */
package com.cyvoza.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.ui.holder.TimeCountHolder
import com.cyvoza.app.utils.CountDownUtil
import com.cyvoza.app.utils.Utils

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class OrderListAdapter(layoutResId: Int, data: List<OrderInfo>?) : BaseQuickAdapter<OrderInfo, TimeCountHolder>(layoutResId, data) {

    /**
     * Created on first use inside convert, when the adapter's mContext is available; it inflates
     * one goods row per order item.
     */
    private val mInflater by lazy { LayoutInflater.from(mContext) }

    /** Rows bound so far, whose countdowns cancelAllTimers stops. */
    private val mHolders = mutableSetOf<TimeCountHolder>()

    /**
     * Walks every holder ever bound, not just the visible rows; the set holds each recycled holder
     * once, so its size is capped by how many holders were created.
     */
    fun cancelAllTimers() {
        mHolders.forEach { it.countDownTimer?.cancel() }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: TimeCountHolder, item: OrderInfo?) {
        // Both buttons are registered as child clicks so the adapter's child-click listener, not
        // the row click, receives them.
        holder.addOnClickListener(R.id.tv_white_btn)
        holder.addOnClickListener(R.id.tv_red_btn)
        val tvRedBtn = holder.getView<TextView>(R.id.tv_red_btn)
        val tvState = holder.getView<TextView>(R.id.tv_state)
        val tvWhiteBtn = holder.getView<TextView>(R.id.tv_white_btn)
        val llBtn = holder.getView<LinearLayout>(R.id.ll_default_btn)
        val llPreBtn = holder.getView<LinearLayout>(R.id.ll_pre_sale_btn)
        val tvStartTime = holder.getView<TextView>(R.id.tv_start_time)

        // Holders are reused, and each status branch below changes only some views, so visibility,
        // colours and text go back to their defaults first.
        tvWhiteBtn.visibility = View.VISIBLE
        llBtn.visibility = View.VISIBLE
        tvRedBtn.visibility = View.VISIBLE
        llPreBtn.visibility = View.GONE

        tvWhiteBtn.textColorResource = R.color.color_333333
        tvWhiteBtn.backgroundResource = R.drawable.shape_bg_white_gray_stroke_btn
        // Only the first bind of this view stores its layout text in the tag; later binds restore
        // that text after branches such as "查看物流" or "详情" replaced it.
        if (tvWhiteBtn.getTag(R.id.tv_white_btn) == null) tvWhiteBtn.setTag(R.id.tv_white_btn, tvWhiteBtn.text.toString())
        tvWhiteBtn.text = tvWhiteBtn.getTag(R.id.tv_white_btn) as String

        tvState.textColorResource = R.color.color_333333

        // Stops any countdown left over from the order this holder showed before.
        holder.countDownTimer?.cancel()
        mHolders.add(holder)
        // For a null item only the resets above apply; a status outside 0 to 5 matches no branch
        // below.
        item?.let {
            holder.setText(R.id.tv_date, "下单时间 : " + it.createTime)
            when (it.status) {
                0 -> {//已取消
                    tvState.text = "已取消"
                    llBtn.visibility = View.GONE
                }
                1 -> {//待付款
                    holder.setVisible(R.id.tv_white_btn, true)
                    // Any handselStatus other than 0 or 1 is treated as the balance-payment stage.
                    when (it.handselStatus) {//0 非预售 1 预售未付定金 2 已付订金未付尾款
                        0 -> {
                            tvState.text = "待付款"
                        }
                        1 -> {
                            tvState.text = "待付定金"
                        }
                        else -> {
                            tvState.text = "待付尾款"
                        }
                    }
                    when (it.handselStatus) {//0 非预售 1 预售未付定金 2 已付订金未付尾款
                        0 -> {
                            tvRedBtn.text = if (it.remainTime > 0) {//剩余能够支付的时间
                                // The code reads the countdown tip as colon-separated fields:
                                // index 0 is days and index 1 is hours, and only fields 2 and 3
                                // are shown here.
                                val message = CountDownUtil.getCountDownTimerTips(it.remainTime).split(":").toMutableList()
                                "立即付款 ${message[2]}:${message[3]}"
                            } else {
                                "立即付款"
                            }
                        }
                        1 -> {
                            tvRedBtn.text = if (it.remainTime > 0) {//剩余能够支付的时间
                                val message = CountDownUtil.getCountDownTimerTips(it.remainTime).split(":").toMutableList()
                                "支付 ${message[2]}:${message[3]}"
                            } else {
                                "支付"
                            }
                        }
                        else -> {
                            // While isPayIngTail is 1, the normal buttons are swapped for the
                            // pre-sale block with the start time, and tapping that block only
                            // shows a toast. The cast requires the adapter to be hosted in a
                            // BaseActivity.
                            if (it.isPayIngTail == 1) {
                                llBtn.visibility = View.GONE
                                llPreBtn.visibility = View.VISIBLE
                                tvStartTime.text = it.startPayTime

                                llPreBtn.setOnClickListener {
                                    (mContext as BaseActivity).showToast("尾款支付未开始")
                                }
                            } else {
                                llBtn.visibility = View.VISIBLE
                                llPreBtn.visibility = View.GONE
                                // While the balance is payable, only the red button stays visible.
                                tvWhiteBtn.visibility = View.GONE

                                var mTips = "支付尾款"
                                if (it.remainTime > 0) {//剩余能够支付的时间
                                    val message = CountDownUtil.getCountDownTimerTips(it.remainTime).split(":").toMutableList()

                                    // Days are folded into hours so the label shows no day field.
                                    // For example, "1:05:30:20" gives day 1 and hour 5, so hour
                                    // becomes 29 and the label reads "支付尾款 29:30:20".
                                    var day = message[0].toInt()
                                    var hour = 0
                                    if (message[1].startsWith("0")) {
                                        hour = message[1].substring(1, 2).toInt()
                                    } else {
                                        hour = message[1].toInt()
                                    }
                                    if (day > 0) {
                                        hour = hour + day * 24
                                    }
                                    mTips = "支付尾款 ${hour}:${message[2]}:${message[3]}"
                                }
                                tvRedBtn.text = mTips
                            }
                        }
                    }

                }
                2 -> {//待发货
                    // Group-buy orders need both a nonzero groupBuyingId and a non-empty
                    // groupStatus; they show the group status in the primary colour and a
                    // red-outlined detail button.
                    if (it.groupBuyingId != 0 && !it.groupStatus.isNullOrEmpty()) {
                        tvWhiteBtn.textColorResource = R.color.color_FE3E4B
                        tvWhiteBtn.backgroundResource = R.drawable.shape_bg_white_red_stroke_btn
                        tvWhiteBtn.visibility = View.VISIBLE
                        tvWhiteBtn.text = "详情"
                        tvState.textColorResource = R.color.colorPrimary
                        tvState.text = it.groupStatusDesc
                        tvRedBtn.text = "拼团详情"
                        tvRedBtn.visibility = View.VISIBLE
                    } else {
                        tvRedBtn.visibility = View.GONE
                        tvWhiteBtn.visibility = View.VISIBLE
                        tvWhiteBtn.text = "查看物流"
                        tvState.text = "待发货"
                    }
                }
                3 -> {//待收货
                    // Free-logistics orders have no tracking, so the logistics button is hidden.
                    if (it.isFreeLogistic) {
                        holder.setVisible(R.id.tv_white_btn, false)
                    } else {
                        holder.setVisible(R.id.tv_white_btn, true)
                        holder.setText(R.id.tv_white_btn, "查看物流")
                    }
                    tvState.text = "待收货"
                    tvRedBtn.visibility = View.VISIBLE
                    tvRedBtn.text = "确认收货"
                }
                4 -> {//待评价
                    if (it.isFreeLogistic) {
                        holder.setVisible(R.id.tv_white_btn, false)
                    } else {
                        holder.setVisible(R.id.tv_white_btn, true)
                        holder.setText(R.id.tv_white_btn, "查看物流")
                    }
                    tvState.text = "待评价"
                    tvRedBtn.visibility = View.VISIBLE
                    tvRedBtn.text = "评价"

                }
                5 -> {// 交易完成
                    tvState.text = "交易完成"
                    llBtn.visibility = View.GONE
                }
            }

            val tvSum = holder.getView<TextView>(R.id.tv_sum)
            val ll_goods = holder.getView<LinearLayout>(R.id.ll_goods)
            // The reused row still holds the previous order's goods views, so they are cleared
            // before the new ones are added.
            ll_goods.removeAllViews()
            it.list.forEach {
                // Inflated with the container only for layout params; the view is attached by the
                // addView call below.
                val view = mInflater.inflate(R.layout.item_my_order_good, ll_goods, false)
                val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                val tvPrice = view.findViewById<TextView>(R.id.tv_price)
                val tvCount = view.findViewById<TextView>(R.id.tv_count)
                val ll_label = view.findViewById<LinearLayout>(R.id.ll_label)

                Global.displayImage(it.logoPath, ivPic)
                tvTitle.text = it.commodityName
                tvPrice.text = "¥" + Utils.doubleFromat(it.price)
                tvCount.text = "x" + it.quantity
                ll_goods.addView(view)
                //预售标签
                if (it.isPreSale) {
                    // Cleared on every bind, so the first added label gets no left margin in
                    // addLabel.
                    ll_label.removeAllViews()
                    addLabel(ll_label.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "预定", ll_label)
                } else {
                    ll_label.removeAllViews()
                    // Labels are shown only for activity types 1 and 2; other types leave the
                    // container empty.
                    when (it.commodityActivityType) {
                        1 -> {
                            addLabel(ll_label.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "满赠", ll_label)
                        }
                        2 -> {
                            addLabel(ll_label.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "赠品", ll_label)
                        }
                    }
                }
            }
            // For pre-sale orders the deposit is added to payPrice; for example, payPrice 80 and
            // handsel 20 show a total of ¥100.
            var payPrice = it.payPrice
            if (it.handselStatus != 0) {
                payPrice += it.handsel
            }
            val str = "共${it.totalNum}件   应付总额:<font color='#FF273A'>¥${Utils.doubleFromat(payPrice)}</font>"
            // Status 1 adds the deposit due, status 0 adds nothing, and any other status adds the
            // balance taken from thirdPartyPrice.
            val payPriceText = when (it.handselStatus) {
                1 -> {
                    str + "   应付定金:<font color='#FF273A'>¥${Utils.doubleFromat(it.handsel)}</font>"
                }
                0 -> str
                else -> str + "   应付尾款:<font color='#FF273A'>¥${Utils.doubleFromat(it.thirdPartyPrice.toDouble())}</font>"
            }
            // fromHtml is needed so the font tags render the amounts in red instead of showing as
            // text.
            tvSum.text = Html.fromHtml(payPriceText)

        }
    }

    /**
     * Type 1, the default and the only type used here, inflates good_label; other types inflate
     * item_good_label. Every label after the first in root gets a 4dp left margin.
     */
    private fun addLabel(layoutInflater: LayoutInflater, value: String, root: LinearLayout, type: Int = 1) {
        val labelTextView = if (type == 1) layoutInflater.inflate(R.layout.good_label, root, false) as TextView
        else layoutInflater.inflate(R.layout.item_good_label, root, false) as TextView
        val lp = labelTextView.layoutParams as LinearLayout.LayoutParams
        if (root.childCount != 0) {
            lp.leftMargin = Global.dp2px(4)
        }
        labelTextView.text = value
        root.addView(labelTextView, lp)
    }

}
