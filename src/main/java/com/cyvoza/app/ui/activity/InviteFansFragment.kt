/*
 * Shows a list of invite items fetched through a presenter and lets the user share either a
 * general invite link or a link to one item's goods. initData shows a loading dialog and asks the
 * presenter for the list. onListResponse closes that dialog and refills mData, which the adapter
 * displays. The invite image and each item's child button both route through showShareDialog,
 * which builds a title, content and URL and passes them to a lazily created ShareDialogUtil. A
 * plain item click opens the goods detail screen, and onDestroy calls the share helper's and
 * presenter's teardown methods.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.InviteFansInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.InviteFansPresenter
import com.cyvoza.app.statusbar.UltimateBarUtils
import com.cyvoza.app.ui.adapter.InviteFansAdapter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.view.InviteFansView
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PosterDialogUtil
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_invite_fans.*

import java.util.HashMap

class InviteFansFragment : BaseFragment(), InviteFansView {

    /**
     * Created on first use in initData; results come back through onListResponse.
     */
    private val mPresenter by lazy { InviteFansPresenter(this) }
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private val mData by lazy { mutableListOf<InviteFansInfo>() }
    private val mAdapter by lazy { InviteFansAdapter(R.layout.item_invite_fans, mData) }
    /**
     * The "savePic" entry is a callback that logs an analytics event with the current cp params
     * each time it runs.
     */
    private val shareDialogUtil by lazy {
        ShareDialogUtil(baseActivity, hashMapOf("savePic" to {
            MobclickAgent.onEvent(baseActivity, "qr_code_save", inviteCpMap)
        }))
    }

    override fun initView() {
        // Sizes top_view to the status bar height so the content starts below the bar.
        top_view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UltimateBarUtils.getStatusBarHeight(baseActivity))
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        showDelayDialog()
        mPresenter.getInviteFansList()
        // The count comes from preferences, not from the list response, so it is not refreshed
        // when the list loads.
        val num = PreferenceUtils.getInt(baseActivity, "INVITE_COUNT")
        tv_invite_num.text = "已成功邀请${num}位代言会员"
    }

    /**
     * The getter rebuilds the params on every access rather than caching them.
     */
    private val inviteCpMap: HashMap<String, String>
        get() = Utils.getBaseCpParams(baseActivity)

    override fun initListener() {
        fl_back.setOnSingleClickListener {
            pop()
        }
        fl_rule.setOnSingleClickListener {
            start(ProtocolFragment.newInstance(Bundle().apply {
                putString("PROTOCOL", "邀请会员规则说明")
            }))
        }
        iv_invite.setOnSingleClickListener {
            MobclickAgent.onEvent(baseActivity, "fans_invite_action", inviteCpMap)
            // Type 0 takes the invite branch, which ignores both the PosterGoodInfo and the
            // subtitle.
            showShareDialog(0, PosterGoodInfo(), "")
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_lijichongzhi) {
                val item = adapter.getItem(position) as InviteFansInfo
                val posterGoodInfo = PosterGoodInfo()
                posterGoodInfo.goodName = item.commodityName
                posterGoodInfo.logoPath = item.logoPath
                posterGoodInfo.price = item.dealPrice
                posterGoodInfo.originPrice = item.costPrice
                posterGoodInfo.commodityId = item.commodityId
                showShareDialog(1, posterGoodInfo, item.subtitle)
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as InviteFansInfo
            val bundle = Bundle()
            bundle.putInt("ID", item.commodityId)
            bundle.putString("FROM", "邀请会员")
            baseActivity.start(GoodDetailFragment.newInstance(bundle))
        }
    }

    /**
     * Type 1 shares one goods item after its image loads asynchronously; any other value shares
     * the invite link at once.
     */
    private fun showShareDialog(type: Int, posterGoodInfo: PosterGoodInfo, subtitle: String) {
        if (type == 1) {
            showDelayDialog()
            // Example: commodityId 42 and USER_ID 7 give HTML_GOOD_DETAIL followed by
            // "42&inviteId=7".
            val sUrl = HttpApis.HTML_GOOD_DETAIL + "${posterGoodInfo.commodityId}&inviteId=${PreferenceUtils.getInt(baseActivity, "USER_ID")}"
            val sTitle = posterGoodInfo.goodName
            val sContent = subtitle
            val options = RequestOptions().error(R.mipmap.ic_launcher)
            // The loading dialog stays open until one of the Glide callbacks runs; the !! throws
            // if Global.sContext is null.
            Glide.with(Global.sContext!!)
                    .asBitmap()
                    .load(posterGoodInfo.logoPath)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            dismissDelayDialog()
                            val map = mutableMapOf<String, Any>("isShareMiniP" to false, "title" to sTitle, "content" to sContent, "url" to sUrl)
                            shareDialogUtil.showShareDialog(map, resource, null) {
                                // The last lambda builds a poster from the same PosterGoodInfo.
                                PosterDialogUtil(baseActivity).show(posterGoodInfo)
                            }
                        }

                        // The error image set above arrives here, not in onResourceReady.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // The converted bitmap goes through onResourceReady so the share
                            // dialog still opens; with no drawable, only the loading dialog is
                            // closed.
                            if (errorDrawable != null) onResourceReady(ImageUtils.drawableToBitmap(errorDrawable), null)
                            else dismissDelayDialog()
                        }
                    })
        } else {
            // Example: USER_ID 7 gives INVITE followed by "7".
            val sUrl = HttpApis.INVITE + "${PreferenceUtils.getInt(baseActivity, "USER_ID")}"
            val sTitle = "代言甄选会员邀请注册"
            val sContent = "${PreferenceUtils.getString(baseActivity, "NICK_NAME")}邀请您成为代言甄选会员，和TA一起开启全球甄选之旅吧！"
            val map = mutableMapOf<String, Any>("isShareMiniP" to false, "title" to sTitle, "content" to sContent, "url" to sUrl)
            // No image load is needed here, so the dialog opens without a loading dialog and
            // receives a 1x1 bitmap.
            shareDialogUtil.showShareDialog(map, Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8), null) {
                baseActivity.start(InvitePosterFragment())
            }
        }
    }

    override fun onListResponse(isSuccess: Boolean, data: List<InviteFansInfo>?) {
        // The loading dialog closes on every response, but on failure or null data the list is
        // left as it was.
        dismissDelayDialog()
        if (isSuccess && data != null) {
            mData.clear()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invite_fans
    }

    override fun onDestroy() {
        // Reading the lazy shareDialogUtil here creates it if no share was ever opened.
        shareDialogUtil.destory()
        mPresenter.destroyView()
        super.onDestroy()
    }
}
