/*
 * Shows a speaker's post about a commodity as a poster and lets the user save it as an image.
 * initData reads a SpeakerDetailInfo and a commodity id from the intent, builds the poster view
 * from them and adds it to ll_container. On the first pre-draw, the poster's full scroll content
 * is rendered into mPosterBitmap. The toolbar share icon opens a bottom dialog whose save entry
 * checks storage permissions, retries after the permission result, then redraws the content into
 * that same bitmap and writes it out through ImageUtils.
 */
package com.cyvoza.app.ui.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.SpeakerDetailInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.ImageUtils
import com.cyvoza.app.utils.PermissionChecker
import com.cyvoza.app.utils.QRCodeUtil
import com.cyvoza.app.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_speaker_poster.*

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 代言人说海报页面
 */
class SpeakerPosterActivity : BaseActivity() {

    /**
     * Read when the QR link is built, so it must be set before initSpeakerPoster runs.
     */
    private var mCommodityId = 0
    private var mPicSize = 0
    /**
     * Written by the pre-draw listener and reused by savePoster; it stays null until the poster
     * has been laid out once.
     */
    private var mPosterBitmap: Bitmap? = null
    /**
     * Kept so savePoster can find the poster's ScrollView again after initData returns.
     */
    private var mPosterView: View? = null
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    private val permissionChecker by lazy {
        PermissionChecker(this)
    }
    /**
     * Both storage permissions must be held before saving; isLackPermissions checks the whole
     * array.
     */
    private val permissionsMap = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    override fun getLayoutRes(): Int {
        return R.layout.activity_speaker_poster
    }

    override fun initView() {
        with(mImmersionBar){
            statusBarView(top_view)
                    .statusBarDarkFont(true, 0.200000f)
                    .init()
        }
        toolbar.setBackArrow(R.mipmap.arrow_left_red)
        toolbar.setColor(Global.getColor(R.color.colorWhite)!!)
        with(toolbar){
            setBackClickListener(this@SpeakerPosterActivity)
            setTitle("代言人说海报")
            setTitleColor(R.color.color_333333)
            setRightFirstImageRes(R.mipmap.icon_share)
            setRightFirstImOnClickListener { showShareDialog() }
        }


    }

