/*
 * Fills a spokesperson member-center screen from two data sources: setUserInfo applies a UserInfo
 * and remembers its agent grade, and refreshData applies a SpeakerCenterInfo and sets up the
 * upgrade tip. The tip's click target depends on that grade, read when the tip is tapped. A tab
 * callback in the header switches between the common and spokesperson bottom sections.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.view.View

import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.FansFragment
import com.cyvoza.app.ui.activity.SpeakerGoodFragment
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.Utils
import kotlinx.android.synthetic.main.fragment_spoke_my.*

class SpokeMyFragment : MyFragment() {

    private var mCountInfo: SpeakerCenterInfo? = null
    // Agent grade from the last setUserInfo call. The tip listener reads it on each tap, so a
    // later setUserInfo changes where a tap goes; the default 0 makes a tap do nothing.
    var agrade = 0

    override fun getLayoutRes() = R.layout.fragment_spoke_my

    override fun initView() {
        initStatusBar()
        ll_team_order_card.isTeam = true
        ll_daiyan_service_vip.isVip = true
        // Tab 0 shows the common bottom section, any other tab the spokesperson section
        ll_head.onTabSelect = {
            if (it == 0) {
                ll_common_bottom.visibility = View.VISIBLE
                ll_spoke_bottom.visibility = View.GONE
            } else {
                ll_common_bottom.visibility = View.GONE
                ll_spoke_bottom.visibility = View.VISIBLE
            }
        }
    }

    override fun setUserInfo(userInfo: UserInfo) {
        agrade = userInfo.agentGrade
        ll_head.loadUserInfo(userInfo)
        // A null or empty list only hides the banner; refresh is not called for it.
        if (userInfo.menberAdvertList.isNullOrEmpty()) {
            ll_banner.visibility = View.GONE
        } else {
            ll_banner.visibility = View.VISIBLE
            ll_banner.refresh(userInfo.menberAdvertList)
        }
        ll_daiyan_service.refresh(userInfo)
        ll_daiyan_service_vip.refresh(userInfo)
        ll_team.agentGrade = userInfo.agentGrade
    }

    override fun refreshData(data: SpeakerCenterInfo) {
        this.mCountInfo = data
        if (data.vipAdvertList.isNullOrEmpty()) {
            ll_banner_vip.visibility = View.GONE
        } else {
            ll_banner_vip.visibility = View.VISIBLE
            ll_banner_vip.refresh(data.vipAdvertList)
        }

        ll_team.refresh(data)
        ll_daiyan_service.refresh(data)
        ll_daiyan_service_vip.refresh(data)

        val notes = data.centerNotes

        // A null or blank note hides the tip and attaches no listener.
        if (notes.isNullOrBlank()) {
            ll_vip_upgrade_tip.visibility = View.GONE
        } else {
            ll_vip_upgrade_tip.visibility = View.VISIBLE
            tv_vip_upgrade_tip.text = "${data.centerNotes} >>"

            with(Utils) {
                ll_vip_upgrade_tip.setOnSingleClickListener {
                    // For example, grade 2 opens a web page whose URL is passed in a Bundle under
                    // "URL"; grades other than 1 to 3 are ignored.
                    when(agrade){
                        1 -> {
                            baseActivity.start(FansFragment())
                        }
                        2 -> {
                            val bundle = Bundle()
                            bundle.putString("URL", HttpApis.MEMBER_UPGRADE_TOP)
                            baseActivity.start(SpecWebFragment.newInstance(bundle))
                        }
                        3 -> {
                            baseActivity.start(SpeakerGoodFragment())
                        }
                    }
                }
            }
        }

        // Saved on every refresh, replacing the previously stored count.
        PreferenceUtils.putInt(activity, "INVITE_COUNT", data.inviteCount)

        ll_order_card.refresh(data)
        ll_team_order_card.refresh(data)
        // Only an INVISIBLE section becomes GONE; one the tab callback made VISIBLE is left as is.
        if (ll_spoke_bottom.visibility == View.INVISIBLE) {
            ll_spoke_bottom.visibility = View.GONE
        }
    }

    // Listeners are instead set in initView and refreshData.
    override fun initListener() {

    }

}
