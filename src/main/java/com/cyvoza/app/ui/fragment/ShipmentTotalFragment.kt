/*
 * Shows a team shipment summary screen and its per-member list. The presenter takes this fragment
 * as its view, so control goes from initData to the presenter, which calls back onShipmentTotal
 * with the result. initData opens a loading dialog and onShipmentTotal closes it, so each request
 * must be answered through that callback. newInstance always sets an arguments Bundle, which
 * initData needs before it will send the request.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.base.adapter.recyclerview.CommonAdapter
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ShipmentTotalInfo
import com.cyvoza.app.modle.bean.ShipmentTotalItem
import com.cyvoza.app.presenter.impl.ShipmentTotalPresenter
import com.cyvoza.app.ui.view.ShipmentTotalView
import com.cyvoza.app.ui.widget.FixLinearLayoutManager
import com.cyvoza.app.ui.widget.MyToolBar
import com.cyvoza.app.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.backgroundResource

/**
 * 团队出货详情
 */
class ShipmentTotalFragment : BaseFragment(), ShipmentTotalView {

    /**
     * The same string is also used as the toolbar title.
     */
    private val TAG = "团队出货详情"
    /**
     * Built on first use, which is the call in initData.
     */
    private val presenter by lazy { ShipmentTotalPresenter(this) }
    override fun initView() {
        super.initView()
        getView()!!.findViewById<MyToolBar>(R.id.toolbar).setOnBackClickListener { pop() }
        getView()!!.findViewById<MyToolBar>(R.id.toolbar).setTitle(TAG)
        // The icon does nothing until a successful response attaches its click action in
        // onShipmentTotal.
        getView()!!.findViewById<MyToolBar>(R.id.toolbar).setRightFirstImageRes(R.mipmap.icon_principal_rule)
    }

    /**
     * If the Bundle has no monthType key, the request uses 1.
     */
    override fun initData() {
        showDelayDialog()
        arguments?.run {
            presenter.getShipmentTotal(getInt("monthType", 1))
        }
    }

    /**
     * On failure or null data, only the dialog is dismissed and the screen keeps whatever it
     * showed before.
     */
    override fun onShipmentTotal(isSuccess: Boolean, data: ShipmentTotalInfo?) {
        dismissDelayDialog()
        if (isSuccess && data != null) {
            // The listener captures this response's description, so each successful load replaces
            // the dialog text.
            getView()!!.findViewById<MyToolBar>(R.id.toolbar).setRightFirstImOnClickListener {
                baseActivity.showOkDialog("", data.description)
            }
            getView()!!.findViewById<TextView>(R.id.tv_shipment_total).text = Utils.doubleFromat(data.shipmentTotal)
            getView()!!.findViewById<TextView>(R.id.tv_shipment_total_a).text = Utils.doubleFromat(data.shipmentTotalA)
            getView()!!.findViewById<TextView>(R.id.tv_shipment_total_b).text = Utils.doubleFromat(data.shipmentTotalB)
            getView()!!.findViewById<TextView>(R.id.tv_shipment_total_z).text = Utils.doubleFromat(data.shipmentTotalZ)
            // Each successful response builds a new adapter over data.list and a new layout
            // manager.
            var mAdapter  = object : CommonAdapter<ShipmentTotalItem>(activity, R.layout.item_shipment_total, data.list) {
                override fun convert(holder: ViewHolder?, item: ShipmentTotalItem?, position: Int) {
                    // A null holder or item leaves that row's views unbound.
                    if (holder != null && item != null) {
                        var ivImg = holder.getView<CircleImageView>(R.id.iv_img)
                        Global.displayImage(item.logoPath, ivImg, R.mipmap.head_placeholder)
                        holder.getView<TextView>(R.id.tv_fans_total).text = "团队总数（人）:${item.fansTotal}"
                        holder.getView<TextView>(R.id.tv_name).text = item.nickName
                        holder.getView<TextView>(R.id.tv_shipment_a).text = item.shipmentA
                        holder.getView<TextView>(R.id.tv_shipment_b).text = item.shipmentB
                        holder.getView<TextView>(R.id.tv_shipment_z).text = item.shipmentZ
                        var tvType = holder.getView<TextView>(R.id.tv_type)
                        // The view's visibility is set again on every bind. Rows are recycled, so
                        // this keeps the label shown.
                        tvType.visibility = View.VISIBLE
                        if (item.inviteType == "间邀") {
                            tvType.text = "间邀"
                            tvType.backgroundResource = R.drawable.shape_spoke_type_2
                        } else if (item.inviteType == "直邀") {
                            tvType.text = "直邀"
                            tvType.backgroundResource = R.drawable.shape_spoke_type_1
                        } else {
                            tvType.text = "本人"
                            tvType.backgroundResource = R.drawable.shape_spoke_type_3
                        }
                    }
                }

            }
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = FixLinearLayoutManager(baseActivity)
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        }

    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_shipment_total
    }

    companion object {

        /**
         * A null args becomes an empty Bundle, so the request still runs, with monthType 1.
         */
        fun newInstance(args: Bundle? = null): ShipmentTotalFragment {
            val fragment = ShipmentTotalFragment()
            fragment.arguments = (args ?: Bundle())
            return fragment
        }
    }

}
