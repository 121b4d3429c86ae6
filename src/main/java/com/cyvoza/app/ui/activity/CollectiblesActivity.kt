/*
 * Shows the saved-goods screen: initView styles the status bar and toolbar, then places a
 * CollectiblesFragment in fl_container.
 */
package com.cyvoza.app.ui.activity

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.ui.fragment.CollectiblesFragment
import kotlinx.android.synthetic.main.activity_collectibles.*

/**
 * 功能描述 : 已收藏商品页面
 */
class CollectiblesActivity : BaseActivity() {

    private val TAG = "已收藏商品"

    override fun initView() {
        mImmersionBar.statusBarView(top_view)
                .init()
        toolbar.setBackClickListener(this)
        toolbar.setTitle(TAG)

        initFragment()
    }

    /**
     * 初始化fragment
     */
    private fun initFragment() {
        // When the activity is recreated, the fragment manager restores the old fragment, so
        // adding another here would stack two copies in the container.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        val collectibles = CollectiblesFragment()
        beginTransaction.add(R.id.fl_container, collectibles)
        // Allowing state loss keeps the commit from throwing if state was already saved.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_collectibles
    }

}
