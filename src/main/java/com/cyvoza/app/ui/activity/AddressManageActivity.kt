package com.cyvoza.app.ui.activity

import android.content.Intent
import android.os.Bundle
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import me.yokeyword.fragmentation.SupportFragment

/**
 * Activity form of the address list for the activity screens that start it (PreviewOrderActivity
 * for a result, UserInfoActivity): shows AddressManageFragment with the intent's extras, and when
 * the list is left, its result (FROM_ADDRESS with "ADDRESS") becomes this activity's result.
 */
class AddressManageActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_one

    override fun initView() {
        // After recreation the fragment manager has already restored the host and the list, and
        // loading them again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        val host = ResultHost()
        loadRootFragment(R.id.fl_container, host)
        // The list is started from the host instead of being loaded directly, so its result comes
        // back to ResultHost.onFragmentResult.
        host.startForResult(AddressManageFragment.newInstance(intent.extras), 0)
    }

    /**
     * Empty root under the list: the list's fragment result is handed on, then the activity ends.
     */
    class ResultHost : SupportFragment() {
        override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
            activity?.setResult(resultCode, if (data == null) null else Intent().putExtras(data))
            activity?.finish()
        }
    }
}