    /**
     * 展示分享对话框
     */
    private fun showShareDialog(){

        val dialog = BottomDialog(this, R.layout.dialog_share)
        dialog.show()

        val llSavePic: LinearLayout = dialog.findViewById(R.id.ll_save_pic)

        llSavePic.onClick {
            requestPermissions()
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermissions() {
        // When a permission is missing, saving waits for onRequestPermissionsResult, which calls
        // this method again so the check is repeated.
        if (permissionChecker.isLackPermissions(permissionsMap)) {
            permissionChecker.requestPermissions()
        } else {
            savePoster()
        }
    }

    /**
     * 保存海报
     */
    private fun savePoster(){
        // Redrawing onto the existing bitmap captures the poster as it looks at save time rather
        // than at first layout; when the bitmap is still null, the redraw is skipped.
        mPosterBitmap?.let { bmp ->
            val canvas = Canvas(bmp)
            canvas.drawColor(Color.WHITE)
            mPosterView?.findViewById<ScrollView>(R.id.scrollView)?.getChildAt(0)?.draw(canvas)
        }
        val imgPath = ImageUtils.viewSaveToImage(mPosterBitmap, "dy_speaker_poster")
        // An empty returned path is treated as a failed save.
        if (TextUtils.isEmpty(imgPath)){
            showToast("保存失败")
        } else{
            showToast("保存成功")
        }
    }

    override fun initData() {
        // The cast to a non-null type throws if the INFO extra is missing or null.
        val info = intent.getSerializableExtra("INFO") as SpeakerDetailInfo

        mCommodityId = intent.getIntExtra("COMMODITY_ID", 0)

        // Runs after mCommodityId is read, because the QR code link is built inside
        // initSpeakerPoster; in the other order it would encode commodity id 0.
        mPosterView = initSpeakerPoster(info)

        ll_container.addView(mPosterView)
    }

    /**
     * 初始化代言人随笔海报
     */
    @SuppressLint("InflateParams")
    private fun initSpeakerPoster(info: SpeakerDetailInfo): View{
        // Inflated with a null root, so the layout's root params are ignored until addView in
        // initData attaches it.
        val posterView = mInflater.inflate(R.layout.layout_speaker_poster, null)

        //图片列表
        val llPicContainer: LinearLayout = posterView.findViewById(R.id.ll_pic_container)

        llPicContainer.removeAllViews()

        mPicSize = info.picList.size

        info.picList.forEach {
            val iv = ImageView(this@SpeakerPosterActivity)
            // The view is added first so the parent assigns it LinearLayout params; before that,
            // layoutParams is null and the cast below would fail.
            llPicContainer.addView(iv)

            val layoutParams = iv.layoutParams as LinearLayout.LayoutParams

            layoutParams.setMargins(0, Global.dp2px(20), 0, 0)
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            // Makes each picture a square-ish block inset by 20dp per side; for example, a 1080px
            // screen with 20dp at 60px gives a height of 1080 - 120 = 960px.
            layoutParams.height = Global.sScreenWidth - Global.dp2px(20) * 2

            Global.displayImage(it, iv)
        }

        //头像
        val civHead: CircleImageView = posterView.findViewById(R.id.civ_head)
        Global.displayImage(info.logoPath, civHead)

        //名称
        val tvName: TextView = posterView.findViewById(R.id.tv_name)
        tvName.text = info.nickName

        //内容
        val tvContent: TextView = posterView.findViewById(R.id.tv_content)
        tvContent.text = info.content

        //是否喜欢
        val ivLike: ImageView = posterView.findViewById(R.id.iv_like)
        // Only 0 shows the not-liked icon; any other value shows the orange liked icon.
        if (info.isPoint == 0){
            ivLike.setImageResource(R.mipmap.icon_not_like)
        } else {
            ivLike.setImageResource(R.mipmap.icon_like_orange)
        }

        //商品照片
        val ivGood: ImageView = posterView.findViewById(R.id.iv_good)
        Global.displayImage(info.commodityPicPath, ivGood)

        //商品名称
        val tvGoodName: TextView = posterView.findViewById(R.id.tv_good_name)
        tvGoodName.text = info.commodityName

        //商品价格
        val tvPrice: TextView = posterView.findViewById(R.id.tv_price)
        tvPrice.text = "¥" + Utils.doubleFromat(info.dealPrice)

        //二维码
        val link = HttpApis.HTML_GOOD_DETAIL + mCommodityId

        val ivQRCode: ImageView = posterView.findViewById(R.id.iv_qr_code)
        // Renders the QR code as an 85dp-square bitmap encoding the commodity detail link.
        val bitmap = QRCodeUtil.createQRCodeBitmap(link, Global.dp2px(85), Global.dp2px(85))
        ivQRCode.setImageBitmap(bitmap)

        //喜欢人列表
        val llLovePeople: LinearLayout = posterView.findViewById(R.id.ll_love_people)
        llLovePeople.removeAllViews()
        // Only indices 0 to 3 are drawn, so at most four avatars appear; a list of six URLs shows
        // its first four.
        info.ulpList.forEachIndexed { index, url ->
            if (index <= 3){
                val civ = CircleImageView(this@SpeakerPosterActivity)
                llLovePeople.addView(civ)

                val layoutParams = civ.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = Global.dp2px(22)
                layoutParams.height = Global.dp2px(22)

                // Gives a 5dp gap between avatars without indenting the first one.
                if (index != 0){
                    layoutParams.leftMargin = Global.dp2px(5)
                }

                Global.displayImage(url, civ)
            }
        }
        val tvCommentCount: TextView = posterView.findViewById(R.id.tv_comment_count)
        tvCommentCount.text = info.pointCount.toString() + "人喜欢"

        //生成图片
        val scrollView: ScrollView = posterView.findViewById(R.id.scrollView)
        // The poster bitmap can only be sized after layout, so it is captured in the first
        // pre-draw pass; the listener removes itself so the bitmap is created once, and returning
        // false cancels that one frame.
        scrollView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                scrollView.viewTreeObserver.removeOnPreDrawListener(this)
                // Width comes from the poster and height from the scroll child's full measured
                // height, so the bitmap covers all scrollable content, not just the visible part.
                // In RGB_565 that is 2 bytes per pixel; for example, 1080 x 3000 uses about 6.5
                // MB.
                mPosterBitmap = Bitmap.createBitmap(posterView.measuredWidth,
                        scrollView.getChildAt(0).measuredHeight,
                        Bitmap.Config.RGB_565)
                val canvas = Canvas(mPosterBitmap)
                canvas.drawColor(Color.WHITE)
                // Drawing the scroll content after the white fill keeps any transparent regions white
                // in the RGB_565 bitmap, which has no alpha channel.
                scrollView.getChildAt(0).draw(canvas)
                return false
            }
        })
        return posterView
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled here; results for any other code are left to the
        // superclass.
        if (requestCode == 0){
            if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                // Going back through requestPermissions re-checks the permissions and then saves
                // the poster.
                requestPermissions()
            } else {
                // When any permission is refused, the checker's dialog is shown instead and
                // nothing is saved.
                permissionChecker.showDialog()
            }
        }
    }

}
