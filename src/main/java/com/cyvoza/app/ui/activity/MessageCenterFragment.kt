/*
 * Shows a two-row message summary. initData shows the delay dialog and asks MsgCenterPresenter for
 * the summary, which comes back through refreshData. loadData turns that one MsgCenterInfo into an
 * activity row and a notice row, and puts them in mData, the list the adapter was built on. A
 * banner asks the user to turn notifications on and opens the app's settings page. Coming back
 * from that page checks the banner again. Tapping a row opens MsgListFragment with TYPE 1 or 2.
 * The presenter's destroyView is called in onDestroyView, before the views go.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.modle.bean.MessageCenterInfo
import com.cyvoza.app.modle.bean.MsgCenterInfo
import com.cyvoza.app.presenter.impl.MsgCenterPresenter
import com.cyvoza.app.ui.adapter.MessageCenterAdapter
import com.cyvoza.app.ui.view.MsgCenterView
import com.cyvoza.app.utils.NotificationsUtils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

import kotlinx.android.synthetic.main.activity_message_center.*

/**
 * 消息中心 (the screen of MessageCenterActivity, as a fragment of the main activity)
 */
class MessageCenterFragment : BaseFragment(), MsgCenterView {

    private val TAG = "消息中心"
    private val mPresenter by lazy { MsgCenterPresenter(this) }
    // This is the same list instance the adapter was given, so rows change by editing this list in
    // place and then notifying the adapter; replacing the list would leave the adapter showing the
    // old one.
    private val mData by lazy { mutableListOf<MessageCenterInfo>() }
    private val mAdapter by lazy { MessageCenterAdapter(R.layout.item_message_center, mData) }
    // This request code ties the settings page to onActivityResult; only a result carrying it
    // makes the banner check again.
    private val TO_SETTING = 10

    override fun getLayoutRes(): Int = R.layout.activity_message_center

    override fun initView() {
        super.initView()
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
        rv_center_list.layoutManager = LinearLayoutManager(baseActivity)
        rv_center_list.adapter = mAdapter
        // Runs during view setup, so the banner is already right before any data arrives.
        checkNotify()
    }

    /**
     * The hint banner shows only while notifications are off for this app.
     */
    private fun checkNotify() {
        ll_top_hint.visibility = if (NotificationsUtils.isNotificationEnabled(baseActivity)) View.GONE else View.VISIBLE
    }

    override fun initData() {
        showDelayDialog()
        // The answer arrives in refreshData, which also closes the dialog opened just above, on
        // success and on failure alike.
        mPresenter.getMsgCenter()
    }

    override fun refreshData(isSuccess: Boolean, data: MsgCenterInfo?) {
        dismissDelayDialog()
        // On failure or null data the previous rows are kept.
        if (!isSuccess || data == null) return
        // Clear and addAll keep the adapter's list instance. After any number of successful loads
        // mData holds exactly two rows, never four.
        mData.clear()
        mData.addAll(loadData(data))
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        iv_finish.setOnSingleClickListener { ll_top_hint.visibility = View.GONE }
        tv_open.setOnSingleClickListener { openNotify() }

        // Row 0 lists the activities (TYPE 1), row 1 the notices (TYPE 2), in the order of loadData.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putInt("TYPE", if (position == 0) 1 else 2)
            baseActivity.start(MsgListFragment.newInstance(bundle))
        }
    }

    /**
     * Opens the app's page in the system settings, where notifications are switched on.
     */
    private fun openNotify() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", baseActivity.packageName, null)
        // This is the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult with TO_SETTING.
        startActivityForResult(intent, TO_SETTING)
    }

    // Always builds exactly two rows in a fixed order. The row click turns position 0 into TYPE 1
    // and any other position into TYPE 2, so adding or reordering rows here changes which list a
    // tap opens.
    private fun loadData(it: MsgCenterInfo): MutableList<MessageCenterInfo> {
        val info1 = MessageCenterInfo()
        info1.picLogo = R.mipmap.icon_advocacy
        info1.title = "代言活动"
        info1.time = it.activityTime
        info1.content = it.activityTitle

        val info2 = MessageCenterInfo()
        info2.picLogo = R.mipmap.icon_notice
        info2.title = "代言公告"
        info2.time = it.noticeTime
        info2.content = it.noticeTitle
        return mutableListOf(info1, info2)
    }

    /**
     * The user may have switched notifications in the settings meanwhile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TO_SETTING) checkNotify()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while this fragment still holds its views.
        mPresenter.destroyView()
        super.onDestroyView()
    }
}
