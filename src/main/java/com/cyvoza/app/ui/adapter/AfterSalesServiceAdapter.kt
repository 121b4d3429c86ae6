/*
 * Renders one after-sales record per row: order code, type tag, status text, an action button
 * whose label and visibility depend on buttonType, and a nested list of goods rows in
 * ll_container. Clicks on tv_detail and tv_state_btn go to BaseQuickAdapter's child-click
 * callback, so the host decides what they do. The goods views are rebuilt on every bind because
 * rows are recycled.
 */
package com.cyvoza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.RefundInfo
import com.cyvoza.app.utils.Utils

class AfterSalesServiceAdapter(layoutResId: Int, data: List<RefundInfo>?) :
    BaseQuickAdapter<RefundInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * Lazy, so the inflater is built on the first bind from the adapter's mContext and reused for
     * every goods row afterwards.
     */
    private val mInflater by lazy {
        LayoutInflater.from(mContext)
    }

    override fun convert(helper: BaseViewHolder, item: RefundInfo?) {
        // Registered before the null check, so both buttons report clicks even when the item is
        // null.
        helper.addOnClickListener(R.id.tv_detail)
        helper.addOnClickListener(R.id.tv_state_btn)
        item?.apply {
           helper.run{
               //售后单号
               setText(R.id.tv_order_num,"售后单号:$orderCode")
               //标签
               setText(R.id.tv_type,type)
               //状态
               setText(R.id.tv_state,statusText)
               //按钮
               when(buttonType){
                    // buttonType 1 shows a 取消 (cancel) button, 2 shows a logistics button, and any
                    // other value hides it. Each branch sets visibility so a recycled row drops
                    // the previous record's state.
                    1-> {
                        setVisible(R.id.tv_state_btn,true)
                        setText(R.id.tv_state_btn,"取消")
                   }
                   2-> {
                       // When the status is exactly 待退款 the button reads 物流信息填写 (fill in
                       // logistics). Any other status reads 修改物流信息 (edit logistics).
                       if ("待退款" == statusText) {
                           setText(R.id.tv_state_btn, "物流信息填写")
                       } else {
                           setText(R.id.tv_state_btn, "修改物流信息")
                       }
                       setVisible(R.id.tv_state_btn,true)
                   }
                   else->{
                       setVisible(R.id.tv_state_btn,false)
                   }
               }
           }
            val container  = helper.getView<LinearLayout>(R.id.ll_container)
            // Without clearing, goods from an earlier bind of this recycled row would stay and the
            // new ones would be appended after them.
            container.removeAllViews()
            for (bean in list) {
                // Passing container with attachToRoot false gives the view container's layout
                // params without attaching it; addView below attaches it.
                val goodView = mInflater.inflate(R.layout.item_refund_list_good, container, false)
                val ivGoods = goodView.findViewById<ImageView>(R.id.iv_goods)
                val tvName = goodView.findViewById<TextView>(R.id.tv_name)
                val tvPrice = goodView.findViewById<TextView>(R.id.tv_price)
                val tvNumber = goodView.findViewById<TextView>(R.id.tv_number)

                val logoPath = bean.logoPath
                Global.displayImage(logoPath, ivGoods)
                tvName.text = bean.commodityName
                var price = "¥" + Utils.doubleFromat(bean.price)

                tvPrice.text = price
                // For example, quantity 3 shows as x3.
                var number = "x" + bean.quantity
                tvNumber.text = number
                //添加到父布局中
                container.addView(goodView)
            }

        }
    }


}
