/*
 * Renders the order-preview row for real-name identity details. It shows the stored real name or a
 * prompt to fill it in, plus a hint chosen from item.tripleDoubl and item.isIdcardPositive.
 * Tapping the row opens RealInfoFragment for a result, using TO_ID both as the FROM bundle value
 * and as the request code.
 */
package com.cyvoza.app.ui.widget.preview

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewNewIdcardItem
import com.cyvoza.app.ui.activity.RealInfoFragment
import com.cyvoza.app.utils.Utils

class ItemPreviewNewIdcard<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewNewIdcardItem
    }
    
    /**
     * TO_ID is passed as both the FROM argument and the request code, so the host can match the
     * returned result to this row.
     */
    val TO_ID = 3
    /**
     * Overwritten on every bind, so it holds the position of the last row bound.
     */
    var position = 0
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        this.position = position
        if (holder != null) {
            val item = t as PreviewNewIdcardItem
            val tv_id_tip = holder.getView<TextView>(R.id.tv_id_tip)
            val rl_identity = holder.getView<RelativeLayout>(R.id.rl_identity)
            val tv_id_name = holder.getView<TextView>(R.id.tv_id_name)
            with(Utils) {
                // The host context must be a BaseActivity; any other context makes the cast fail
                // when the row is tapped.
                rl_identity.setOnSingleClickListener {
                    var b = Bundle()
                    b.putInt("FROM", TO_ID)
                    (holder.convertView.context as BaseActivity).startForResult(RealInfoFragment.newInstance(b), TO_ID)
                }
            }
            // A null identity or a null or empty name falls back to the prompt text.
            if (item.userIdentity?.realName.isNullOrEmpty()) {
                tv_id_name.text = "填写实名认证信息"
            } else {
                tv_id_name.text = item.userIdentity?.realName
            }
            // Case 3 ignores isIdcardPositive; values other than 1, 2 and 3 show only whether an
            // ID photo is included.
            when (item.tripleDoubl) {
                1 -> if (item.isIdcardPositive) tv_id_tip.text = "    收货人信息(含身份证照片)" else tv_id_tip.text = "    收货人信息(不含身份证照片)"
                2 -> if (item.isIdcardPositive) tv_id_tip.text = "    支付人信息(含身份证照片)" else tv_id_tip.text = "    支付人信息(不含身份证照片)"
                3 -> tv_id_tip.text = "    收货人与支付人需一致"
                else -> if (item.isIdcardPositive) tv_id_tip.text = "    含身份证照片" else tv_id_tip.text = "    不含身份证照片"
            }
            
            
        }
    }
    
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_preview_new_idcard
    }
    
    
}
