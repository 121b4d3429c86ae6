/*
 * Fills the user's "my" page from two data sources. setUserInfo pushes a UserInfo into the header,
 * the advert banner, the service section and a frozen-bonus tip row. refreshData stores the latest
 * SpeakerCenterInfo and passes it to the order card. The banner and the tip row are hidden when
 * their data is missing.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import com.cyvoza.app.R
import com.cyvoza.app.modle.bean.SpeakerCenterInfo
import com.cyvoza.app.modle.bean.UserInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.activity.WebFragment
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_common_my.*

class CommonMyFragment : MyFragment() {

    override fun getLayoutRes() = R.layout.fragment_common_my

    override fun getCpPageName(): String {
        return "mypage_vist"
    }

    override fun setUserInfo(userInfo: UserInfo) {
        ll_head.loadUserInfo(userInfo)
        // A null list and an empty list both hide the banner, so refresh only ever receives a
        // non-empty list.
        if (userInfo.menberAdvertList != null && userInfo.menberAdvertList!!.isNotEmpty()) {
            ll_banner.visibility = View.VISIBLE
            ll_banner.refresh(userInfo.menberAdvertList)
        } else {
            ll_banner.visibility = View.GONE
        }
        ll_daiyan_service.refresh(userInfo)

        // A null, empty or whitespace-only freezeFee hides the tip row, and no click listener is
        // set.
        if (!userInfo.freezeFee.isNullOrBlank()) {
            rl_my_tip_down.visibility = View.VISIBLE
            // Only the interpolated fee amount sits inside the font tag, so only that figure is
            // drawn in red.
            tv_freeze_fee.text =
                Html.fromHtml("你的分享已获得累计<font color='#FD4F52'>${userInfo.freezeFee}</font>冻结奖金")
            // Opens the share-order page in a web fragment
            rl_my_tip_down.setOnSingleClickListener {
                val bundle = Bundle()
                bundle.putString("URL", HttpApis.ORDER_SHARE_GET)
                baseActivity.start(WebFragment.newInstance(bundle))
            }

        } else {
            rl_my_tip_down.visibility = View.GONE
        }

    }

    private var mCountInfo: SpeakerCenterInfo? = null

    override fun initView() {
        initStatusBar()
    }

    override fun refreshData(data: SpeakerCenterInfo) {
        mCountInfo = data
        ll_order_card.refresh(data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ll_daiyan_service.onDestory()
    }
}
