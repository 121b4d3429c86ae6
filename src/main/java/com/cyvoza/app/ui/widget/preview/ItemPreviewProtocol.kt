/*
 * Binds the agreement row of a preview list. A check icon toggles whether the purchase agreement
 * is accepted and reports the new state through onSelected, and tapping the text opens
 * ProtocolFragment for that agreement. The accepted flag lives on the delegate rather than the
 * item and starts as true. Because onSelected is only called on taps, the owner must assume the
 * agreement is accepted until the first tap.
 */
package com.cyvoza.app.ui.widget.preview

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewProtocolItem
import com.cyvoza.app.ui.activity.ProtocolFragment
import com.cyvoza.app.utils.Utils

class ItemPreviewProtocol<T: BaseRecyclerItem>(private val onSelected: (Boolean) -> Unit) : ItemViewDelegate<T> {

    /**
     * Shared by every row this delegate binds and kept across rebinding, so rows cannot hold
     * different states.
     */
    private var isSelectProtocol = true

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewProtocolItem
    }

    override fun getItemViewLayoutId(): Int = R.layout.item_preview_protocol

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        holder?.let {
            val view = holder.getView<ImageView>(R.id.iv_protocol)
            // The icon is set from isSelectProtocol when binding, so it matches the shared flag.
            view.setImageResource(if (isSelectProtocol) R.mipmap.cart_checked else R.mipmap.cart_normal)
            val tv_protocol = holder.getView(R.id.tv_protocol) as TextView
            with(Utils) {
                view.setOnSingleClickListener {
                    isSelectProtocol = !isSelectProtocol
                    // Called after the flip, so it receives the new value: starting from the
                    // initial true, the first tap passes false.
                    onSelected(isSelectProtocol)
                    view.setImageResource(if (isSelectProtocol) R.mipmap.cart_checked else R.mipmap.cart_normal)
                }
                tv_protocol.setOnSingleClickListener {
                    // Passes the agreement name under the key PROTOCOL to the new fragment, which
                    // the hosting BaseActivity then starts.
                    val bundle = Bundle()
                    bundle.putString("PROTOCOL", "购物协议")
                    (holder.convertView.context as BaseActivity).start(ProtocolFragment.newInstance(bundle))
                }
            }
        }
    }
}
