/*
 * The screen lists the items the invite presenter returns and shows a stored invite count. It also
 * offers two kinds of sharing: a general member-invite link, or a link to one item's detail page
 * carrying the user's id. initView binds the RecyclerView to an adapter backed by mData. initData
 * shows a loading dialog and asks the presenter for the list, and onListResponse hides that dialog
 * and refills mData. Every share action goes through showShareDialog, where type 0 means the
 * general invite and type 1 means an item. Item shares to a friend or timeline first load the
 * item's image through shareWechat.
 */
package com.cyvoza.app.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.InviteFansInfo
import com.cyvoza.app.modle.bean.PosterGoodInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.InviteFansPresenter
import com.cyvoza.app.ui.adapter.InviteFansAdapter
import com.cyvoza.app.ui.view.InviteFansView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareUtil
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class InviteFansActivity : BaseActivity(), InviteFansView {

    private val mPresenter by lazy { InviteFansPresenter(this) }
    /**
     * mData is the same list object handed to the adapter, so onListResponse changes it in place
     * rather than replacing it, and the adapter only redraws after notifyDataSetChanged.
     */
    private val mData by lazy { mutableListOf<InviteFansInfo>() }
    private val mAdapter by lazy { InviteFansAdapter(R.layout.item_invite_fans, mData) }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invite_fans
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(false, 0.2f).statusBarView(findViewById<View>(R.id.top_view)).init()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

    }

    override fun initData() {
        showDelayDialog()
        mPresenter.getInviteFansList()
        // The count comes from the "INVITE_COUNT" preference, not from the fetched list, so it can
        // differ from the number of rows shown.
        val count = PreferenceUtils.getInt(this, "INVITE_COUNT")
        findViewById<TextView>(R.id.tv_invite_num).text = "已成功邀请" + count + "位代言会员"
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.fl_back).onClick {
            finish()
        }
        findViewById<FrameLayout>(R.id.fl_rule).onClick {
            startActivity<ProtocolActivity>(Pair("PROTOCOL", "邀请会员规则说明"))
        }
        findViewById<ImageView>(R.id.iv_invite).onClick {
            // The general invite uses an empty PosterGoodInfo and an empty subtitle, and none of
            // the type 0 branches in showShareDialog read them.
            showShareDialog(0, PosterGoodInfo(), "")
        }
        // Only taps on the tv_share child are handled here. The row's fields are copied into one
        // PosterGoodInfo, which both the dialog and the poster screen use.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_share) {
                val item = (adapter.getItem(position) as InviteFansInfo)
                val info = PosterGoodInfo()
                info.goodName = item.commodityName
                info.logoPath = item.logoPath
                info.price = item.dealPrice
                info.originPrice = item.costPrice
                info.commodityId = item.commodityId
                showShareDialog(1, info, item.subtitle)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = (adapter.getItem(position) as InviteFansInfo)
            startActivity<GoodDetailActivity>(Pair("ID", item.commodityId))
        }
    }

    /**
     * The friend, timeline and link buttons treat any type other than 1 as the invite case, while
     * the save button checks for 0.
     */
    private fun showShareDialog(type: Int, posterGoodInfo: PosterGoodInfo, subtitle: String) {
        val shareDialog = BottomDialog(this, R.layout.dialog_share)
        shareDialog.show()
        shareDialog.findViewById<LinearLayout>(R.id.ll_save_pic).onClick {
            if (type == 0) {
                startActivity<InvitePosterActivity>()
                shareDialog.dismiss()
            } else {
                shareDialog.dismiss()
                startActivity<PosterActivity>(Pair("INFO", posterGoodInfo))
            }
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_friend).onClick {
            if (type == 1) {
                shareWechat(0, shareDialog, posterGoodInfo.commodityId, posterGoodInfo.logoPath, posterGoodInfo.goodName, subtitle)
            } else {
                // The invite link is HttpApis.INVITE followed by the stored "USER_ID". Unlike the
                // item path, this branch leaves the dialog open.
                ShareUtil.shareFriend(HttpApis.INVITE + PreferenceUtils.getInt(this@InviteFansActivity, "USER_ID"), "代言甄选会员邀请注册",
                        PreferenceUtils.getString(this@InviteFansActivity, "NICK_NAME") + "邀请您成为代言甄选会员，和TA一起开启全球甄选之旅吧！")
            }
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_wechat).onClick {
            if (type == 1) {
                shareWechat(1, shareDialog, posterGoodInfo.commodityId, posterGoodInfo.logoPath, posterGoodInfo.goodName, subtitle)
            } else {
                ShareUtil.shareTimeline(HttpApis.INVITE + PreferenceUtils.getInt(this@InviteFansActivity, "USER_ID"), "代言甄选会员邀请注册",
                        PreferenceUtils.getString(this@InviteFansActivity, "NICK_NAME") + "邀请您成为代言甄选会员，和TA一起开启全球甄选之旅吧！")
            }
        }
        shareDialog.findViewById<LinearLayout>(R.id.ll_link).onClick {
            // For example, item id 42 and user id 7 give HTML_GOOD_DETAIL + "42&inviteId=7", while
            // the invite case gives INVITE + "7".
            val urlStr: String = if (type == 1) {
                HttpApis.HTML_GOOD_DETAIL + posterGoodInfo.commodityId + "&inviteId=" + PreferenceUtils.getInt(this@InviteFansActivity, "USER_ID")
            } else {
                HttpApis.INVITE + PreferenceUtils.getInt(this@InviteFansActivity, "USER_ID")
            }
            // This is the older android.text.ClipboardManager, whose text property replaces the
            // clipboard with plain text.
            val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cbm.text = urlStr
            showToast("复制成功")
            shareDialog.dismiss()
        }
        shareDialog.findViewById<TextView>(R.id.tv_cancle).onClick {
            shareDialog.dismiss()
        }
    }

    /**
     * Type 0 goes to the friend share and any other value goes to the timeline share. The dialog
     * only closes once the share call returns true.
     */
    private fun shareWechat(type: Int, shareDialog: BottomDialog, commodityId: Int, logoPath: String,
                            commodityName: String, subtitle: String) {
        val urlStr = HttpApis.HTML_GOOD_DETAIL + commodityId + "&inviteId=" + PreferenceUtils.getInt(this, "USER_ID")
        // The error image only reaches onLoadFailed, which just hides the loading dialog, so a
        // failed image load shares nothing.
        val options = RequestOptions().error(R.mipmap.ic_launcher)
        // The loading dialog is hidden when the bitmap arrives or the load fails.
        showDelayDialog()
        // The request uses the global context rather than this activity, so it follows the
        // application's lifecycle; the !! throws if Global.sContext is still null.
        Glide.with(Global.sContext!!)
                .asBitmap()
                .load(logoPath)
                .apply(options)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideDelayDialog()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideDelayDialog()
                        resource?.let {
                            val shareWithPic: Boolean?
                            if (type == 0) {
                                shareWithPic = ShareUtil.shareFriendWithPic(urlStr, commodityName, subtitle, resource)
                            } else {
                                shareWithPic = ShareUtil.shareTimelineWithPic(urlStr, commodityName, subtitle, resource)
                            }
                            // shareWithPic is a nullable Boolean, so false and null both leave the
                            // dialog open for another try.
                            if (shareWithPic == true) {
                                shareDialog.dismiss()
                            }
                        }
                    }
                })
    }

    /**
     * On failure or null data the existing rows stay unchanged, but the loading dialog from
     * initData is hidden either way.
     */
    override fun onListResponse(isSuccess: Boolean, data: List<InviteFansInfo>?) {
        hideDelayDialog()
        if (isSuccess && data != null) {
            mData.clear()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
    }
}
