/*
 * Builds the header of the "my" page by inflating fragment_my_header into this LinearLayout. It
 * wires the header's child views so that taps open account-related fragments through the hosting
 * BaseActivity and log Umeng events, and it shows two tabs whose index is passed to the owner. The
 * owner sets onTabSelect, which also decides whether the tab strip or the default upgrade row is
 * visible. loadUserInfo pushes a UserInfo into the views and stores the invite code and balance in
 * fields that the copy button and outside callers read later.
 */
package com.cyvoza.app.ui.widget.my

import android.content.Context
import android.support.design.widget.TabLayout
import android.text.ClipboardManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.os.Bundle

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.AssetManagementFragment
import com.cyvoza.app.ui.activity.MessageCenterFragment
import com.cyvoza.app.ui.activity.SettingFragment
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.activity.UserInfoFragment
import com.cyvoza.app.ui.fragment.CollectiblesFragment
import com.cyvoza.app.ui.fragment.MyCouponFragment
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener

import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_my_header.view.*

/**
 * 我的顶部组件
 */
class HeaderLayout : LinearLayout {

    // Holds the numeric form of the last balance passed to loadUserInfo; it stays 0.0 until the
    // first load.
    var balance = 0.0

    // Tabs and rl_default are shown as alternatives: a non-null callback shows the tabs, and null
    // shows the upgrade row. Until the first assignment, the layout's own visibility applies,
    // because the initial null does not run the setter.
    var onTabSelect: ((Int) -> Unit)? = null
        set(value) {
            if (null != value) {
                tabs.visibility = View.VISIBLE
                rl_default.visibility = View.GONE
            } else {
                tabs.visibility = View.GONE
                rl_default.visibility = View.VISIBLE
            }
            // The field is written after the visibility switch, and later tab selections read it
            // through onTabSelect, so assigning null also stops tab callbacks.
            field = value
        }

    // The array index of each title becomes its tab's tag, so 0 and 1 are the only values
    // onTabSelect receives.
    private val titles = arrayOf("会员中心", "代言人中心")

    // This is evaluated on first access, which happens in a click handler or in getMyCpMap. If the
    // view's context is not a BaseActivity, the cast throws at that moment rather than at
    // construction.
    val baseActivity by lazy { context as BaseActivity }

    // Stores the invite code from the last loadUserInfo; the copy button puts this value on the
    // clipboard, whatever it currently holds.
    private var inviteCodeTemp: String = ""

