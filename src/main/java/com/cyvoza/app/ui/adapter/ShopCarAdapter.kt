/*
 * Binds shopping-cart rows: each row is one warehouse group, and its goods are child views built
 * inside it. `convert` first sets up the group header (selector icon, label, store text, coupon
 * text). It then empties the goods container and inflates one child view per entry of
 * `detailList`, wiring each child's taps to `OnModifyListener`. Those callbacks identify a good as
 * Pair(group adapter position, index in `detailList`). `setIsEdit` rebinds every row; in edit mode
 * swiping is on, detail navigation is off and countdowns are hidden. Countdown data is pulled per
 * good through the constructor's `getCountDownBean`.
 */
package com.cyvoza.app.ui.adapter

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.CountDownBean
import com.cyvoza.app.modle.bean.ShopCarInfo
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.widget.SwipeMenuLayout
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

/**
 * `getCountDownBean` is called once per good on every bind, keyed by `commodityDetailId`; a null
 * result means that good shows no spike section.
 */
class ShopCarAdapter(layoutResId: Int, data: List<ShopCarInfo.ListBean>?,val getCountDownBean:((Int)->CountDownBean?)) : BaseQuickAdapter<ShopCarInfo.ListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Positions passed through this interface are Pair(group adapter position, index of the good
     * within that group's `detailList`).
     */
    interface OnModifyListener {
        /**
         * `quantity` is the requested new count; the adapter does not write it back into the good.
         */
        fun onModifyNum(commodityDetailId: Int, quantity: Int,shopcarId:Int,position:Pair<Int,Int>)
        fun onCollect(ids: String)
        fun onDelete(ids: String)
        fun onItemSelectChange(position: Pair<Int,Int>)
        /**
         * `specValue` and `specName` come from splitting the good's `propertyValue` at ':'.
         */
        fun onSpecClick(commodityId: Int,index:Int, adapterPosition: Int, quantity: Int,shopcarId:Int,specValue:String,specName:String)
    }



    /**
     * Edit mode turns on swiping, turns off the tap that opens the detail page, and hides the
     * countdown digits.
     */
    private var mIsEdit = false
    private var mIsShowCoupon = false
    private val mInflater by lazy {
        LayoutInflater.from(mContext)
    }

    fun setOnModifyNumListener(onModifyListener: OnModifyListener) {
        mOnModifyListener = onModifyListener
    }

    fun setIsEdit(isEdit: Boolean) {
        mIsEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * No refresh is triggered here, so the new value only shows on rows bound afterwards.
     */
    fun isShowCoupon(isShow:Boolean){
        mIsShowCoupon=isShow
    }

    private var mOnModifyListener: OnModifyListener? = null
    override fun convert(helper: BaseViewHolder, item: ShopCarInfo.ListBean?) {
        val ivStoreSelector = helper.getView<ImageView>(R.id.iv_selector_store)
        val llGoodContainer = helper.getView<LinearLayout>(R.id.ll_good_container)
        val tvCoupon = helper.getView<TextView>(R.id.tv_coupon)
        // The tag keeps the layout's own coupon text and colours, saved once per holder. This lets
        // the non-warehouseType-2 branch undo what the type-2 branch wrote when a holder is reused
        // for another group.
        if (tvCoupon.tag == null) tvCoupon.tag = Pair(tvCoupon.text, tvCoupon.textColors)
        // These two clicks go through the adapter's child-click listener, not through
        // `OnModifyListener`.
        helper.addOnClickListener(R.id.fl_selector)
        helper.addOnClickListener(R.id.tv_coupon)

        helper.setVisible(R.id.tv_coupon,mIsShowCoupon)
        // Clearing happens before the null check, so a null item leaves an empty group. Goods
        // views are rebuilt on every bind rather than reused.
        llGoodContainer.removeAllViews()
        if (item == null) return
        if (item.isCheck) {
            ivStoreSelector.setImageResource(R.mipmap.cart_checked)
        } else {
            ivStoreSelector.setImageResource(R.mipmap.cart_normal)
        }

        // For warehouseType 2 the coupon view is always shown with `otherInfo`, whatever
        // `mIsShowCoupon` says.
        if(item.warehouseType==2){
            helper.setVisible(R.id.tv_label,true)
            helper.setText(R.id.tv_label,item.label)
            helper.setText(R.id.tv_store, item.tips)
            helper.setVisible(R.id.tv_coupon,true)
            helper.setText(R.id.tv_coupon,item.otherInfo)
            helper.setTextColor(R.id.tv_coupon,mContext.getColor(R.color.color_333333))
        }else{
            helper.setVisible(R.id.tv_label,false)
            helper.setText(R.id.tv_store, item.warehouseName)
            (tvCoupon.tag as? Pair<*, *>)?.let {
                tvCoupon.text = it.first as? CharSequence
                (it.second as? ColorStateList)?.let { c -> tvCoupon.setTextColor(c) }
            }
        }

        // `i` is the index inside `detailList` and becomes the second element of every reported
        // position.
        for ((i, good) in item.detailList.withIndex()) {
            val goodView = mInflater.inflate(R.layout.item_shop_car_good, llGoodContainer, false)
            llGoodContainer.addView(goodView)
            val swipeLayout = goodView.findViewById<SwipeMenuLayout>(R.id.swipeLayout)
            // Swiping follows edit mode here; the gift branch below can still switch it off.
            swipeLayout.isSwipeEnable=mIsEdit
            val tvZengpin = goodView.findViewById<TextView>(R.id.tv_zengpin)
            val ivGoodsIcon = goodView.findViewById<ImageView>(R.id.iv_goods_icon)
            val tvGoodsName = goodView.findViewById<TextView>(R.id.tv_goods_name)
            val tvPrice = goodView.findViewById<TextView>(R.id.tv_price)
            val tvNum = goodView.findViewById<TextView>(R.id.tv_num)
            val tvSpec = goodView.findViewById<TextView>(R.id.tv_spec_str)
            val tvTax = goodView.findViewById<TextView>(R.id.tv_tax)
            val rlSelector = goodView.findViewById<FrameLayout>(R.id.rl_selector)
            val ivCircleBtn = goodView.findViewById<ImageView>(R.id.iv_circle_btn)
            val llSpec = goodView.findViewById<LinearLayout>(R.id.ll_spec)
            val tvCollect = goodView.findViewById<TextView>(R.id.tv_collect)
            val tvDelete = goodView.findViewById<TextView>(R.id.tv_delete)
            val tvTimeTips=goodView.findViewById<TextView>(R.id.tv_time_tips)
            val llSpike=goodView.findViewById<LinearLayout>(R.id.ll_spike)
            val llCountDown=goodView.findViewById<LinearLayout>(R.id.ll_count_down)
            val tvHour=goodView.findViewById<TextView>(R.id.tv_hour)
            val tvMinu=goodView.findViewById<TextView>(R.id.tv_minute)
            val tvSecond=goodView.findViewById<TextView>(R.id.tv_second)
            val tvMs=goodView.findViewById<TextView>(R.id.tv_ms)
            val rlContent=goodView.findViewById<LinearLayout>(R.id.rl_content)
            val ivMinus = goodView.findViewById<ImageView>(R.id.iv_minus)
            val ivAdd = goodView.findViewById<ImageView>(R.id.iv_add)


            // gift items can't be selected, swiped or changed in quantity
            if(good.fullCommodityType==2){
                rlSelector.visibility=View.INVISIBLE
                swipeLayout.isSwipeEnable=false
                ivAdd.visibility=View.INVISIBLE
                ivMinus.visibility=View.INVISIBLE
                tvZengpin.visibility=View.VISIBLE
            }
            // The non-edit tap opens the detail page with ID and FROM; the cast requires the row's
            // context to be a `BaseActivity`.
            if(mIsEdit){
                rlContent.setOnClickListener(null)
            }else{
                rlContent.setOnSingleClickListener {
                    val arr = Bundle()
                    arr.putInt("ID", good.commodityId)
                    arr.putString("FROM", "购物车")
                    (rlContent.context as BaseActivity).start(GoodDetailFragment.newInstance(arr))
                }
            }

            // The spike section stays hidden when there is no bean, `isActivity` is false, or
            // there are no time labels.
            val countDown=getCountDownBean(good.commodityDetailId)
            if(countDown==null||!countDown.isActivity){
                llSpike.visibility=View.GONE
            }else{
                if(countDown.timeLables.isNullOrEmpty()){
                    llSpike.visibility=View.GONE
                }else{
                    llSpike.visibility=View.VISIBLE
                    // INVISIBLE rather than GONE keeps the countdown's space in the layout while
                    // editing.
                    if(mIsEdit){
                        llCountDown.visibility=View.INVISIBLE
                    }else {
                        llCountDown.visibility=View.VISIBLE
                        tvTimeTips.text = if (countDown.isActiving) "距结束仅剩" else "距开始仅剩"
                        countDown.timeLables?.let {
                            // Indexes 0 to 3 are read (hour, minute, second, ms), so `timeLables`
                            // must hold at least four entries.
                            tvHour.text = it[0]
                            tvMinu.text = it[1]
                            tvSecond.text = it[2]
                            tvMs.text = it[3]
                        }
                    }
                }

            }


            if (good.isCheck) {
                ivCircleBtn.setImageResource(R.mipmap.cart_checked)
            } else {
                ivCircleBtn.setImageResource(R.mipmap.cart_normal)
            }

            Global.displayImage(good.logoPath,ivGoodsIcon)
            tvGoodsName.text = good.commodityName
            var price="¥"+Utils.doubleFromat(good.price)
            // A spike price is shown as given, without `doubleFromat`, and only when `isActivity`
            // and `isSpiking` are both true.
            if(good.isActivity&&good.isSpiking){
                price="¥"+good.spikePrice
            }
            tvPrice.text=price
            // The tax is `dutyFee` times the quantity; for example, dutyFee 1.5 and quantity 3
            // give 4.5 before formatting.
            tvTax.text = "预计税:¥" + Utils.doubleFromat(good.dutyFee*good.quantity.toDouble())
            // `num` is captured by both quantity listeners and changed on each tap. Repeated taps
            // before a rebind keep counting from it: quantity 3 with two add taps reports 4, then
            // 5. Minus never reports below 1.
            var num = good.quantity
            var preStr=""
            // Gifts show their count with an "x" prefix, for example "x2".
            if(good.fullCommodityType==2){
                preStr="x"
            }
            tvNum.text = "$preStr${good.quantity}"





            var spec=""
            var propName=""
            val propertyValue = good.propertyValue
            if (!TextUtils.isEmpty(propertyValue)) {
                llSpec.visibility = View.VISIBLE
                // Expects the form name:value. Only the first two parts are used, so "a:b:c" gives
                // propName "a" and spec "b".
                val propertyName = propertyValue!!.split(":")
                spec=propertyName[1]
                propName=propertyName[0]
                tvSpec.text =spec
            } else {
                llSpec.visibility = View.GONE
            }

            ivMinus.setOnSingleClickListener {
                if (num > 1) {
                    num--
                    val pos=Pair(helper.adapterPosition,i)
                    mOnModifyListener?.onModifyNum(good.commodityDetailId, num,good.shopcarId,pos)
                }
            }
            ivAdd.setOnSingleClickListener {
                num++
                val pos=Pair(helper.adapterPosition,i)
                mOnModifyListener?.onModifyNum(good.commodityDetailId, num,good.shopcarId,pos)
            }
            rlSelector.setOnSingleClickListener {
                val pos=Pair(helper.adapterPosition,i)
                mOnModifyListener?.onItemSelectChange(pos)
            }
            tvCollect.setOnSingleClickListener {
                // A single `shopcarId` is passed as the ids string.
                mOnModifyListener?.onCollect(good.shopcarId.toString())
            }
            tvDelete.setOnSingleClickListener {
                mOnModifyListener?.onDelete(good.shopcarId.toString())
            }

            llSpec.setOnSingleClickListener {
                // This passes the quantity from the last bind (`good.quantity`), not the `num`
                // changed by quantity taps.
                mOnModifyListener?.onSpecClick(good.commodityId,i, helper.adapterPosition, good.quantity,good.shopcarId,spec,propName)
            }
        }
    }
}
