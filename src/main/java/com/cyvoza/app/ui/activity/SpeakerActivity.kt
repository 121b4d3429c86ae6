package com.cyvoza.app.ui.activity

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity

/**
 * Activity form of a spokesman's post for GoodDetailActivity, which starts it for a result: shows
 * SpeakerFragment with the intent's extras ("agentSaidId", "commodityId"), and when the post is
 * left, its result (FROM_EDIT) becomes this activity's result.
 */
class SpeakerActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_one

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // Uses AddressManageActivity's host, which hands the post's fragment result to this
        // activity and finishes it.
        val host = AddressManageActivity.ResultHost()
        loadRootFragment(R.id.fl_container, host)
        host.startForResult(SpeakerFragment.newInstance(intent.extras), 0)
    }
}
