/*
 * Binds the pre-sale row of a preview list. It fills in the deposit, balance and balance-due-time
 * text, sets a switch icon for the pre-sale agreement, and wires two info icons that show text
 * fetched through GoodDetailPreSalePresenter. Acting as the presenter's view, it receives the
 * fetched text in onProtocolResponse. That callback relies on convert having stored context and on
 * the click handler having set isProtocol before the request went out. Fetched texts are cached in
 * fields, so each one is requested again until a non-blank text has arrived, and the last bound
 * balance TextView is kept so setTailPrice can rewrite it later.
 */
package com.cyvoza.app.ui.widget.preview

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.preview.PreviewPreSaleItem
import com.cyvoza.app.presenter.impl.GoodDetailPreSalePresenter
import com.cyvoza.app.ui.view.GoodDetailPreSaleView
import com.cyvoza.app.utils.Utils

class ItemPreviewPreSale<T: BaseRecyclerItem>: ItemViewDelegate<T>, GoodDetailPreSaleView {

    /**
     * Index of the most recently bound row; every convert call overwrites it.
     */
    var position: Int = 0
    /**
     * Taken from the bound row's view in convert; onProtocolResponse casts it to BaseActivity with
     * !!, so a response that arrives before any binding throws.
     */
    var context: Context? = null

    internal val mPresenter by lazy { GoodDetailPreSalePresenter(this) }

    /**
     * Cached payment-description text; once it is non-blank, the info icon shows it without
     * another request.
     */
    private var dictContent: String? = null
    // true while the payment description is requested, false for the pre-sale agreement
    var isProtocol = true
    private var preSaleAgreement: String? = null

    /**
     * Points at the balance view of the last row bound, which is the only view setTailPrice writes
     * to.
     */
    var tv_tail_price: TextView? = null

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PreviewPreSaleItem
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_preview_pre_sale
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        this.position = position
        holder?.let {
            val convertView = holder.convertView
            context = convertView.context

            val item = t as PreviewPreSaleItem
            val tv_handsel = holder.getView<TextView>(R.id.tv_handsel)
            tv_tail_price = holder.getView(R.id.tv_tail_price) as TextView
            val tv_tail_pay_time = holder.getView<TextView>(R.id.tv_tail_pay_time)
            val ivPreSaleProtocol = holder.getView<ImageView>(R.id.iv_pre_sale_protocol)
            val iv_dict = holder.getView<ImageView>(R.id.iv_dict)
            val iv_protocol = holder.getView<ImageView>(R.id.iv_protocol)

            // For a handsel of 100 and a handselDeductPrice of 150, this reads 定金¥100（可抵扣¥150）.
            tv_handsel.text = "定金¥${item.handsel}（可抵扣¥${item.handselDeductPrice}）"
            tv_tail_price!!.text = "应付尾款¥${item.tailPrice}"
            tv_tail_pay_time.text = item.tailPayTime
            ivPreSaleProtocol.setImageResource(if (item.isSelectSaleProtocol) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)

            with(Utils) {
                iv_dict.setOnSingleClickListener {
                    if (!dictContent.isNullOrBlank()) {
                        (context as BaseActivity).showContentDialog("预定付款说明", dictContent!!)
                    } else {
                        // Set before the request goes out, so the response is routed into
                        // dictContent.
                        isProtocol = true
                        (holder.convertView.context as BaseActivity).showDelayDialog()
                        mPresenter.getProtocol("预定付款说明")
                    }
                }
                iv_protocol.setOnSingleClickListener {
                    if (!preSaleAgreement.isNullOrBlank()) {
                        (context as BaseActivity).showContentDialog("预定协议", preSaleAgreement!!)
                    } else {
                        isProtocol = false
                        (holder.convertView.context as BaseActivity).showDelayDialog()
                        // The request key differs from the dialog title that is used when the
                        // reply is shown.
                        mPresenter.getProtocol("定金协议说明")
                    }
                }
                ivPreSaleProtocol.setOnSingleClickListener {
                    // The state is kept on the item, so rebinding the row restores the same switch
                    // icon.
                    item.isSelectSaleProtocol = !item.isSelectSaleProtocol
                    ivPreSaleProtocol.setImageResource(if (item.isSelectSaleProtocol) R.mipmap.icon_switch_open else R.mipmap.icon_switch_close)
                }
            }
        }
    }

    override fun onProtocolResponse(body: String?) {
        val activity = context!! as BaseActivity
        activity.hideDelayDialog()
        // A null body only hides the progress dialog and caches nothing, so the next tap requests
        // again.
        body?.let {
            if (isProtocol) {
                dictContent = it
                activity.showContentDialog("预定付款说明", it)

            } else {
                preSaleAgreement = it
                activity.showContentDialog("预定协议", it)
            }
        }
    }

    fun setTailPrice(tailPrice: Double) {
        // Does nothing until a row has been bound; for example, 88.0 is shown as 应付尾款¥88.0.
        tv_tail_price?.text = "应付尾款¥$tailPrice"
    }

}
