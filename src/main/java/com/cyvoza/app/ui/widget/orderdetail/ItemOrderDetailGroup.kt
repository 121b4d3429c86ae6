/*
 * Shows the group-buying block of an order detail list as one view type in a multi-type recycler
 * adapter. isForViewType claims only OrderDetailGroupItem entries, and convert fills the row from
 * the item's orderDetailInfo. When the status description is present, convert builds the member
 * avatars into the icon container, sets the description, and shows or hides the detail link based
 * on groupStatus. Tapping the link opens GroupOrderDetailFragment with the group ids.
 */
package com.cyvoza.app.ui.widget.orderdetail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.orderdetail.OrderDetailGroupItem
import com.cyvoza.app.ui.activity.GroupOrderDetailFragment
import com.cyvoza.app.ui.widget.GroupMembersLayout

import me.yokeyword.fragmentation.ISupportFragment

/**
 * 团购订单信息
 */

class ItemOrderDetailGroup<T : BaseRecyclerItem> : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order_detail_group
    }

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is OrderDetailGroupItem
    }

    override fun convert(holder: ViewHolder?, t: T, position: Int) {
        if (holder == null) {
            return
        }
        // The cast holds as long as the adapter picks this delegate through isForViewType, which
        // accepts only OrderDetailGroupItem.
        val item = t as OrderDetailGroupItem
        val tvGroupStatusDesc = holder.getView<TextView>(R.id.tv_group_status_desc)
        val llGroupDetail = holder.getView<LinearLayout>(R.id.ll_group_detail)
        val llGroupIcons = holder.getView<LinearLayout>(R.id.ll_group_icons)

        val orderDetailInfo = item.orderDetailInfo
        // Returning here skips all binding, so a recycled row keeps the description, members and
        // link visibility from its previous bind.
        if (orderDetailInfo.groupStatusDesc.isNullOrEmpty()) {
            return
        }
        // The last argument is the number of members still missing. For example, a requirement of
        // 5 with 3 joined passes 2.
        GroupMembersLayout(
            holder.convertView.context, llGroupIcons,
            5,
            orderDetailInfo.groupBuyingPersonList, R.layout.activity_group_header,
            orderDetailInfo.groupRequireNumber - orderDetailInfo.groupCurrentNumber
        )
            .setLayout()
        tvGroupStatusDesc.text = orderDetailInfo.groupStatusDesc

        // Null, empty or "0" hides the detail link. Any other value shows it and sets a new click
        // listener that captures this item's ids.
        if (orderDetailInfo.groupStatus.isNullOrEmpty() || orderDetailInfo.groupStatus == "0") {
            llGroupDetail.visibility = View.GONE
        } else {
            llGroupDetail.visibility = View.VISIBLE
            // The listener casts the view's context to BaseActivity, so the list must live in that
            // activity type for the tap to work.
            llGroupDetail.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("groupListId", orderDetailInfo.groupListId)
                bundle.putInt("groupBuyingId", orderDetailInfo.groupBuyingId)
                ((holder.convertView.context) as BaseActivity).start(
                    GroupOrderDetailFragment.newInstance(bundle) as ISupportFragment
                )
            }

        }
    }
}
