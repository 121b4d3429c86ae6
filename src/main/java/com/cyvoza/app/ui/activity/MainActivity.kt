/*
 * Hosts the app's fragment stack. On creation it stores itself in Global.mActivity, sets a dark
 * status bar style and loads MainFragment as the root, but only when the fragment manager does not
 * already hold one. Fragment transitions use a horizontal animator. Activity results are passed on
 * to the top fragment when that fragment is a BaseFragment.
 */
package com.cyvoza.app.ui.activity

import android.content.Intent
import android.content.res.Configuration
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.statusbar.UltimateBar
import com.cyvoza.app.ui.fragment.MainFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : BaseActivity() {


    // A re-created activity gets its MainFragment back from the fragment manager.
    val mainFragment by lazy { findFragment(MainFragment::class.java) ?: MainFragment.newInstance() }

    override fun getLayoutRes() = R.layout.activity_one

    override fun initView() {
        super.initView()

        Global.mActivity = this

        UltimateBar.with(this).statusDark(true).create().immersionBar()

        // The check keeps a restored activity from stacking a second MainFragment over the one
        // brought back.
        if (findFragment(MainFragment::class.java) == null) loadRootFragment(R.id.fl_container, mainFragment)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result reaches a fragment only through onMainActivityResult; a top fragment of any
        // other type receives nothing.
        if(topFragment is BaseFragment) (topFragment as BaseFragment).onMainActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
