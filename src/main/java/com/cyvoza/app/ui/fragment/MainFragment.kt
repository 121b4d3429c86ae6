/*
 * Runs a tabbed main screen that keeps six child fragments in one container and switches among
 * them from a bottom bar. initView wires the bar, creates or recovers the children, shows the
 * current one and registers for foreground and background events. initData requests location and
 * storage permissions before any version check. currentPosition and grade work together: bar index
 * 4 maps to child 4 or child 5 depending on grade, so currentPosition can hold a child index the
 * bar lacks. The cart badge reloads when the screen becomes visible, and daily login points are
 * requested on each return to the foreground while logged in.
 */
package com.cyvoza.app.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.ShopCountInfo
import com.cyvoza.app.presenter.impl.MainPresenter
import com.cyvoza.app.presenter.impl.VersionPresenter
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.view.MainView
import com.cyvoza.app.utils.Foreground
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_main.*

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment

class MainFragment : BaseFragment(), MainView, Foreground.Listener {
    /**
     * Loaded from "AGENT_GRADE" in onSupportVisible; any value above zero sends the fifth bar tab
     * to the sixth child instead.
     */
    var grade = 0
    private val mainPrsenter : MainPresenter by lazy { MainPresenter(this) }
    private var mMyFragment: MyFragment? = null
    private val permissionChecker by lazy { PermissionChecker(baseActivity, this) }
    private val permissionsMap = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    companion object {
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Indices into mFragments; only this class can reassign FIRST, and the others are fixed.
     */
    var FIRST = 0
        private set

    val SECOND = 1
    val THIRD = 2
    val FOURTH = 3
    val FIVE = 4
    val SIX = 5

    /**
     * Holds a child index from 0 to 5, not a bar index: tapping bar index 4 with grade 2 leaves it
     * at 5.
     */
    private var currentPosition = FIRST
    private val mFragments = arrayOfNulls<SupportFragment>(6)

    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        initBottomBar()
        initFragment()
        changeIndex(currentPosition)
        Foreground.get(baseActivity).addListener(this)
    }

