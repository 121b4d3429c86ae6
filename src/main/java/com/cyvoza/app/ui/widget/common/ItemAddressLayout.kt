/*
 * Renders an address row in a multi-type recycler list: the adapter uses isForViewType to claim
 * AddressLayoutItem entries, inflates the layout from getItemViewLayoutId, then calls convert to
 * fill in the receiver, phone, region text and default badge. When the item needs selection,
 * tapping the row starts AddressManageFragment for a result through the hosting BaseActivity. The
 * request code TO_ADDRESS is also placed in the bundle under REQUEST_CODE.
 */
package com.cyvoza.app.ui.widget.common

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.AddressLayoutItem
import com.cyvoza.app.ui.activity.AddressManageFragment

class ItemAddressLayout<T : BaseRecyclerItem> : ItemViewDelegate<T> {
    /**
     * Request code passed both in the bundle and to startForResult, so the code that handles the
     * result must match this value.
     */
    internal val TO_ADDRESS = 1

    /**
     * Holds only the position of the most recently bound row, since every convert call overwrites
     * it; with several address rows it does not identify a particular one.
     */
    var position: Int = 0

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is AddressLayoutItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        this.position = position
        holder?.apply {
            val tvReceiver = holder.getView<TextView>(R.id.tv_receiver)
            val tvPhone = holder.getView<TextView>(R.id.tv_phone)
            val tvAddress = holder.getView<TextView>(R.id.tv_address)
            val ivAddressSelect = holder.getView<ImageView>(R.id.iv_address_select)
            val tvIsDefault = holder.getView<TextView>(R.id.tv_is_default)

            (t as AddressLayoutItem).apply {
                // A null or empty name means no address has been chosen, so a placeholder prompt
                // replaces the receiver and the phone and address lines are hidden.
                if (name == null || name?.length == 0) {
                    tvReceiver.text = "请选择收货人"
                    tvPhone.visibility = View.GONE
                    tvAddress.visibility = View.GONE

                } else {
                    // Visibility is set back here because a recycled view may still be GONE from
                    // an earlier empty binding.
                    tvAddress.visibility = View.VISIBLE
                    tvPhone.visibility = View.VISIBLE
                    tvReceiver.text = name
                    tvPhone.text = phone
                    tvAddress.text = "$province    $city    $district    $deliveryAddress"
                }
                tvIsDefault.visibility = if (isDefault) View.VISIBLE else View.GONE
                if (isNeedSelect) {
                    ivAddressSelect.visibility = View.VISIBLE
                    // The row's context is cast to BaseActivity, and the listener is attached only
                    // when selection is needed.
                    holder.convertView.setOnClickListener {
                        val bundle= Bundle()
                        bundle.putInt("REQUEST_CODE",TO_ADDRESS)
                        (holder.convertView.context as BaseActivity).startForResult(AddressManageFragment.newInstance(bundle),
                                TO_ADDRESS)
                    }
                } else {
                    ivAddressSelect.visibility = View.GONE
                }
            }

        }
    }

    override fun getItemViewLayoutId(): Int = R.layout.item_address_layout

}