    // The two constructors below repeat this same setup, so any change to listeners or tabs must
    // be made in all three.
    constructor(context: Context?) : super(context) {
        // Inflating must happen first, because every synthetic view reference below looks up a
        // child of this layout.
        inflate(context, R.layout.fragment_my_header, this)
        civ_head.setOnSingleClickListener {
            baseActivity.start(UserInfoFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_picture", getMyCpMap())
        }
        tv_name.setOnSingleClickListener { baseActivity.start(UserInfoFragment()) }
        iv_setting.setOnSingleClickListener {
            baseActivity.start(SettingFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_set", getMyCpMap())
        }
        iv_msg.setOnSingleClickListener { baseActivity.start(MessageCenterFragment()) }
        ll_collection.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_collect", getMyCpMap())
            baseActivity.start(CollectiblesFragment())
        }
        ll_coupon.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_coupon", getMyCpMap())
            baseActivity.start(MyCouponFragment())//我的优惠券
        }
        ll_money_manager.setOnSingleClickListener {
            baseActivity.start(AssetManagementFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_wallet", getMyCpMap())
        }
        tv_vip_tip.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_CENTER)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_member_rights", getMyCpMap())
        }
        // This row is visible only while onTabSelect is null, and a tap on it opens the upgrade
        // page URL in SpecWebFragment under the "URL" key.
        rl_default.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_UPGRADE_VIP)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
        }
        //复制
        tv_copy.setOnSingleClickListener {
            // The clipboard manager used here is the android.text one, and setText stores plain
            // text.
            val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setText(inviteCodeTemp)
            Global.showToast("复制成功")
            MobclickAgent.onEvent(baseActivity, "invite_id_copy", getMyCpMap())
        }

        // The tag is set before addTab, so every tab already carries its index when the listener
        // later reads it.
        for (i in titles.indices) {
            val tab = tabs.newTab()
            tab.tag = i
            tabs.addTab(tab.setText(titles[i]))
        }

        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab during addTab does not call onTabSelect; the owner is notified only of
        // selections made after construction.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // This cast holds because the loop above gives every tab an Int tag.
                    val intValue = it.tag as Int
                    onTabSelect?.invoke(intValue)
                }
            }

            // Tapping the tab that is already selected triggers nothing, so onTabSelect is not
            // invoked again for the same index.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // This is used for XML inflation; it repeats the first constructor's wiring exactly.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.fragment_my_header, this)
        civ_head.setOnSingleClickListener {
            baseActivity.start(UserInfoFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_picture", getMyCpMap())
        }
        tv_name.setOnSingleClickListener { baseActivity.start(UserInfoFragment()) }
        iv_setting.setOnSingleClickListener {
            baseActivity.start(SettingFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_set", getMyCpMap())
        }
        iv_msg.setOnSingleClickListener { baseActivity.start(MessageCenterFragment()) }
        ll_collection.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_collect", getMyCpMap())
            baseActivity.start(CollectiblesFragment())
        }
        ll_coupon.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_coupon", getMyCpMap())
            baseActivity.start(MyCouponFragment())//我的优惠券
        }
        ll_money_manager.setOnSingleClickListener {
            baseActivity.start(AssetManagementFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_wallet", getMyCpMap())
        }
        tv_vip_tip.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_CENTER)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_member_rights", getMyCpMap())
        }
        rl_default.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_UPGRADE_VIP)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
        }
        //复制
        tv_copy.setOnSingleClickListener {
            val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setText(inviteCodeTemp)
            Global.showToast("复制成功")
            MobclickAgent.onEvent(baseActivity, "invite_id_copy", getMyCpMap())
        }

        for (i in titles.indices) {
            val tab = tabs.newTab()
            tab.tag = i
            tabs.addTab(tab.setText(titles[i]))
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val intValue = it.tag as Int
                    onTabSelect?.invoke(intValue)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // This repeats the first constructor's wiring exactly, with the style attribute passed to
    // LinearLayout.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.fragment_my_header, this)
        civ_head.setOnSingleClickListener {
            baseActivity.start(UserInfoFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_picture", getMyCpMap())
        }
        tv_name.setOnSingleClickListener { baseActivity.start(UserInfoFragment()) }
        iv_setting.setOnSingleClickListener {
            baseActivity.start(SettingFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_set", getMyCpMap())
        }
        iv_msg.setOnSingleClickListener { baseActivity.start(MessageCenterFragment()) }
        ll_collection.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_collect", getMyCpMap())
            baseActivity.start(CollectiblesFragment())
        }
        ll_coupon.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "mypage_vist_coupon", getMyCpMap())
            baseActivity.start(MyCouponFragment())//我的优惠券
        }
        ll_money_manager.setOnSingleClickListener {
            baseActivity.start(AssetManagementFragment())
            MobclickAgent.onEvent(baseActivity, "mypage_vist_wallet", getMyCpMap())
        }
        tv_vip_tip.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_CENTER)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
            MobclickAgent.onEvent(baseActivity, "mypage_vist_member_rights", getMyCpMap())
        }
        rl_default.setOnSingleClickListener {
            val bundle = Bundle()
            bundle.putString("URL", HttpApis.MEMBER_UPGRADE_VIP)
            baseActivity.start(SpecWebFragment.newInstance(bundle))
        }
        //复制
        tv_copy.setOnSingleClickListener {
            val cm = baseActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setText(inviteCodeTemp)
            Global.showToast("复制成功")
            MobclickAgent.onEvent(baseActivity, "invite_id_copy", getMyCpMap())
        }

        for (i in titles.indices) {
            val tab = tabs.newTab()
            tab.tag = i
            tabs.addTab(tab.setText(titles[i]))
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val intValue = it.tag as Int
                    onTabSelect?.invoke(intValue)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // Refreshes every header view from one UserInfo; calling it again overwrites the view text,
    // the invite code and the balance field.
    fun loadUserInfo(userInfo: UserInfo) {
        Global.displayImage(userInfo.logoPath, civ_head, R.mipmap.head_placeholder)
        if (userInfo.nickName.isNullOrBlank()) {
            // When there is no nickname, the account name is masked as its first 3 characters,
            // then "****", then everything from index 7 on. For example, "13812345678" becomes
            // "138****5678". The account name needs at least 7 characters, or substring throws.
            tv_name.text = "${userInfo.accountName.substring(0, 3)}****${userInfo.accountName.substring(7, userInfo.accountName.length)}"
        } else {
            tv_name.text = userInfo.nickName
        }
        // The copy button reads this field, not the label text, so it copies the bare code without
        // the "邀请码：" prefix.
        inviteCodeTemp = userInfo.inviteCode
        tv_invite_code.text = "邀请码：${userInfo.inviteCode}"
        tv_amount.text = userInfo.balance
        balance = userInfo.balance.toDouble()
        tv_collect.text = userInfo.collectCount.toString()
        tv_coupon.text = userInfo.couponCount.toString()
        tv_member_notes.text = userInfo.memberShipNotes

        // Grades 1, 2 and 3 get their own label, and any other value, including 0 or a negative
        // number, falls back to the member label.
        tv_vip_tip.text = when (userInfo.agentGrade) {
            1 -> "代言人权益>>"
            2 -> "星级权益>>"
            3 -> "首席权益>>"
            else -> "会员权益>>"
        }

        // This uses the same grade mapping as the label above, so the icon and the text must be
        // changed together.
        iv_grade.setImageResource(when (userInfo.agentGrade) {
            1 -> R.mipmap.icon_vip_header
            2 -> R.mipmap.icon_star_header
            3 -> R.mipmap.icon_top_header
            else -> R.mipmap.icon_member_header
        })
    }

    // Returns whatever Utils.getBaseCpParams builds for the hosting activity, and every Umeng
    // event in this header sends that map.
    fun getMyCpMap(): HashMap<String, String> {
        return Utils.getBaseCpParams(baseActivity)
    }

}
