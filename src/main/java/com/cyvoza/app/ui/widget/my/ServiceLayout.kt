/*
 * A compound LinearLayout that inflates the service section of a profile page and makes its rows
 * clickable. Each row click logs an analytics event with the shared params from getMyCpMap() and
 * opens a fragment on the host BaseActivity. The help row is the exception: it asks
 * DaiyanServicePresenter for a URL and waits for the skipService callback. isVip switches between
 * the VIP and common tool groups, the refresh overloads fill in the counters, and onDestory
 * detaches the presenter.
 */
package com.cyvoza.app.ui.widget.my

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.DaiyanServicePresenter
import com.cyvoza.app.ui.activity.AddressManageFragment
import com.cyvoza.app.ui.activity.DataStatisticsFragment
import com.cyvoza.app.ui.activity.FansFragment
import com.cyvoza.app.ui.activity.IntegralWebFragment
import com.cyvoza.app.ui.activity.InviteFansFragment
import com.cyvoza.app.ui.activity.SpecWebFragment
import com.cyvoza.app.ui.activity.SpeakerGoodFragment
import com.cyvoza.app.ui.activity.SpokesmanFragment
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.ui.fragment.FootPrintFragment
import com.cyvoza.app.ui.view.DaiyanServiceView
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

/**
 * 代言服务
 */
class ServiceLayout : LinearLayout, DaiyanServiceView {

    /**
     * Every constructor calls init(), so the children are inflated and the listeners attached
     * however the view is created.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The setter only runs on assignment, so the default false shows whatever visibility the
     * layout XML declares. Setting true shows ll_vip_tool, titles it 代言服务 and hides
     * ll_common_tool; setting false reverses this.
     */
    var isVip = false
        set(value) {
            if (value) {
                findViewById<LinearLayout>(R.id.ll_vip_tool).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tool).text = "代言服务"
                findViewById<LinearLayout>(R.id.ll_common_tool).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_tool).text = "代言工具"
                findViewById<LinearLayout>(R.id.ll_vip_tool).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_common_tool).visibility = View.VISIBLE
            }
            field = value
        }

    /**
     * The lazy cast means the host context must be a BaseActivity. Otherwise the first click or
     * callback that reads it throws ClassCastException.
     */
    val baseActivity: BaseActivity by lazy { context as BaseActivity }

    private fun init() {
        // The layout is inflated with this view as the root, so its children are attached here and
        // the findViewById calls below and in isVip can find them.
        View.inflate(context, R.layout.layout_daiyan_service, this)

        // setOnSingleClickListener is a member extension of Utils
        with(Utils) {
            // The web fragments here all receive their target address in the Bundle under the
            // "URL" key.
            findViewById<LinearLayout>(R.id.ll_integral).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_integral", getMyCpMap())
                baseActivity.start(IntegralWebFragment.newInstance(Bundle().apply {
                    putString("URL", HttpApis.INTEGRAL_MALL)
                }))
            }

            findViewById<LinearLayout>(R.id.ll_foot).setOnSingleClickListener {
                baseActivity.start(FootPrintFragment())
                MobclickAgent.onEvent(baseActivity, "mypage_vist_footprint", getMyCpMap())
            }

            findViewById<LinearLayout>(R.id.ll_address).setOnSingleClickListener {
                baseActivity.start(AddressManageFragment.newInstance())
                MobclickAgent.onEvent(baseActivity, "mypage_vist_address", getMyCpMap())
            }

            // The help row shows the delay dialog before the request starts, and skipService hides
            // it again on both success and failure. Unlike the other rows, it opens no fragment
            // directly.
            findViewById<LinearLayout>(R.id.ll_help).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_service", getMyCpMap())
                baseActivity.showDelayDialog()
                // Reading daiyanServicePresenter here creates it on the first help click, with
                // this view as its callback target.
                daiyanServicePresenter.getService()
            }

            findViewById<LinearLayout>(R.id.ll_speaker).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_spoker", getMyCpMap())
                baseActivity.start(SpokesmanFragment())
            }

            findViewById<LinearLayout>(R.id.ll_speak_good).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_speak_good", getMyCpMap())
                baseActivity.start(SpeakerGoodFragment())
            }

            findViewById<LinearLayout>(R.id.ll_fans).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_fans", getMyCpMap())
                baseActivity.start(FansFragment())
            }

            findViewById<LinearLayout>(R.id.ll_performance).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_performance", getMyCpMap())
                baseActivity.start(DataStatisticsFragment())
            }

            findViewById<LinearLayout>(R.id.ll_invite_fans).setOnSingleClickListener {
                MobclickAgent.onEvent(baseActivity, "mypage_vist_invite_fans", getMyCpMap())
                baseActivity.start(InviteFansFragment())
            }

            findViewById<LinearLayout>(R.id.ll_invite_vip).setOnSingleClickListener {
                baseActivity.start(SpecWebFragment.newInstance(Bundle().apply {
                    putString("URL", HttpApis.MEMBER_INVITE_VIP)
                }))
                MobclickAgent.onEvent(baseActivity, "mypage_vist_invite_vip", getMyCpMap())
            }
        }
    }

    /**
     * The same base param map from Utils goes with every analytics event sent from this view.
     */
    internal fun getMyCpMap(): HashMap<String, String> {
        return Utils.getBaseCpParams(baseActivity)
    }

    /**
     * Only the integral counter is set from UserInfo. The fans and VIP counters come from the
     * SpeakerCenterInfo overload below.
     */
    fun refresh(userInfo: UserInfo) {
        findViewById<TextView>(R.id.tv_integral).text = userInfo.integral.toString()
    }

    fun refresh(data: SpeakerCenterInfo) {
        findViewById<TextView>(R.id.tv_fans).text = data.fansNumber.toString()
        findViewById<TextView>(R.id.tv_vips).text = data.vipNumber.toString()
    }

    /**
     * Called by the presenter after getService(). It always hides the delay dialog opened by the
     * help click, then opens the URL in a WebFragment only when isSuccess is true.
     */
    override fun skipService(isSuccess: Boolean, url: String) {
        baseActivity.hideDelayDialog()
        if (!isSuccess) return
        // The URL from the presenter goes under the same "URL" key that the integral and
        // invite-VIP rows use.
        baseActivity.start(WebFragment.newInstance(Bundle().apply {
            putString("URL", url)
        }))
    }

    /**
     * The presenter is built lazily on first access, which is either the first help click or
     * onDestory.
     */
    private val daiyanServicePresenter by lazy { DaiyanServicePresenter(this) }

    /**
     * The host should call this when the page is torn down so the presenter releases this view. If
     * help was never clicked, the lazy delegate builds the presenter here first.
     */
    fun onDestory() {
        daiyanServicePresenter.destroyView()
    }
}
