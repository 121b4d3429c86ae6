/*
 * Binds TeamOrderInfo rows for a list adapter. convert fills the order header (time, status text,
 * receiver, price line and buy/sell tag), then rebuilds the goods container with one inflated
 * child view per entry of item.list. Promotion labels for each good are attached through addLabel.
 * isShow is the only adapter-wide state; setShow changes it and redraws the rows so the tag
 * visibility follows it.
 */
package com.cyvoza.app.ui.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.TeamOrderInfo
import com.cyvoza.app.utils.Utils

import org.jetbrains.anko.setTextColorResource

/**
 *@desc 团队订单适配器
 */
class TeamOrderAdapter(layoutResId: Int, data: MutableList<TeamOrderInfo>?) : BaseQuickAdapter<TeamOrderInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * Created lazily on first access, which happens inside convert, so mContext is read at bind
     * time rather than at construction.
     */
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(mContext) }
    /**
     * Decides whether tv_tag is visible on every row; it changes only through setShow.
     */
    private var isShow = true
    override fun convert(helper: BaseViewHolder, item: TeamOrderInfo?) {
        if (item==null){
            return
        }
        helper.setText(R.id.tv_time,"下单时间："+item.createTime)
        // Status 1 is split by handselStatus: 1 means a deposit is due, 2 means the balance is
        // due, and any other value means plain payment is due. Any status outside 1–4 shows the
        // completed text.
        val status=when(item.status){
            1->{
                if (item.handselStatus==1){
                    "待付定金"
                }else if (item.handselStatus==2){
                    "待付尾款"
                }else{
                    "待付款"
                }
            }
            2->"待发货"
            3->"待收货"
            4->"待评价"
            else->"交易完成"
        }
        helper.setText(R.id.tv_status,status)
        helper.setText(R.id.tv_receiver,"收货人:${item.realName}")
        // Visibility is set in both branches because row views are reused, so a receiver hidden
        // for an earlier order would otherwise stay hidden.
        if (TextUtils.isEmpty(item.realName)) {
            helper.setVisible(R.id.tv_receiver,false)
        }else{
            helper.setVisible(R.id.tv_receiver,true)
        }
        // handselStatus 0 shows payPrice as the total, 1 shows handsel as the deposit, and any
        // other value shows payPrice as the balance due.
        if (item.handselStatus==0){
            helper.setText(R.id.tv_order_pay_price, Html.fromHtml("付款总额:<font color='#FE3E4B'>¥${Utils.doubleFromat(item.payPrice)}</font>"))
        }else if (item.handselStatus==1){
            helper.setText(R.id.tv_order_pay_price, Html.fromHtml("应付定金:<font color='#FE3E4B'>¥${Utils.doubleFromat(item.handsel)}</font>"))
        }else{
            helper.setText(R.id.tv_order_pay_price, Html.fromHtml("应付尾款:<font color='#FE3E4B'>¥${Utils.doubleFromat(item.payPrice)}</font>"))
        }
        val tag =helper.getView<TextView>(R.id.tv_tag)
        if (item.isIsBuy){
            tag.text = "【买】"
        }else{
            tag.text = "【卖】"
        }
        tag.setTextColorResource(R.color.colorPrimary)

        val layout =helper.getView<LinearLayout>(R.id.ll_info)
        // A reused row still holds the goods views from its previous binding, so without this
        // clear the goods would pile up.
        layout.removeAllViews()
        item.list.forEach {
            val view = mInflater.inflate(R.layout.item_team_order_good, layout, false)
            val logo = view.findViewById<ImageView>(R.id.iv_logo)

            Global.displayImage(it.logoPath, logo)

            val tvName = view.findViewById<TextView>(R.id.tv_name)

            tvName.text = it.commodityName

            val goodPrice = view.findViewById<TextView>(R.id.tv_price)
            goodPrice.text = "¥${Utils.doubleFromat(it.price)}"
            val num = view.findViewById<TextView>(R.id.tv_num)
            num.text = "x${it.quantity}"
            val spec = view.findViewById<TextView>(R.id.tv_spec)
            spec.text = it.propertyValue
            val earnPrice = view.findViewById<TextView>(R.id.tv_earn_price)
            // The same fee is labelled as saved on buy orders and as earned on sell orders.
            if (item.isIsBuy) {
                earnPrice.text = "省 ¥${Utils.doubleFromat(it.fee)}"
            } else {
                earnPrice.text = "赚 ¥${Utils.doubleFromat(it.fee)}"
            }
            earnPrice.setBackgroundResource(R.drawable.shape_bg_pink_had_btn)
            earnPrice.setTextColorResource(R.color.color_FF3C45)
            layout.addView(view)
            val labelLayout = view.findViewById<LinearLayout>(R.id.ll_label)
            // Presale takes priority over the activity type. Activity types 1 and 2 each add one
            // label, and any other type leaves the label row empty.
            if (it.isPreSale) {
                labelLayout.removeAllViews()
                addLabel(labelLayout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "预定", labelLayout)
            } else {
                labelLayout.removeAllViews()
                when (it.commodityActivityType) {
                    1-> addLabel(labelLayout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "满赠", labelLayout)
                    2-> addLabel(labelLayout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, "赠品", labelLayout)
                }
            }
        }
        helper.setVisible(R.id.tv_tag,isShow)
    }
    /**
     * type 1 (the default) inflates good_label and any other value inflates item_good_label. Both
     * casts require the layout root to be a TextView.
     */
    private fun addLabel(layoutInflater: LayoutInflater, string: String, root: LinearLayout, type: Int = 1) {
        var view: TextView? = null
        if (type == 1) {
            view = layoutInflater.inflate(R.layout.good_label, root, false) as TextView
        } else {
            view = layoutInflater.inflate(R.layout.item_good_label, root, false) as TextView

        }
        val lp = view.layoutParams as LinearLayout.LayoutParams
        // Only labels after the first get a 4dp left margin, so the first label sits flush.
        if (root.childCount != 0) {
            lp.leftMargin = Global.dp2px(4)
        }
        view.text = string
        root.addView(view, lp)
    }
    fun setShow(isShow: Boolean) {
        this.isShow = isShow
        // Every row is bound again by convert, which then applies the new flag to tv_tag.
        notifyDataSetChanged()
    }
}
