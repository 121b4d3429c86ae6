/*
 * Binds one order-detail goods entry in a multi-type recycler adapter, building its nested views
 * by hand on every bind. For each warehouse in the order it inflates a store view, and for each
 * goods entry in that warehouse it inflates a goods view. Each goods view is filled with labels,
 * image, price, count, spec and one action button. Taps start fragments through the hosting
 * BaseActivity, so the convert view's context must be a BaseActivity. Labels are created by
 * addLabel, which also sets label spacing.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailGoodsItem
import com.cyvoza.app.ui.activity.AfterDetailsFragment
import com.cyvoza.app.ui.activity.AfterSalesServiceSelectFragment
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.Utils

import me.yokeyword.fragmentation.ISupportFragment

class ItemOrderDetailGoods<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    /**
     * The cast in convert depends on this check, so only OrderDetailGoodsItem instances ever reach
     * it.
     */
    override fun isForViewType(item: T, position: Int): Boolean = item is OrderDetailGoodsItem

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) return
        val llGoodsDetail = holder.getView<LinearLayout>(R.id.ll_goods_container)
        val goodsItem = t as OrderDetailGoodsItem
        val inflater = holder.getConvertView().context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val orderDetailInfo = goodsItem.orderDetailInfo
        // Recycled holders keep the child views from an earlier bind, so clearing first stops
        // stores from piling up on each rebind.
        llGoodsDetail.removeAllViews()
        for (warehouse in orderDetailInfo.warehouseList) {
            // Inflating with the parent but without attaching gives the view correct layout
            // params, and it is added only after it is filled.
            val itemOrderStore = inflater.inflate(R.layout.item_order_store, llGoodsDetail, false)
            (itemOrderStore.findViewById<View>(R.id.tv_store_name) as TextView).text = warehouse.warehouseName
            val llStoreContainer = itemOrderStore.findViewById<View>(R.id.ll_good) as LinearLayout
            llStoreContainer.removeAllViews()
            for (listBean in warehouse.list) {
                val itemOrderGood = inflater.inflate(R.layout.item_order_good, llStoreContainer, false)
                val ivGoodIcon = itemOrderGood.findViewById<View>(R.id.riv_cover) as ImageView
                val tvGoodName = itemOrderGood.findViewById<View>(R.id.tv_name) as TextView
                val tvGoodPrice = itemOrderGood.findViewById<View>(R.id.tv_price) as TextView
                val tvGoodCount = itemOrderGood.findViewById<View>(R.id.tv_count) as TextView
                val tvGoodSpec = itemOrderGood.findViewById<View>(R.id.tv_spec) as TextView
                val goodLabel = itemOrderGood.findViewById<View>(R.id.ll_label) as LinearLayout
                // The pre-sale check comes first, so a pre-sale goods shows only its own label
                // even when its activity type is 1 or 2.
                if (listBean.isPreSale()){
                    //预售商品
                    goodLabel.removeAllViews()
                    val inflater1 = goodLabel.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    addLabel(inflater1, "预定", goodLabel);
                }else {
                    //普通商品
                    goodLabel.removeAllViews()
                    // Any activity type other than 1 or 2 adds no label.
                    when (listBean.getCommodityActivityType()) {
                        1 -> {
                            //满赠
                            val inflater1 = goodLabel.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            addLabel(inflater1, "满赠", goodLabel);
                        }
                        2 -> {
                            //赠品
                            val inflater1 = goodLabel.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            addLabel(inflater1, "赠品", goodLabel);
                        }

                }
                }
             //显示商品跳转
                Utils.setOnSingleClickListener(itemOrderGood) {
                    // Runs at tap time, passing commodityId under the key ID to the goods detail
                    // screen.
                    val args = Bundle()
                    args.putInt("ID", listBean.commodityId)
                    (holder.getConvertView().getContext() as BaseActivity).start(GoodDetailFragment.newInstance(args) as ISupportFragment)
                }
                Global.displayImage(listBean.logoPath, ivGoodIcon)
                tvGoodName.text = listBean.commodityName
                // For a quantity of 2, the count text reads x2.
                tvGoodPrice.text = "¥" + Utils.doubleFromat(listBean.price)
                tvGoodCount.text = "x" + listBean.quantity
                tvGoodSpec.text = listBean.propertyValue
                val tvBtn = itemOrderGood.findViewById<View>(R.id.tv_btn) as TextView
                // Gift items (type 2) hide the button here, but the refund branch below still sets
                // its text and listener.
                if (listBean.getCommodityActivityType() == 2) {
                    tvBtn.setVisibility(View.GONE)
                } else {
                    tvBtn.setVisibility(View.VISIBLE)
                }
                // Status 1 opens after-sales selection with the detail id, order id and source.
                // Status 2 opens after-sales details and passes the order detail id under
                // REFUND_ID. Any other status only sets text. Each goods view is freshly inflated,
                // so no listener from an earlier bind remains.
                when (listBean.getRefundStatus()) {
                    1 -> {
                        //可以退款
                        tvBtn.text = "发起售后"
                        Utils.setOnSingleClickListener(tvBtn) {
                            val args = Bundle()
                            args.putInt("ORDER_DETAIL_ID", listBean.getOrderDetailId())
                            args.putInt("ORDER_ID", orderDetailInfo.getOrderId())
                            args.putInt("FROM", AfterSalesServiceSelectFragment.FROM_ORDER_DETAIL)
                            (holder.getConvertView().getContext() as BaseActivity).start(AfterSalesServiceSelectFragment.newInstance(args) as ISupportFragment)
                        }
                    }
                    2 -> {
                        //售后中
                        tvBtn.text = "售后中"
                        Utils.setOnSingleClickListener(tvBtn) {
                            val args = Bundle()
                            args.putInt("REFUND_ID", listBean.getOrderDetailId())
                            args.putString("type", "OrderDetailFragment")
                            (holder.getConvertView().getContext() as BaseActivity).start(AfterDetailsFragment.newInstance(args) as ISupportFragment)
                        }
                    }
                    else -> {
                        //退款看不了
                        tvBtn.text = "已退款"
                    }
                }

                // These checks run after the refund branch and override it, so team orders and
                // orders whose isRefund is false never show the button.
                if (goodsItem.isTeam) {
                    tvBtn.visibility = View.GONE
                }
                if (!orderDetailInfo.isRefund){
                    tvBtn.visibility = View.GONE
                }
                llStoreContainer.addView(itemOrderGood)
            }
            llGoodsDetail.addView(itemOrderStore)
        }
    }

    /**
     * With the default type 1 the label comes from good_label, and any other type uses
     * item_good_label. Every call in convert passes the default.
     */
    private fun addLabel(inflater: LayoutInflater, value: String, root: LinearLayout, type: Int = 1) {
        val labelView: TextView
        if (type == 1) {
            labelView = inflater.inflate(R.layout.good_label, root, false) as TextView
        } else {
            labelView = inflater.inflate(R.layout.item_good_label, root, false) as TextView
        }
        // The cast holds because the view was inflated against a LinearLayout root, which gives it
        // LinearLayout.LayoutParams.
        val params = labelView.layoutParams as LinearLayout.LayoutParams
        // The first label in a row gets no left margin, and each later label is spaced 4dp from
        // the one before. For example, a second label sees childCount 1.
        if (root.childCount != 0) {
            params.leftMargin = Global.dp2px(4)
        }
        labelView.text = value
        root.addView(labelView, params)
    }

    /**
     * This layout must contain ll_goods_container, because convert looks it up on every bind.
     */
    override fun getItemViewLayoutId(): Int = R.layout.item_order_detail_goods
}
