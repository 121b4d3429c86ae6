/*
 * Builds the settings screen through BaseFragment's hooks. initView sizes a top spacer to the
 * status-bar height and sets up the toolbar. initData fills labels from stored preferences, the
 * current cache size and the version state held in Global. initListener wires the rows to
 * sub-screens, logout, cache cleaning and a version check, while logout hands this fragment to
 * LogoutListener so the reply can later drive the dialog, toast and navigation.
 */
package com.cyvoza.app.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.presenter.impl.VersionPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.utils.DataCleanManager
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Tools
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.setTextColorResource

/**
 * 设置
 */
class SettingFragment: BaseFragment() {
    private val TAG = "设置"
    private val FROM_SETTING = 9

    override fun initView() {
        // A width of -1 is MATCH_PARENT, so the spacer spans the full width and is exactly as tall
        // as the status bar.
        top_view.layoutParams =
                LinearLayout.LayoutParams(-1, UltimateBarUtils.getStatusBarHeight(baseActivity))
        toolbar.setOnBackClickListener { pop() }
        toolbar.setTitle(TAG)
    }

    override fun initData() {
        val spokesman = PreferenceUtils.getString(Global.sContext, "INVITE_NICK")
        tv_spokesman.text = spokesman

        val size = DataCleanManager.getTotalCacheSize(Global.sContext)
        tv_cache.text = size

        // A non-empty Global.newVersion counts as an available update and is shown in the
        // highlight colour; otherwise the default colour stays.
        if (Global.newVersion.isNotEmpty()) {
            tv_versions.text = "发现新版本，点击更新"
            tv_versions.setTextColorResource(R.color.color_fc3e4b)
        } else {
            tv_versions.text = "已是最新版本"
        }
        tv_version.text = "版本信息 (${Tools.getAppVersionName(Global.sContext)})"
    }

    override fun initListener() {
        ll_user_info.setOnSingleClickListener { baseActivity.start(UserInfoFragment()) }
        ll_user_safety.setOnSingleClickListener { baseActivity.start(AccountSecurityFragment()) }
        // The listener keeps this fragment so the logout reply can dismiss the dialog, show a
        // toast and navigate.
        iv_logout.setOnSingleClickListener(LogoutListener(this@SettingFragment))
        ll_protocol.setOnSingleClickListener {
            val bundle = Bundle().apply { putString("PROTOCOL", "注册协议") }
            baseActivity.start(ProtocolFragment.newInstance(bundle))
        }
        ll_clean.setOnSingleClickListener {
            // The size is read again after clearing so the label shows whatever cache remains.
            DataCleanManager.clearAllCache(Global.sContext)
            val size = DataCleanManager.getTotalCacheSize(Global.sContext)
            tv_cache.text = size
        }
        ll_version.setOnSingleClickListener { VersionPresenter.checkVersion(baseActivity, true) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }
}
