/*
 * Shows a titled detail screen with a back button, fitting the status bar spacer to the top view;
 * it loads no data of its own.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity

import kotlinx.android.synthetic.main.activity_datastatistics_detail.*

/**
 * Des:数据统计详情
 */
class DataStatisticsDetailActivity : BaseActivity() {

    private val TAG: String = "统计详情"

    override fun getLayoutRes(): Int = R.layout.activity_datastatistics_detail

    override fun initView() {
        mImmersionBar.statusBarView(top_view).init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)
    }
}
