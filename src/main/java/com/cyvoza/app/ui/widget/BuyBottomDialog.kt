/*
 * Shows a bottom sheet where the user picks one spec value and a count for a goods item, then
 * sends an add-to-cart or buy-now request to an AddAndBuyPresenter. Callers set the public fields
 * and setType before calling showBuyDialog, which builds the sheet from a GoodSpecInfo. The
 * selected value's propertyValueId is the key into data.detail, which supplies the
 * commodityDetailId, stock and price that later taps use. Every button tap goes through click,
 * which checks stock before calling addCar or buyNow. buyNow clears groupBuyingId and
 * bookingActivityId afterwards, so they must be set again before the next purchase.
 */
package com.cyvoza.app.ui.widget

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodSpecInfo
import com.cyvoza.app.presenter.interf.AddAndBuyPresenter
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class BuyBottomDialog(val context: Context, val presenter: AddAndBuyPresenter) {
    /**
     * Action codes passed to click; the type field chooses which one the single confirm button
     * performs.
     */
    private val TYPE_ADD_CAR = 2
    private val TYPE_BUY = 3

    /**
     * The cast runs on first use and throws ClassCastException if the context is not a
     * BaseActivity.
     */
    private val activity: BaseActivity by lazy {
        context as BaseActivity
    }
    var addressId = 0
    private var type = TYPE_ADD_CAR
    var groupBuyingId: Int = 0
    var bookingActivityId: Int = 0
    var handsel = ""
    /** The cart line that a spec change goes to (-1: a new line) and the count the dialog starts with. */
    var shopcarId = -1
    var quantity = 1

    /**
     * Affects only the single-button layout, because the two buttons of the isDouble layout pass
     * fixed codes. Any value other than 2 or 3 makes click close the sheet and send nothing.
     */
    fun setType(type: Int) {
        this.type = type
    }

    // Value id matching defaultProperty, or else the key of the cheapest detail entry
    private fun getPropertyValueId(data: GoodSpecInfo, defaultProperty: String = ""): Int {
        if (defaultProperty.isNotBlank()) {
            for (bean in data.propertyList) {
                val bean2 =
                    bean.propertyValueList.firstOrNull { it.propertyValue == defaultProperty }
                bean2?.let {
                    return it.propertyValueId
                }
            }
        } else {
            var value = ""
            var item: GoodSpecInfo.DetailItem? = null
            data.detail?.values?.forEach {
                val price = getPrice(data, it)
                if (value.isBlank() || value.toDouble() > price.toDouble()) {
                    value = price
                    item = it
                }
            }
            // Finds the map key whose entry is the cheapest one. That key is compared with
            // propertyValueIds in showBuyDialog, so it needs a non-empty detail map.
            return data.detail.filterValues { it == item }.keys.iterator().next()
        }
        // Reached only when defaultProperty is given and no row holds that value.
        return 0
    }

    fun showBuyDialog(data: GoodSpecInfo, isDouble: Boolean, defaultProperty: String = "") {
        // Stays -1 unless data or the selected detail entry supplies an id.
        var commodityDetailId = -1
        if (!data.commodityDetailId.isNullOrBlank()) {
            commodityDetailId = data.commodityDetailId.toInt()
        }
        // mNum is a local copy of quantity that the listeners change; the quantity field itself is
        // never written back.
        var mNum = quantity
        // Starts from the goods-level stock and is replaced by the selected detail entry's stock.
        var inventory = data.inventory.toInt()
        val specDialog = BottomDialog(activity, R.layout.dialog_good_spec)
        specDialog.show()
        val ivClose = specDialog.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnSingleClickListener {
            specDialog.dismiss()
        }
        val tvAdd = specDialog.findViewById<TextView>(R.id.tv_type_confirm)
        val llTypeSpec = specDialog.findViewById<LinearLayout>(R.id.ll_type_spec)
        val tvLimit = specDialog.findViewById<TextView>(R.id.tv_limit)
        val ivMinus = specDialog.findViewById<RelativeLayout>(R.id.iv_minus)
        val ivAdd = specDialog.findViewById<RelativeLayout>(R.id.iv_add)
        val ivAdd1 = specDialog.findViewById<View>(R.id.iv_add1)
        val ivAdd2 = specDialog.findViewById<View>(R.id.iv_add2)
        val ivMinus1 = specDialog.findViewById<View>(R.id.iv_minus1)
        val tvNum = specDialog.findViewById<TextView>(R.id.tv_num)
        val tvInventory = specDialog.findViewById<TextView>(R.id.tv_inventory)
        val tvSelected = specDialog.findViewById<TextView>(R.id.tv_selected)

        // Minus starts disabled when the count is 1, so the count cannot go below 1.
        ivMinus.isEnabled = mNum > 1
        ivMinus1.isEnabled = mNum > 1
        tvNum.text = "$mNum"
        // A limitNum of 0 hides the label, but its text is still set.
        if (data.limitNum == 0) {
            tvLimit.visibility = View.GONE
        } else {
            tvLimit.visibility = View.VISIBLE
        }
        tvLimit.text = "每人限购" + data.limitNum + "件"
        val ivIcon = specDialog.findViewById<ImageView>(R.id.iv_icon)
        Global.displayImage(data.logoPath, ivIcon)
        val tvPrice = specDialog.findViewById<TextView>(R.id.tv_price)
        val tvCommodityPrice = specDialog.findViewById<TextView>(R.id.tv_commodity_price)
        // Spike price wins over group price, and group price applies only when groupBuyingId is
        // nonzero. getPrice uses the same order for each detail entry.
        var price: Double = data.dealPrice
        if (data.isSpiking) {
            price = data.spikePrice.toDouble()
        } else if (data.isGrouping && groupBuyingId != 0) {
            price = data.groupPrice.toDouble()
        }
        // Deposit mode needs both a booking id and a non-blank handsel. The main line then shows
        // the deposit, and a second line shows the goods total.
        if (bookingActivityId != 0 && handsel.isNotBlank()) {
            tvPrice.text =
                Html.fromHtml("<font color=\"#333333\">定金：</font>¥$handsel")
            tvCommodityPrice.visibility = View.VISIBLE
            tvCommodityPrice.text = "商品总额：¥${Utils.doubleFromat(price)}"
        } else {
            tvPrice.text = "¥${Utils.doubleFromat(price)}"
        }
        val specList = data.propertyList
        val llSpecContainer = specDialog.findViewById<LinearLayout>(R.id.ll_spec_container)
        val llType = specDialog.findViewById<View>(R.id.ll_type)
        llSpecContainer.removeAllViews()
        // isDouble switches between the two-button row and the single confirm button.
        if (isDouble) {
            tvAdd.visibility = View.GONE
            llTypeSpec.visibility = View.VISIBLE
        } else {
            tvAdd.visibility = View.VISIBLE
            llTypeSpec.visibility = View.GONE
        }
        // Only the first property row is drawn; any later rows in propertyList are ignored.
        if (specList.isNotEmpty()) {
            llType.visibility = View.VISIBLE
            val bean = specList[0]
            val inflater = LayoutInflater.from(activity)
            //row
            val containerView = inflater.inflate(R.layout.item_spec, llSpecContainer, false)
            llSpecContainer.addView(containerView)
            //标题
            val tvSpecTitle = containerView.findViewById<TextView>(R.id.tv_spec_title)
            tvSpecTitle.text = bean.propertyName
            //流布局
            val propertyValueList = bean.propertyValueList
            val flowSpec = containerView.findViewById<TagFlowLayout>(R.id.flow_spec)
            val adapter =
                object : TagAdapter<GoodSpecInfo.PropertyListBean.PropertyValueListBean>(
                    bean.propertyValueList
                ) {
                    override fun getView(
                        parent: FlowLayout?,
                        position: Int,
                        t: GoodSpecInfo.PropertyListBean.PropertyValueListBean?
                    ): View {
                        val tv = inflater.inflate(
                            R.layout.item_spec_tv,
                            parent,
                            false
                        ) as TextView
                        tv.text = t?.propertyValue
                        return tv
                    }
                }
            flowSpec.adapter = adapter
            val propertyValueId = getPropertyValueId(data, defaultProperty)
            var i = 0
            // Zero means nothing matched, so the first value is selected. A nonzero id missing
            // from the first row also falls back to the first value.
            if (propertyValueId != 0) {
                i = propertyValueList.indexOfFirst { it.propertyValueId == propertyValueId }.coerceAtLeast(0)
            }
            adapter.setSelectedList(i)
            var propertyValueListBean = propertyValueList[i]
            // When the value has no detail entry, commodityDetailId and inventory keep their
            // earlier values and the stock label is left unset.
            val item = data.detail[propertyValueListBean.propertyValueId]
            if (item != null) {
                commodityDetailId = item.commodityDetailId
                tvInventory.text = "库存：${item.inventory}"
                inventory = item.inventory
            }
            tvSelected.visibility = View.VISIBLE
            tvSelected.text = "已选：${propertyValueListBean.propertyValue} "
            // The selected set is empty when the user deselects the tag. The variables then keep
            // the last choice, and the buttons still act on it.
            flowSpec.setOnSelectListener {
                if (it.isNotEmpty()) {
                    val integer: Int = it.iterator().next()
                    propertyValueListBean = propertyValueList[integer]
                    tvSelected.text = "已选：${propertyValueListBean.propertyValue} "
                    val item1 = data.detail[propertyValueListBean.propertyValueId]
                    if (item1 != null) {
                        // With a deposit shown, picking a tag updates only the total line; otherwise
                        // the plain price is written, not formatted with Utils.doubleFromat.
                        if (bookingActivityId != 0 && handsel.isNotBlank()) {
                            tvCommodityPrice.text =
                                "商品总额：¥${Utils.doubleFromat(getPrice(data, item1).toDouble())}"
                        } else {
                            tvPrice.text = "¥" + getPrice(data, item1)
                        }
                        commodityDetailId = item1.commodityDetailId
                        tvInventory.text = "库存：${item1.inventory}"
                        inventory = item1.inventory
                    }
                }
            }
        } else {
            llType.visibility = View.GONE
        }
        // With limitNum 3 and a count of 3, a tap shows the toast and the count stays at 3.
        ivAdd.setOnSingleClickListener {
            if (data.limitNum == 0) { //无限制
                mNum += 1
            } else {
                if (mNum < data.limitNum) {
                    mNum += 1
                } else {
                    activity.showToast("每人最多只能购买" + data.limitNum + "件")
                }
            }
            if (mNum > 1) {
                ivMinus.isEnabled = true
                ivMinus1.isEnabled = true
            }
            //限购
            if (mNum == data.limitNum) {
                ivAdd.isEnabled = false
                ivAdd1.isEnabled = false
                ivAdd2.isEnabled = false
            }
            tvNum.text = "$mNum"
        }
        // Decrements only above 1, then disables minus once the count reaches 1.
        ivMinus.setOnSingleClickListener {
            if (mNum > 1) {
                mNum -= 1
            }
            if (mNum == 1) {
                ivMinus.isEnabled = false
                ivMinus1.isEnabled = false
            }
            // Re-enables plus after dropping below the limit, for example from 3 to 2 with
            // limitNum 3.
            if (mNum < data.limitNum) {
                ivAdd.isEnabled = true
                ivAdd1.isEnabled = true
                ivAdd2.isEnabled = true
            }
            tvNum.text = "$mNum"
        }
        // Each tap reads the current inventory, commodityDetailId and mNum, which the listeners
        // above may have changed.
        tvAdd.setOnSingleClickListener {
            click(inventory, specDialog, commodityDetailId, mNum, type)
        }
        val tvEntryParticipation = specDialog.findViewById<TextView>(R.id.tv_entry_participation)
        tvEntryParticipation.setOnSingleClickListener {
            click(inventory, specDialog, commodityDetailId, mNum, TYPE_ADD_CAR)
        }
        val tvConfirmPurchase = specDialog.findViewById<TextView>(R.id.tv_confirm_purchase)
        tvConfirmPurchase.setOnSingleClickListener {
            click(inventory, specDialog, commodityDetailId, mNum, TYPE_BUY)
        }
    }

    /**
     * Returns the detail entry's price string for the active mode, following the same order as the
     * dialog's opening price.
     */
    private fun getPrice(
        data: GoodSpecInfo,
        detailItem: GoodSpecInfo.DetailItem
    ): String {
        var dealPrice = detailItem.dealPrice
        if (data.isSpiking) {
            dealPrice = detailItem.spikePrice
        } else if (data.isGrouping && groupBuyingId != 0) {
            dealPrice = detailItem.groupPrice
        }
        return dealPrice
    }

    /**
     * Zero or negative stock only shows a toast and leaves the sheet open. The count is not
     * compared with the stock here.
     */
    private fun click(
        inventory: Int,
        specDialog: BottomDialog,
        commodityDetailId: Int,
        mNum: Int,
        type: Int
    ) {
        if (inventory > 0) {
            specDialog.dismiss()
            if (type == TYPE_BUY) {
                buyNow(commodityDetailId, mNum)
            } else if (type == TYPE_ADD_CAR) {
                addCar(commodityDetailId, mNum)
            }
        } else {
            activity.showToast("库存不足")
        }
    }

    /**
     * Shows the loading dialog, then forwards shopcarId along with the chosen detail and count.
     */
    private fun addCar(commodityDetailId: Int, quantity: Int) {
        activity.showDelayDialog()
        presenter.addShopCar(commodityDetailId, quantity, shopcarId)
    }

    /**
     * A booking id takes priority over group buying. The group call passes 0 as groupListId, and a
     * plain purchase passes neither id.
     */
    private fun buyNow(commodityDetailId: Int, quantity: Int) {
        activity.showDelayDialog()
        if (bookingActivityId != 0) {
            presenter.buyNow(
                commodityDetailId,
                quantity,
                bookingActivityId = bookingActivityId,
                addressId = addressId
            )
        } else {
            if (groupBuyingId == 0) {
                presenter.buyNow(commodityDetailId, quantity, addressId = addressId)
            } else {
                presenter.buyNow(commodityDetailId, quantity, groupBuyingId, 0, addressId = addressId)
            }
        }
        // Clearing both ids makes the next use of this object a plain purchase unless the caller
        // sets them again.
        bookingActivityId = 0
        groupBuyingId = 0
    }

    /**
     * Called directly by other code, without the sheet or the stock check in click. It passes the
     * given groupListId and leaves the stored ids unchanged.
     */
    fun buyNowGroup(commodityDetailId: Int, quantity: Int, groupBuyingId: Int, groupListId: Int) {
        activity.showDelayDialog()
        presenter.buyNow(commodityDetailId, quantity, groupBuyingId, groupListId, addressId = addressId)
    }

}