    override fun initData() {
        if (PreferenceUtils.getBoolean(baseActivity, "IS_FIRST_TIME", true)) {
            PreferenceUtils.putBoolean(baseActivity, "IS_FIRST_TIME", false)
        }
        // The version check waits for the permission result when anything is missing, and then
        // runs from onRequestPermissionsResult.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            VersionPresenter.checkVersion(baseActivity)
        }
    }

    /**
     * The badge shows only for a logged-in user with a positive count; a request error leaves it
     * as it was.
     */
    fun refreshCarNum() {
        if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
            HttpService.getShopCount(object : HoCallback<ShopCountInfo>() {
                override fun handleSuccess(json: String?, response: HoBaseResponse<ShopCountInfo>) {
                    // Null data leaves the badge untouched.
                    response.data?.apply {
                        if (shopCount > 0) {
                            tv_car_count.visibility = View.VISIBLE
                            tv_car_count.text = shopCount.toString()
                        } else {
                            tv_car_count.visibility = View.GONE
                        }
                    }
                }

                override fun onRequestError(code: String) {

                }
            })
        } else {
            tv_car_count.visibility = View.GONE
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Returns early while mMyFragment is showing, so grade and the badge keep their previous
        // values.
        if (mMyFragment?.isVisible == true) {
            return
        }
        grade = PreferenceUtils.getInt(activity, "AGENT_GRADE")
        refreshCarNum()
    }

    private fun initFragment() {
        // After recreation the children already live in the fragment manager, so they are looked
        // up rather than built again, which keeps duplicates out of fl_container.
        val firstFragment = findFragment(HomeFragment2::class.java)
        if (firstFragment == null) {
            mFragments[FIRST] = HomeFragment2()
            mFragments[SECOND] = ProductsFragment()
            mFragments[THIRD] = PreSellFragment()
            mFragments[FOURTH] = ShopCarFragment()
            mFragments[FIVE] = CommonMyFragment()
            mFragments[SIX] = SpokeMyFragment()
            // Adds all six children at once with FIRST shown and the rest hidden, so later
            // switches only show and hide.
            loadMultipleRootFragment(R.id.fl_container, FIRST, mFragments[FIRST], mFragments[SECOND], mFragments[THIRD],
                    mFragments[FOURTH], mFragments[FIVE], mFragments[SIX])
        } else {
            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = firstFragment
            mFragments[SECOND] = findFragment(ProductsFragment::class.java)
            mFragments[THIRD] = findFragment(PreSellFragment::class.java)
            mFragments[FOURTH] = findFragment(ShopCarFragment::class.java)
            mFragments[FIVE] = findFragment(CommonMyFragment::class.java)
            mFragments[SIX] = findFragment(SpokeMyFragment::class.java)
        }
    }

    private fun initBottomBar() {
        val ll: LinearLayout = ll_bottom_bar
        // A bar child's position i becomes the index passed to changeIndex, so the bar order must
        // match the index constants.
        for (i in 0..ll.childCount - 1) {
            val child = ll.getChildAt(i)
            with(Utils) {
                child.setOnSingleClickListener {
                    changeIndex(i)
                    // Only positions 0 to 4 log an analytics event; other positions switch tabs
                    // without logging.
                    when (i) {
                        FIRST -> MobclickAgent.onEvent(baseActivity, "home_click", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                        SECOND -> MobclickAgent.onEvent(baseActivity, "menu_click", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                        THIRD -> MobclickAgent.onEvent(baseActivity, "find_click", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                        FOURTH -> MobclickAgent.onEvent(baseActivity, "cart_click", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                        FIVE -> MobclickAgent.onEvent(baseActivity, "mypage_click", com.cyvoza.app.utils.Utils.getBaseCpParams(baseActivity))
                    }
                }
            }
        }
    }

    /**
     * Swaps between the two "my" children when the grade changes while one is showing: at 4 with
     * agrade 3 it moves to 5, and at 5 with agrade 0 it moves back to 4. Other positions show the
     * fragment that is already current, and the grade field is not updated here.
     */
    fun refreshMyTab(agrade: Int) {
        var index = currentPosition


        if (index == FIVE) {
            if (agrade > 0) {
                index++
            }
        } else if (index == SIX) {
            if (agrade == 0) {
                index--
            }
        }

        showHideFragment(mFragments[index], mFragments[currentPosition])
        currentPosition = index;
    }

    fun changeIndex(index: Int) {
        // Bar indices 3 and 4 need a login; without one, LoginOptionFragment opens and the shown
        // tab and bar state stay unchanged.
        if (index != 4 && index != 3 ||
                PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")) {
            setCurrentFragment(index)
            val ll: LinearLayout = ll_bottom_bar
            for (i in 0..ll.childCount - 1) {
                val child = ll.getChildAt(i)
                // The selected tab and all its nested views are disabled so it cannot be tapped
                // again, and every other tab is re-enabled.
                if (i == index) {
                    setEnable(child, false)
                } else {
                    setEnable(child, true)
                }
            }
        } else {
            baseActivity.start(LoginOptionFragment())
        }
    }

    private fun setCurrentFragment(pos: Int) {
        var index = pos
        // For example, pos 4 with grade 1 gives index 5, while pos 4 with grade 0 stays at 4.
        if (pos == FIVE && grade > 0) {
            index++
        }
        // currentPosition still names the child shown before this switch, so it is hidden before
        // being overwritten.
        showHideFragment(mFragments[index], mFragments[currentPosition])
        currentPosition = index
    }

    /**
     * Recurses through nested groups so icons and labels inside a tab follow the tab's state.
     */
    private fun setEnable(child: View, enable: Boolean) {
        child.isEnabled = enable
        if (child is ViewGroup) {
            for (i in 0..child.childCount - 1) {
                setEnable(child.getChildAt(i), enable)
            }
        }
    }

    override fun onNewBundle(args: Bundle) {
        super.onNewBundle(args)
        // A missing "INDEX" gives tab 0, and the login gate in changeIndex still applies.
        changeIndex(args.getInt("INDEX", 0))
    }

    override fun onBecameForeground() {

        if (PreferenceUtils.getBoolean(baseActivity, "HAS_LOGIN")){
            mainPrsenter.addDailyLoginIntegral()
        }
    }

    override fun onBecameBackground() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; a refusal shows the checker's dialog and skips the
        // version check.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                VersionPresenter.checkVersion(baseActivity)
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    override fun onAddDailyLoginIntegralResult(msg: String?) {
        // Skips null, empty and literal "null" messages.
        if (msg != null && msg.isNotEmpty() && msg != "null") {
            showToast(msg)
        }
    }

    override fun onDestroy() {
        // Clears the shared Global.shortUrlMap and unregisters from Foreground before super, so
        // that listener no longer refers to this fragment.
        Global.shortUrlMap.clear()
        Foreground.get(baseActivity).removeListener(this)
        super.onDestroy()
    }
}
