/*
 * Shows one speaker post: a picture banner, author, text, the linked product, like count and the
 * first few liker avatars, and lets the user like it, share it or open the product. initData asks
 * SpeakerPresenter for the detail, and the presenter answers through the SpeakerView callbacks
 * onSpeakerDetailResponse and onSpeakerLike. Each callback closes the loading dialog opened before
 * its request. When the detail arrives, the screen is filled and a separate poster view is
 * inflated off-screen. That poster is rendered to a bitmap when sharing, and its like icon is kept
 * in step with the screen through mPosterIvLike.
 */
package com.cyvoza.app.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseFragment
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.SpeakerDetailInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.presenter.impl.SpeakerPresenter
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.ui.view.SpeakerView
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.LogUtil
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.ShareDialogUtil
import com.cyvoza.app.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_speaker.*

class SpeakerFragment : BaseFragment(), SpeakerView {

    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(getBaseActivity())
    }

    // Id of the post, read from the "agentSaidId" argument; 0 when the key is absent. Used for
    // detail and like requests and in the share URL.
    private var agentSaidId = 0

    private val mPresenter: SpeakerPresenter by lazy {
        SpeakerPresenter(this)
    }

    // Starts from the "commodityId" argument and is replaced by the detail response, so the QR
    // code and product page use the server's value.
    private var mCommodityId = 0

    // Backs the banner; the same list instance is cleared and refilled on each detail response.
    private val mPicList by lazy {
        arrayListOf<String>()
    }

    override fun initView() {
        whiteBar()
    }

    // newInstance always sets arguments, so this block normally runs; the dialog it opens is
    // closed in onSpeakerDetailResponse.
    override fun initData() {
        arguments?.let {
            agentSaidId = it.getInt("agentSaidId", 0)
            mCommodityId = it.getInt("commodityId", 0)
            showDelayDialog()
            mPresenter.speakerDetail(agentSaidId)
        }
    }

    private val permissionChecker by lazy {
        PermissionChecker(getBaseActivity(), this)
    }

    private val shareDialogUtil: ShareDialogUtil by lazy {
        ShareDialogUtil(getBaseActivity())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; when every permission is granted the checker is asked to
        // request again, otherwise it shows its dialog.
        if (requestCode == 0) {
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                 permissionChecker.requestPermissions()
            } else {
                permissionChecker.showDialog()
            }
        }
    }

    override fun onSpeakerDetailResponse(isSuccess: Boolean, speakerDetailInfo: SpeakerDetailInfo?) {
        dismissDelayDialog()
        // A failed or empty response leaves the screen and poster untouched, and sharing then has
        // no poster to render.
        if (isSuccess && speakerDetailInfo != null) {
            mCommodityId = speakerDetailInfo.commodityId
            mPicList.clear()
            mPicList.addAll(speakerDetailInfo.picList)
            val banner = convenientBanner as ConvenientBanner<String>
            banner.setPages(object : CBViewHolderCreator {
                override fun createHolder(itemView: View?): BannerHolderView<String> {
                    return BannerHolderView(itemView)
                }

                override fun getLayoutId(): Int = R.layout.item_localimage
            }, mPicList)
            // Looping and the page indicator are only switched on with two or more pictures; a
            // single picture stays static.
            if (mPicList.size > 1) {
                banner.setCanLoop(true)
                banner.setPageIndicator(intArrayOf(R.drawable.indicator_detail_pager_normal,
                        R.drawable.indicator_detail_pager_selected)).startTurning()
            } else {
                banner.setCanLoop(false)
            }
            Global.displayImage(speakerDetailInfo.logoPath, civ_head, R.mipmap.head_placeholder)
            tv_name.text = speakerDetailInfo.nickName
            // 0 means the current user has not liked the post; any other value is shown as liked.
            mIsPoint = speakerDetailInfo.isPoint
            if (mIsPoint == 0) {
                iv_like.setImageResource(R.mipmap.icon_not_like)
            } else {
                iv_like.setImageResource(R.mipmap.icon_like_orange)
            }
            tv_speak_content.text = speakerDetailInfo.content
            Global.displayImage(speakerDetailInfo.commodityPicPath, iv_good_pic)
            tv_good_name.text = speakerDetailInfo.commodityName
            tv_good_price.text = "¥" + Utils.doubleFromat(speakerDetailInfo.dealPrice)
            // A null liker list keeps the previous headList contents.
            speakerDetailInfo.ulpList?.let {
                headList.clear()
                headList.addAll(it)
            }
            refreshHead()
            tv_such_like.text = speakerDetailInfo.pointCount.toString() + "人喜欢"
            mSpeakerDetailInfo = speakerDetailInfo
            // Must run after mIsPoint and mCommodityId are set above, because the poster reads
            // both for its like icon and QR code.
            mPosterView = initSpeakerPoster(speakerDetailInfo)
        }
    }

    // Rebuilds the avatar row from headList, drawing only indices 0 to 2 as 22dp circles with a
    // 5dp gap before each one except the first.
    private fun refreshHead() {
        ll_head_container.removeAllViews()
        headList.forEachIndexed { index, s ->
            if (index < 3) {
                val iv = CircleImageView(getBaseActivity())
                ll_head_container.addView(iv)
                val layoutParams = iv.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = Global.dp2px(22)
                layoutParams.height = Global.dp2px(22)
                if (index != 0) {
                    layoutParams.leftMargin = Global.dp2px(5)
                }
                Global.displayImage(s, iv, R.mipmap.head_placeholder)
            }
        }
    }

    private var mSpeakerDetailInfo: SpeakerDetailInfo? = null
    private var mPosterView: View? = null
    private var mIsPoint = 0

    // Builds the off-screen poster that is rendered to a bitmap for sharing
    private fun initSpeakerPoster(it: SpeakerDetailInfo): View {
        val view = mInflater.inflate(R.layout.layout_speaker_poster, null);
        val picContainer = view.findViewById<LinearLayout>(R.id.ll_pic_container)
        picContainer.removeAllViews()
        // Stored for loadBitmapFromView, which sizes the poster by the number of pictures.
        mPicSize = it.picList.size
        it.picList.forEachIndexed { index, s ->
            val iv = ImageView(getBaseActivity())
            picContainer.addView(iv)
            val layoutParams = iv.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, Global.dp2px(20), 0, 0)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Each picture is square minus margins: screen width less 20dp on each side. With its
            // 20dp top margin, it takes screen width minus 20dp vertically.
            layoutParams.height = Global.sScreenWidth - Global.dp2px(20) * 2
            Global.loadImage(s, iv, R.mipmap.ic_launcher)
        }
        view.findViewById<CircleImageView>(R.id.civ_head).let { head ->
            Global.displayImage(it.logoPath, head)
        }
        view.findViewById<TextView>(R.id.tv_name).let { tv ->
            tv.text = it.nickName
        }
        view.findViewById<TextView>(R.id.tv_speak_content).let { tv ->
            tv.text = it.content
        }
        // Kept so onSpeakerLike can update the poster's icon later.
        mPosterIvLike = view.findViewById<ImageView>(R.id.iv_like)
        if (mIsPoint == 0) {
            mPosterIvLike?.setImageResource(R.mipmap.icon_not_like)
        } else {
            mPosterIvLike?.setImageResource(R.mipmap.icon_like_orange)
        }
        view.findViewById<ImageView>(R.id.iv_good_pic).let { iv ->
            Global.loadImage(it.commodityPicPath, iv)
        }
        view.findViewById<TextView>(R.id.tv_good_name).let { tv ->
            tv.text = it.commodityName
        }
        view.findViewById<TextView>(R.id.tv_good_price).let { tv ->
            tv.text = "¥" + Utils.doubleFromat(it.dealPrice)
        }
        // The QR code encodes the product page URL, 85dp square, with the asset launcher icon
        // passed as its logo.
        val url = HttpApis.HTML_GOOD_DETAIL + mCommodityId
        val logo = ImageUtils.getImageFromAssetsFile(getBaseActivity(), "ic_launcher.png")
        val qrImg: Bitmap? = QRCodeUtil.createQRCode(url, Global.dp2px(85), Global.dp2px(85), logo)
        view.findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(qrImg)
        val headContainer = view.findViewById<LinearLayout>(R.id.ll_head_container)
        headContainer.removeAllViews()
        // The poster draws liker avatars at indices 0 through 3.
        it.ulpList?.forEachIndexed { index, s ->
            if (index <= 3) {
                val iv = CircleImageView(getBaseActivity())
                headContainer.addView(iv)
                val layoutParams = iv.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = Global.dp2px(22)
                layoutParams.height = Global.dp2px(22)
                if (index != 0) {
                    layoutParams.leftMargin = Global.dp2px(5)
                }
                Global.displayImage(s, iv)
            }
        }
        view.findViewById<TextView>(R.id.tv_such_like).text = it.pointCount.toString() + "人喜欢"
        return view
    }

    override fun initListener() {
        // Sends result code FROM_EDIT with an empty bundle before leaving, as the system back path
        // also does.
        Utils.setOnSingleClickListener(iv_back) {
            setFragmentResult(FROM_EDIT, Bundle())
            pop()
        }
        Utils.setOnSingleClickListener(iv_share) {
            // Share link carries the post id and the stored USER_ID as inviteId.
            val url = HttpApis.HTML_SPEAKER_DETAIL + agentSaidId + "&inviteId=" +
                    PreferenceUtils.getInt(getBaseActivity(), "USER_ID")
            val map = mutableMapOf(
                    "isShareMiniP" to false,
                    "url" to url,
                    "title" to "代言人说",
                    "content" to "链接全球美好生活，小胖蜂欢迎您开启甄选之旅"
            )
            // The poster bitmap is rendered at click time, so it reflects the latest like icon.
            shareDialogUtil.showShareDialog(map, loadBitmapFromView(),null)
        }
        Utils.setOnSingleClickListener(iv_like) {
            showDelayDialog()
            mPresenter.speakerLike(agentSaidId)
        }
        Utils.setOnSingleClickListener(rl_speak_good) {
            val args = Bundle()
            // Opens product details for the current mCommodityId, tagged with the FROM value.
            args.putInt("ID", mCommodityId)
            args.putString("FROM", "代理商品")
            start(GoodDetailFragment.newInstance(args))
        }
    }

    private var mPicSize = 0
    // Lays out mPosterView at screen width and a computed height, then draws it to a bitmap; it
    // relies on initSpeakerPoster having run. The height is 60dp plus 544dp fixed, plus screen
    // width minus 20dp for each picture. For example, with screen width 1080 and dp2px(20),
    // dp2px(60) and dp2px(544) giving 60, 180 and 1632, two pictures give 180 + 1020 × 2 + 1632 =
    // 3852.
    private fun loadBitmapFromView(): Bitmap {
        val height = Global.dp2px(60) +
                (Global.sScreenWidth - Global.dp2px(20)) * mPicSize +
                Global.dp2px(544)
        LogUtil.e("height = $height")
        ImageUtils.layoutView(mPosterView, Global.sScreenWidth, height)
        return ImageUtils.loadBitmapFromView(mPosterView)
    }

    private val FROM_EDIT = 5

    // Reports the same result as the back icon so the caller gets it either way.
    override fun onBackPressedSupport(): Boolean {
        setFragmentResult(FROM_EDIT, Bundle())
        return super.onBackPressedSupport()
    }

    private val headList: MutableList<String> by lazy {
        arrayListOf<String>()
    }

    override fun onSpeakerLike(isSuccess: Boolean, likeCount: Int) {
        dismissDelayDialog()
        // A likeCount of -1 is treated as failure even when isSuccess is true.
        if (isSuccess && likeCount != -1) {
            // The user's avatar for the liker row comes from the stored LOGO_PATH, or a fixed
            // default image when that is empty.
            val logo = if (TextUtils.isEmpty(PreferenceUtils.getString(getBaseActivity(), "LOGO_PATH"))) {
                "http://images.example/picture/default_logo.png"
            } else {
                PreferenceUtils.getString(getBaseActivity(), "LOGO_PATH")
            }
            // Toggles locally. Liking puts the avatar first in headList; unliking removes the
            // first matching entry, if there is one. The displayed count comes from the server's
            // likeCount.
            mIsPoint = if (mIsPoint == 0) {
                headList.add(0, logo)
                1
            } else {
                val index = headList.indexOf(logo)
                if (index >= 0) {
                    headList.removeAt(index)
                }
                0
            }
            tv_such_like.text = likeCount.toString() + "人喜欢"
            refreshHead()
            // Updates both the screen icon and the poster icon so a later share matches the
            // screen.
            if (mIsPoint == 0) {
                iv_like.setImageResource(R.mipmap.icon_not_like)
                mPosterIvLike?.setImageResource(R.mipmap.icon_not_like)
            } else {
                iv_like.setImageResource(R.mipmap.icon_like_orange)
                mPosterIvLike?.setImageResource(R.mipmap.icon_like_orange)
            }
        }
    }

    // Banner page holder: initView finds the ivPost image in item_localimage, and updateUI loads
    // the page's URL into it. Data must be a String and ivPost must have been found, or the cast
    // or the !! throws.
    class BannerHolderView<T>(itemView: View?) : Holder<T>(itemView) {

        private var ivPost: ImageView? = null

        init {
            initView(itemView)
        }

        override fun updateUI(data: T?) {
            val url = data as String
            Global.displayImage(url, ivPost!!)
        }

        override fun initView(itemView: View?) {
            ivPost = itemView?.let { it.findViewById<View>(R.id.ivPost) as ImageView }
        }
    }

    // Releases the share dialog helper and detaches this view from the presenter.
    override fun onDestroy() {
        super.onDestroy()
        shareDialogUtil.destory()
        mPresenter.destroyView()
    }

    private var mPosterIvLike: ImageView? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_speaker
    }

    companion object {

        /**
         * Uses the given bundle as arguments, or an empty one when null. Missing ids then default
         * to 0 in initData.
         */
        fun newInstance(args: Bundle? = null): SpeakerFragment {
            val fragment = SpeakerFragment()
            args?.let {
                fragment.arguments = args
            } ?: kotlin.run {
                fragment.arguments = Bundle()
            }
            return fragment
        }

    }

}
