/*
 * Shows a two-row message summary, plus a banner asking the user to enable notifications. On
 * startup it attaches the adapter, shows or hides the banner from the current notification
 * setting, and asks MsgCenterPresenter for data. The MsgCenterView callback refreshData receives
 * the MsgCenterInfo reply and turns it into the rows kept in mData. Tapping a row opens
 * MsgListActivity with a TYPE extra. The banner's open button sends the user to the app's system
 * settings, and onActivityResult rechecks the setting when they come back.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.MessageCenterInfo
import com.cyvoza.app.modle.bean.MsgCenterInfo
import com.cyvoza.app.presenter.impl.MsgCenterPresenter
import com.cyvoza.app.ui.adapter.MessageCenterAdapter
import com.cyvoza.app.ui.view.MsgCenterView
import com.cyvoza.app.utils.NotificationsUtils

import kotlinx.android.synthetic.main.activity_message_center.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 消息中心
 */

class MessageCenterActivity : BaseActivity(),MsgCenterView {

    private val TAG = "消息中心"
    private val mPresenter by lazy { MsgCenterPresenter(this) }
    private val mData by lazy { mutableListOf<MessageCenterInfo>() }
    private val mAdapter by lazy { MessageCenterAdapter(R.layout.item_message_center,mData) }
    /**
     * Request code for the settings screen; onActivityResult compares against it to know when to
     * recheck notifications.
     */
    private val TO_SETTING = 10

    override fun getLayoutRes(): Int =R.layout.activity_message_center

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
        initRecyclerView()
        checkNotify()
    }

    /**
     * Called at startup and again after returning from settings, so the banner always matches the
     * current permission.
     */
    private fun checkNotify(){
        if(!NotificationsUtils.isNotificationEnabled(this)){
            ll_top_hint.visibility =View.VISIBLE
        }else{
            ll_top_hint.visibility =View.GONE
        }
    }

    private fun initRecyclerView(){
        rv_center_list.layoutManager = LinearLayoutManager(this)
        rv_center_list.adapter = mAdapter
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.getMsgCenter()
    }

    override fun refreshData(isSuccess: Boolean, data: MsgCenterInfo?) {
        hideDelayDialog()
        // The loading dialog is hidden before this check so it also closes on failure; a failed or
        // null reply leaves the existing rows untouched.
        if(!isSuccess || data == null)return
        val list = loadData(data)
        // mData is refilled in place instead of replaced, because mAdapter was constructed with
        // this same list.
        mData.clear()
        mData.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        iv_finish.onClick {
            ll_top_hint.visibility =View.GONE
        }
        tv_open.onClick {
            openNotify()
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if(position ==0){
                startActivity<MsgListActivity>("TYPE" to 1)
            }else{
                startActivity<MsgListActivity>("TYPE" to 2)
            }
        }
    }

    private fun openNotify(){
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // API 9 and later open the app details page directly by package URI; older versions use
        // the legacy InstalledAppDetails component with the package name as an extra.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivityForResult(intent,TO_SETTING)
    }

    /**
     * Builds fixed rows, each pairing a local icon and title with time and text from the reply;
     * only the activity row and the notice row are added, in that order, which the click handler's
     * position check depends on.
     */
    private fun loadData(it: MsgCenterInfo):MutableList<MessageCenterInfo> {
        val list = mutableListOf<MessageCenterInfo>()
        val info1 = MessageCenterInfo()
        info1.picLogo = R.mipmap.icon_advocacy
        info1.title = "代言活动"
        info1.time = it.activityTime
        info1.content = it.activityTitle

        val info = MessageCenterInfo()
        info.picLogo = R.mipmap.icon_activities
        info.title = "订单消息"
        info.time = it.noticeTime
        info.content = it.m2

        val info2 = MessageCenterInfo()
        info2.picLogo = R.mipmap.icon_notice
        info2.title = "代言公告"
        info2.time = it.noticeTime
        info2.content = it.noticeTitle
        list.add(info1)
        list.add(info2)
        return list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs whatever resultCode comes back, since the user may change the permission and simply
        // press back.
        if(requestCode == TO_SETTING){
            checkNotify()
        }
    }

}
