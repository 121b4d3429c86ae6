/*
 * Binds one footprint-list row for a GoodItem inside a multi-type RecyclerView adapter:
 * isForViewType routes GoodItem rows here, the row inflates item_good_list, and convert fills it
 * on each bind. convert wires delete, and then either selection toggling in edit mode or
 * navigation to the goods detail screen otherwise. It then fills prices, remarks, labels, the
 * sold-out mark and a small badge image. Selection state is stored on the item itself and reported
 * with the row position through onSelect; deletion is reported through onDelete. addLabel appends
 * one label view to the row's label container, which convert empties first.
 */
package com.cyvoza.app.ui.widget.footprint

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.footprint.GoodItem
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.Utils

/**
 * onSelect gets the row position and the item's new selected state; onDelete gets the row
 * position.
 */
class ItemGood<T : BaseRecyclerItem>(
    private val onSelect: (Int, Boolean) -> Unit,
    private val onDelete: (Int) -> Unit
) : ItemViewDelegate<T> {
    override fun isForViewType(item: T, position: Int): Boolean {
        return item is GoodItem
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_good_list
    }

    /**
     * A null holder leaves the row unbound; the cast to GoodItem relies on isForViewType having
     * routed only GoodItem rows here.
     */
    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) return
        // The inflater is created only if at least one label is added below.
        val mInflater: LayoutInflater by lazy {
            LayoutInflater.from(holder.convertView.context)
        }
        t as GoodItem
        val goodInfo = t.goodInfo// 获取商品数据
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)//商品图片
        val rlLabel = holder.getView<LinearLayout>(R.id.ll_sign)//标签
        val tvOldPrice = holder.getView<TextView>(R.id.tv_old_price)//原价
        val ivEffect = holder.getView<ImageView>(R.id.iv_effect)//小标签图
        val ivSelect = holder.getView<ImageView>(R.id.iv_selector_store)//选中
        with(Utils) {
            // The listener captures the position at bind time, so onDelete receives the position
            // from the latest bind.
            holder.getView<TextView>(R.id.tv_delete).setOnSingleClickListener {
                //删除
                onDelete(position)
            }
        }
        // The selector area shows only in edit mode, but its checked or unchecked icon is set on
        // every bind.
        holder.setVisible(R.id.fl_selector, t.isEdit)
        if (t.isSelected) {
            ivSelect.setImageResource(R.mipmap.cart_checked)
        } else {
            ivSelect.setImageResource(R.mipmap.cart_normal)
        }

        if (t.isEdit) {
            with(Utils) {
                holder.getView<RelativeLayout>(R.id.fl_selector).setOnSingleClickListener {
                    // The flag on the item is flipped before the callback, so onSelect receives
                    // the new value; the selector and the content area both toggle it.
                    t.isSelected = !t.isSelected
                    onSelect(position, t.isSelected)
                }
            }
            with(Utils) {
                holder.getView<RelativeLayout>(R.id.ll_content).setOnSingleClickListener {
                    t.isSelected = !t.isSelected
                    onSelect(position, t.isSelected)
                }
            }
        } else {
            with(Utils) {
                holder.getView<RelativeLayout>(R.id.ll_content).setOnSingleClickListener {
                    // Outside edit mode, tapping the content opens the detail fragment, passing
                    // the commodity id under "ID" and a source tag under "FROM". This needs the
                    // row's context to be a BaseActivity.
                    val bundle = Bundle()
                    bundle.putInt("ID", goodInfo.commodityId)
                    bundle.putString("FROM", "我的足迹")
                    (holder.convertView.context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                }
            }
        }

        var nowPrice = "¥"
        var origPrice = "¥"
        nowPrice += Utils.doubleFromat(goodInfo.dealPrice)
        origPrice += Utils.doubleFromat(goodInfo.costPrice)
        // For activity goods the prices shift: with dealPrice 99 and spikePrice 59, the current
        // price reads "¥59" (spikePrice is not passed through doubleFromat), and the struck-out
        // price shows "¥" plus the formatted 99 instead of costPrice.
        if (goodInfo.isActivity) {// 是否为活动，是否为活动的价格处理
            nowPrice = "¥${goodInfo.spikePrice}"
            origPrice = "¥${Utils.doubleFromat(goodInfo.dealPrice)}"
        }


        //商品图片
        Global.displayImage(goodInfo.logoPath, ivAvatar)

        holder.setText(R.id.tv_title, goodInfo.commodityName)

        if (goodInfo.specialRemarks.isNullOrEmpty()) {//商家的留言提示语
            holder.setVisible(R.id.tv_shantou, false)
        } else {
            holder.setVisible(R.id.tv_shantou, true)
            holder.setText(R.id.tv_shantou, goodInfo.specialRemarks) //特殊备注是显示其标签，如包邮，支持七天无理由退回
        }

        //添加标签文字
        rlLabel.removeAllViews()
        if (goodInfo.isActivity) { // 秒杀标签
            addLabel(mInflater, "秒杀", rlLabel)
        }

        if (goodInfo.isGroupCommodity) { //团购标签
            val group = "${goodInfo.groupRequireNumber}人团 ：¥${goodInfo.groupPrice}"
            addLabel(mInflater, group, rlLabel)
        }
        if (goodInfo.isPreSale) {
            addLabel(mInflater, "预定", rlLabel)
        }

        for (mInt in goodInfo.labelList) {
            // Free-text labels use the second label layout, while the fixed tags above use the
            // first.
            addLabel(mInflater, mInt, rlLabel, type = 2)
        }
        holder.setText(R.id.tv_cash_now, nowPrice)
        tvOldPrice.text = origPrice
        val paint = tvOldPrice.paint
        // Assigning flags replaces any other paint flags with only strike-through and anti-alias.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //中划线
        paint.isAntiAlias = true

        val inventory = goodInfo.inventory
        // An empty inventory counts as 0 and shows the sold-out mark; non-numeric text makes toInt
        // throw.
        val number = if (!TextUtils.isEmpty(inventory)) {
            inventory.toInt()
        } else {
            0
        }
        if (number > 0) {//是否显示售罄的标签
            holder.setVisible(R.id.tv_sell_out, false)
        } else {
            holder.setVisible(R.id.tv_sell_out, true)
        }

        // The badge is hidden when its path is null or blank.
        if (goodInfo.smallLablePict.isNullOrBlank()) {
            ivEffect.visibility = View.GONE
        } else {
            ivEffect.visibility = View.VISIBLE
            Global.displayImage(goodInfo.smallLablePict!!, ivEffect)
        }
    }

    /**
     * 增加标签
     */
    private fun addLabel(
        layoutInflater: LayoutInflater,
        value: String,
        root: LinearLayout,
        type: Int = 1
    ) {
        val tv = if (type == 1) {
            layoutInflater.inflate(R.layout.good_label, root, false) as TextView
        } else {
            layoutInflater.inflate(R.layout.item_good_label, root, false) as TextView
        }
        val paramsTag: LinearLayout.LayoutParams = tv.layoutParams as LinearLayout.LayoutParams
        // Only labels after the first get a 4dp left gap; for "秒杀" then "预定", the first sits flush
        // and the second is offset.
        if (root.childCount != 0) {
            paramsTag.leftMargin = Global.dp2px(4)
        }
        tv.text = value
        root.addView(tv, paramsTag)
    }

}
