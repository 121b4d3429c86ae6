/*
 * Base class for the "my" page fragments. It loads the user's profile and then a second set of
 * data, and passes each result to an abstract method that subclasses implement. A load runs on
 * first lazy init and again each time the fragment becomes visible, but only while the "HAS_LOGIN"
 * flag is set. A profile response saves the agent grade, refreshes the main tab, calls setUserInfo
 * and then requests getData, whose result goes to refreshData(SpeakerCenterInfo).
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle

import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.presenter.impl.MyPresenter
import com.cyvoza.app.ui.activity.MainActivity
import com.cyvoza.app.ui.view.IMyView
import com.cyvoza.app.utils.PreferenceUtils

abstract class MyFragment : BaseFragment(), IMyView {
    private val myPresenter by lazy { MyPresenter(this) }
    /**
     * Set after the first lazy load, so onSupportVisible does not load before onLazyInitView has
     * run.
     */
    private var inited = false

    protected fun initStatusBar() {
        Global.getStatusBarHeight(activity!!)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadData()
        inited = true
    }

    open fun loadData() {
        if (!PreferenceUtils.getBoolean(activity, "HAS_LOGIN")) {
            return
        }

        showDelayDialog()
        myPresenter.getProfile()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (inited) {
            loadData()
        }
    }

    override fun onProfileResponse(isSuccess: Boolean, data: UserInfo?) {
        dismissDelayDialog()
        data?.let {
            PreferenceUtils.putInt(activity, "AGENT_GRADE", it.agentGrade)
            // This assumes the host activity is MainActivity, which owns mainFragment.
            val activity: MainActivity = baseActivity as MainActivity
            activity.mainFragment.refreshMyTab(it.agentGrade)
            setUserInfo(it)
            myPresenter.getData()
        }
    }

    override fun refreshData(isSuccess: Boolean, data: SpeakerCenterInfo?) {
        dismissDelayDialog()
        data?.let {
            refreshData(it)
        }
    }

    abstract fun refreshData(data: SpeakerCenterInfo)

    abstract fun setUserInfo(data: UserInfo)

    override fun onDestroy() {
        // The presenter is detached from the view before the fragment is destroyed.
        myPresenter.destroyView()
        super.onDestroy()
    }
}
