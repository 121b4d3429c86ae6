/*
 * Shows a full-screen, swipeable preview of a product comment's images together with the comment
 * text, its like count and like, collapse and share actions. initView reads every input from the
 * ImagePreview singleton, builds an ImagePreviewAdapter on the HackyViewPager and keeps
 * currentItem and currentItemOriginPathUrl in step with the selected page. Loading an original
 * image runs as a small message loop: clicks, cache checks and download progress send codes 0 to 4
 * through handlerHolder, and handleMessage turns them into button, progress and adapter updates.
 * Liking calls HttpService.commentLike, sharing opens ShareDialogUtil, and onDestroy resets the
 * singleton so the next preview starts clean.
 */
package com.cyvoza.app.photoview.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.ClipboardManager
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.modle.net.HttpApis
import com.cyvoza.app.photoview.ImagePreview
import com.cyvoza.app.photoview.bean.ImageInfo
import com.cyvoza.app.photoview.glide.FileTarget
import com.cyvoza.app.photoview.glide.ImageLoader
import com.cyvoza.app.photoview.glide.sunfusheng.progress.OnProgressListener
import com.cyvoza.app.photoview.glide.sunfusheng.progress.ProgressManager
import com.cyvoza.app.photoview.tool.common.HandlerUtils
import com.cyvoza.app.photoview.tool.image.DownloadPictureUtil
import com.cyvoza.app.photoview.tool.ui.ToastUtil
import com.cyvoza.app.ui.activity.LoginOptionFragment
import com.cyvoza.app.ui.widget.DelayLoadDialog
import com.cyvoza.app.utils.PreferenceUtils
import com.cyvoza.app.utils.ShareDialogUtil
import com.drabetor.bimuyu.modle.net.HoBaseResponse
import com.drabetor.bimuyu.modle.net.HoCallback
import com.drabetor.bimuyu.modle.net.HttpService

import java.io.File

import android.util.Log

class CommentImagePreviewActivity : BaseActivity(), Handler.Callback ,View.OnClickListener {
    private var viewPager: HackyViewPager?=null

    /**
     * True while the comment text is collapsed; the ll_pack_up listener flips it after each click,
     * so it starts out expanded.
     */
    private var isPackUp :Boolean = false
    private var tv_like: TextView?=null
    private var iv_like:ImageView?=null
    private var tv_content: TextView?=null
    private var ll_like: LinearLayout?=null
    private var ll_pack_up: LinearLayout?=null
    private var ll_share: LinearLayout?=null
    private var tv_pack_up: TextView?=null
    private var iv_pack_up:ImageView?=null

    /**
     * Taken from ImagePreview in initView; the like handler updates pointCount and isPoint on this
     * same object before passing them to onLikeClickListener.
     */
    private var goodCommentInfo:GoodCommentInfo?=null

    private var btn_show_origin: Button? = null
    private var tv_indicator: TextView? = null
    private var img_download: ImageView? = null
    private var imgCloseButton: ImageView? = null
    private var ll_bottom:LinearLayout?=null


    @Override
    override fun getLayoutRes(): Int {
        return R.layout.sh_layout_preview
    }





    private var imagePreviewAdapter: ImagePreviewAdapter? = null
    private var imageInfoList: List<ImageInfo>? = null
    private var rootView: View? = null
    private var context: Context? = null
    private var isShowDownButton: Boolean = false
    private var isShowOriginButton: Boolean = false
    private var isShowIndicator: Boolean = false
    private var isShowCloseButton: Boolean = false
    private var isUserCustomProgressView: Boolean = false
    private var currentItem: Int = 0
    /**
     * Origin URL of the page now shown; it is updated on every page change and is what the
     * download button saves.
     */
    private var currentItemOriginPathUrl: String=""
    private var handlerHolder: HandlerUtils.HandlerHolder? = null
    /**
     * Last percentage sent as a code 2 message; repeated percentages are dropped, and it is reset
     * to 0 on page change when a custom progress view is used.
     */
    private var lastProgress: Int = 0
    /**
     * Inflated from ImagePreview.progressLayoutId and placed in fm_center_progress_container; it
     * stays null when no custom layout is configured.
     */
    private var progressParentLayout: View?=null

    /**
     * These four flags record which controls initView or handleMessage decided to show, so
     * setAlpha can restore exactly those controls once alpha returns to 1 after hiding everything.
     */
    private var indicatorStatus: Boolean = false
    private var originalStatus: Boolean = false
    private var downloadButtonStatus: Boolean = false
    private var closeButtonStatus: Boolean = false

    private val shareDialogUtil by lazy { ShareDialogUtil(this)  }
    private var fm_image_show_origin_container: FrameLayout?= null

    private var fm_center_progress_container: FrameLayout?=null


    companion object {
        val TAG: String = ImagePreview::class.java.simpleName
        /**
         * Set only by activityStart; the share click reads it to open the login screen, so
         * launching this activity by any other route leaves it uninitialized and that read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mBactivity: BaseActivity

        /**
         * Remembers the calling activity, starts this one and applies the fade transition; a null
         * activity does nothing.
         */
        fun activityStart(activity: BaseActivity?) {
            if (activity == null) {
                return
            }
            mBactivity = activity
            val intent = Intent()
            intent.setClass(activity, CommentImagePreviewActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }



    /**
     * Everything shown comes from the ImagePreview singleton, so the caller must fill it (image
     * list, index, goodCommentInfo, flags) before launching; goodCommentInfo is dereferenced with
     * !! and index is used directly as a list position.
     */
    override fun initView() {
        super.initView()

        //设置状态栏透明

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the layout extends under a transparent status bar; on API 19 and 20 the
            // older translucent-status flag is used instead.
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        context = this

        // Messages sent through handlerHolder are handled by handleMessage below, which is why
        // gone() and visible() take effect later, in queue order.
        handlerHolder = HandlerUtils.HandlerHolder(this)

        imageInfoList = ImagePreview.getInstance().imageInfoList

        // With no images there is nothing to page through, so the screen closes at once and the
        // rest of setup is skipped.
        if (imageInfoList == null || imageInfoList!!.size == 0) {
            onBackPressed()
            return
        }

        currentItem = ImagePreview.getInstance().index
        isShowDownButton = ImagePreview.getInstance().isShowDownButton
        isShowCloseButton = ImagePreview.getInstance().isShowCloseButton
        isShowIndicator = ImagePreview.getInstance().isShowIndicator

        currentItemOriginPathUrl = imageInfoList!![currentItem].originUrl
        isShowOriginButton = ImagePreview.getInstance().isShowOriginButton(currentItem)
        // When the origin is already cached checkCache queues a hide of the show-origin button,
        // otherwise it queues a show.
        if (isShowOriginButton) {
            checkCache(currentItemOriginPathUrl)
        }

        rootView = findViewById(R.id.rootView)
        viewPager = findViewById(R.id.viewPager)

        tv_indicator = findViewById(R.id.tv_indicator)
        ll_like = findViewById(R.id.ll_like)
        ll_pack_up = findViewById(R.id.ll_pack_up)
        ll_share = findViewById(R.id.ll_share)
        tv_pack_up = findViewById(R.id.tv_pack_up)
        tv_like = findViewById(R.id.tv_like)
        tv_content = findViewById(R.id.tv_content)
        iv_like = findViewById(R.id.iv_like)
        iv_pack_up = findViewById(R.id.iv_pack_up)
        ll_bottom = findViewById(R.id.ll_bottom)

        goodCommentInfo = ImagePreview.getInstance().goodCommentInfo
        tv_content!!.text = goodCommentInfo!!.content

        var hasLike= goodCommentInfo!!.isPoint
        val pointCount= goodCommentInfo!!.pointCount




        // A count of 0 or less shows the text label instead of a number.
        if(pointCount>0){
            tv_like!!.text = goodCommentInfo!!.pointCount.toString()
        }else{
            tv_like!!.text = "喜欢"
        }

        if (hasLike == 0){
            iv_like!!.isSelected = false
        }else{
            iv_like!!.isSelected = true
        }




        // Toggles the comment text with a slide animation and swaps the label and arrow state; the
        // flag is flipped only after the views change, so the branch reflects the state before the
        // click.
        ll_pack_up!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(isPackUp){
                    tv_content!!.visibility =View.VISIBLE
                    tv_content!!.animation =AnimationUtils.loadAnimation(context,R.anim.bottom_in)
                    tv_pack_up!!.text = "收起"
                    iv_pack_up!!.isSelected = false

                }else{
                    tv_content!!.visibility =View.GONE
                    tv_content!!.animation =AnimationUtils.loadAnimation(context,R.anim.bottom_out)
                    tv_pack_up!!.text = "展开"
                    iv_pack_up!!.isSelected = true

                }
                isPackUp = !isPackUp
            }
        })




        ll_like!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {


                // The loading dialog is dismissed in both the success and error callbacks.
                val dialog = DelayLoadDialog(context!!, R.style.FullScreenDialogStyle)
                dialog.show()
                HttpService.commentLike(goodCommentInfo!!.commodityCommentId,object : HoCallback<String>(true){


                    override fun handleSuccess(json: String?, response: HoBaseResponse<String>) {
                         dialog.dismiss()
                        Log.d("aaa",response.data + "ddd" + response.dataStr)
                        // A blank dataStr becomes -1, which is still stored in pointCount and
                        // passed to the listener but leaves tv_like unchanged, since only 0 and
                        // positive counts update the label.
                        var mPointCount = if(!response.dataStr.isNullOrBlank()){
                            response.dataStr!!.toInt()
                        }else{
                            -1
                        }
                        goodCommentInfo!!.pointCount = mPointCount

                        // The liked state is flipped locally from its previous value rather than
                        // read from the response.
                        if(goodCommentInfo!!.isPoint == 0){
                            goodCommentInfo!!.isPoint = 1
                            iv_like!!.isSelected = true

                        }else{
                            goodCommentInfo!!.isPoint = 0
                            iv_like!!.isSelected = false

                        }

                        if(mPointCount == 0){
                            tv_like!!.text = "喜欢"
                        }else if(mPointCount>0){
                            tv_like!!.text = mPointCount.toString()
                        }
                        // Reports the new state to whoever opened the preview, for example isPoint
                        // 1 with a count of 5 after liking a comment that had 4.
                        ImagePreview.getInstance().onLikeClickListener.onClick(goodCommentInfo!!.isPoint,mPointCount)
                    }

                    override fun onRequestError(code: String){
                        dialog.dismiss()

                        // If the request failed while the user is not logged in, the preview
                        // closes.
                        if(!PreferenceUtils.getBoolean(context,"HAS_LOGIN")){
                            finish()
                        }

                    }

                })



            }
        })

        ll_share!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // Without a login the launching activity opens the login screen and this preview
                // closes, so nothing is shared.
                if (!PreferenceUtils.getBoolean(context,"HAS_LOGIN")){
                    mBactivity?.start(LoginOptionFragment())
                    finish()
                    return
                }

               // Builds the share link from the detail page base, the comment id and the user id
               // as inviteId, for example base + "42&inviteId=7".
               var shareWeb = HttpApis.HTML_GOOD_DETAIL + ImagePreview.getInstance().commentId + "&inviteId=" + PreferenceUtils.getInt(context, "USER_ID")

                // When the comment has no pictures its text is copied to the clipboard first; the
                // share dialog opens in both cases.
                if (goodCommentInfo!!.picList.isEmpty()){
                    val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.text = goodCommentInfo!!.content
                    Toast.makeText(this@CommentImagePreviewActivity,"评价内容已复制", Toast.LENGTH_SHORT).show()
                }


                val map = mutableMapOf(
                        "isShareMiniP" to false,
                        "title" to "代言甄选",
                        "content" to goodCommentInfo!!.content,
                        "url" to shareWeb)
                shareDialogUtil.showShareDialog( map)

            }

        })


        fm_image_show_origin_container = findViewById(R.id.fm_image_show_origin_container)
        fm_center_progress_container = findViewById(R.id.fm_center_progress_container)

        fm_image_show_origin_container!!.visibility =View.GONE
        fm_center_progress_container!!.visibility = View.GONE



        //如果自定义了布局的情况
        if (ImagePreview.getInstance().progressLayoutId != -1) {
            progressParentLayout = View.inflate(context, ImagePreview.getInstance().progressLayoutId, null)
            if (progressParentLayout != null) {
                fm_center_progress_container!!.removeAllViews()
                fm_center_progress_container!!.addView(progressParentLayout)
                isUserCustomProgressView = true
            } else {
                isUserCustomProgressView = false
            }
        } else {
            isUserCustomProgressView = false
        }

        btn_show_origin = findViewById(R.id.btn_show_origin)
        img_download = findViewById(R.id.img_download)
        imgCloseButton = findViewById(R.id.imgCloseButton)

        img_download!!.setImageResource(ImagePreview.getInstance().downIconResId)
        imgCloseButton!!.setImageResource(ImagePreview.getInstance().closeIconResId)

        imgCloseButton!!.setOnClickListener(this)
        btn_show_origin!!.setOnClickListener(this)
        img_download!!.setOnClickListener(this)

        // The page indicator appears only when enabled and there is more than one image.
        if(!isShowIndicator){
            tv_indicator!!.visibility = View.GONE
            indicatorStatus = false
        }else{
            if(imageInfoList!!.size>1){
                tv_indicator!!.visibility = View.VISIBLE
                indicatorStatus = true
            }else{
                tv_indicator!!.visibility =View.GONE
                indicatorStatus = false
            }
        }

        if (isShowDownButton) {
            img_download!!.visibility = View.VISIBLE
            downloadButtonStatus = true
        } else {
            img_download!!.visibility = View.GONE
            downloadButtonStatus = false
        }

        if (isShowCloseButton) {
            imgCloseButton!!.visibility = View.VISIBLE
            closeButtonStatus = true
        } else {
            imgCloseButton!!.visibility = View.GONE
            closeButtonStatus = false
        }

        // Indicator text is one-based: index 0 of 3 images fills the format with "1" and "3".
        tv_indicator!!.text = String.format(getString(R.string.indicator), (currentItem + 1).toString()+ "", imageInfoList!!.size.toString()+"")


        imagePreviewAdapter = ImagePreviewAdapter(this, imageInfoList!!)

        viewPager!!.adapter = imagePreviewAdapter
        viewPager!!.currentItem = currentItem
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Each page change forwards the event to bigImagePageChangeListener, then refreshes
            // the current index, origin URL, show-origin button and indicator.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (ImagePreview.getInstance().bigImagePageChangeListener != null) {
                    ImagePreview.getInstance().bigImagePageChangeListener.onPageSelected(position)
                }

                currentItem = position
                currentItemOriginPathUrl = imageInfoList!![position].originUrl
                isShowOriginButton = ImagePreview.getInstance().isShowOriginButton(currentItem)
                if (isShowOriginButton) {
                    checkCache(currentItemOriginPathUrl)
                } else {
                    gone()
                }

                tv_indicator!!.text = String.format(getString(R.string.indicator), (currentItem + 1).toString()+ "", imageInfoList!!.size.toString()+"")

                // Hides any progress left over from the previous page and resets lastProgress so
                // the first percentage for the new page is not skipped as a repeat.
                if (isUserCustomProgressView) {
                    fm_center_progress_container!!.visibility =View.GONE
                    lastProgress = 0
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (ImagePreview.getInstance().bigImagePageChangeListener != null) {
                    ImagePreview.getInstance().bigImagePageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (ImagePreview.getInstance().bigImagePageChangeListener != null) {
                    ImagePreview.getInstance().bigImagePageChangeListener.onPageScrollStateChanged(state)
                }
            }
        })

    }





    private fun downloadCurrentImg() {
            // Saves the current page's origin image through the application context.
            DownloadPictureUtil.downloadPicture(context!!.applicationContext, currentItemOriginPathUrl)
    }

    /**
     * Applies the same fade used on launch whenever the screen closes, including through
     * onBackPressed.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Clamps percent to 0..1, scales to 0..255 and uses it as the alpha of black; 0.5 gives 127,
     * hex "7f", color #7f000000, and 0.03 gives 7, padded to "07".
     */
    fun convertPercentToBlackAlphaColor(percent: Float): Int {
        val f = java.lang.Float.valueOf(Math.min(1f, Math.max(0f, percent)))
        return Color.parseColor("#" + (if (Integer.toHexString((f * 255).toInt()).toLowerCase()
                        .length < 2)
            "0"
        else
            "") + Integer.toHexString((f * 255).toInt()).toLowerCase() + "000000")
    }

    /**
     * Dims the background to match alpha; only at full opacity are the remembered controls,
     * comment text and bottom bar shown again, and any lower value hides them all.
     */
    fun setAlpha(alpha: Float) {
        val color = convertPercentToBlackAlphaColor(alpha)
        rootView!!.setBackgroundColor(color)
        if (alpha >= 1) {
            if (indicatorStatus)
                tv_indicator!!.visibility = View.VISIBLE
            if (originalStatus)
                fm_image_show_origin_container!!.visibility = View.VISIBLE
            if (downloadButtonStatus)
                img_download!!.visibility = View.VISIBLE
            if (closeButtonStatus)
                imgCloseButton!!.visibility = View.VISIBLE
            tv_content!!.visibility = View.VISIBLE
            ll_bottom!!.visibility = View.VISIBLE

        } else {
            tv_indicator!!.visibility = View.GONE
            fm_image_show_origin_container!!.visibility = View.GONE
            img_download!!.visibility = View.GONE
            imgCloseButton!!.visibility = View.GONE
            tv_content!!.visibility = View.GONE
            ll_bottom!!.visibility = View.GONE
        }
    }

    /**
     * Codes: 0 starts showing the origin, 1 means the origin is ready, 2 carries download
     * progress, 3 hides the show-origin button area and 4 shows it; every message counts as
     * handled.
     */
    override fun handleMessage(msg: Message): Boolean {

        // Queues a show of the button area, then either a hide (custom progress view) or a "0 %"
        // label, and then checks the cache again, which queues one more show or hide.
        if (msg.what == 0) {
            val originUrl = imageInfoList!![currentItem].originUrl
            visible()

            if (isUserCustomProgressView) {
                gone()
            } else {
                btn_show_origin!!.text = "0 %"
            }

            // A cached origin skips the download and goes straight to the code 1 handling with its
            // URL.
            if (checkCache(originUrl)) {
                val m = handlerHolder!!.obtainMessage()
                val b = Bundle()
                b.putString("url", originUrl)
                m.what = 1
                m.obj = b
                handlerHolder!!.sendMessage(m)
                return true
            }

            loadOriginImage(originUrl)
        } else if (msg.what == 1) {
            val url = (msg.obj as Bundle).getString("url")
            gone()
            // Only the page the URL belongs to is updated, so a download that finishes after the
            // user swiped away does not load into the wrong page.
            if (currentItem == getRealIndexWithPath(url)) {
                if (isUserCustomProgressView) {
                    fm_center_progress_container!!.visibility = View.GONE
                    if (ImagePreview.getInstance().onOriginProgressListener != null) {
                        progressParentLayout!!.visibility = View.GONE
                        ImagePreview.getInstance().onOriginProgressListener.finish(progressParentLayout)
                    }
                }
                imagePreviewAdapter!!.loadOrigin(imageInfoList!![currentItem])
            }
        } else if (msg.what == 2) {
            val bundle = (msg.obj as Bundle)
            val url = bundle.getString("url")
            val progress = bundle.getInt("progress")


            // Custom progress views get the percentage through onOriginProgressListener; otherwise
            // the show-origin button shows it as text such as "37 %".
            if (currentItem == getRealIndexWithPath(url)) {
                if (isUserCustomProgressView) {
                    gone()
                    fm_center_progress_container!!.visibility = View.VISIBLE
                    if (ImagePreview.getInstance().onOriginProgressListener != null) {
                        progressParentLayout!!.visibility = View.VISIBLE
                        ImagePreview.getInstance().onOriginProgressListener.progress(progressParentLayout, progress)
                    }
                } else {
                    visible()
                    btn_show_origin!!.text = String.format("%s %%", progress.toString()+"")
                }
            }
        } else if (msg.what == 3) {
            btn_show_origin!!.text = "查看原图"
            fm_image_show_origin_container!!.visibility =View.GONE
            originalStatus = false

        } else if (msg.what == 4) {
            fm_image_show_origin_container!!.visibility =View.VISIBLE
            originalStatus = true
        }
        return true
    }


    /**
     * Case-insensitive match on originUrl returning the first hit; with no match it returns 0, so
     * on the first page a URL matching no entry is still treated as current.
     */
    private fun getRealIndexWithPath(path: String?): Int {
        for (i in 0 until imageInfoList!!.size) {
            if (path!!.equals(imageInfoList!![i].originUrl, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * Looks for the URL in Glide's disk cache and queues a hide of the show-origin button when
     * found, or a show when not.
     */
    private fun checkCache(url: String): Boolean {
        val file = ImageLoader.getGlideCacheFile(context, url)
        if (file != null && file.exists()) {
            gone()
            return true
        }
        visible()
        return false
    }

    @Override
    override fun onClick(v: View) {
        val i = v.id
        // Download needs write storage permission: if granted it saves at once; if the system says
        // a rationale should be shown, only a toast appears; otherwise permission is requested
        // with code 1.
        if (i == R.id.img_download) {
            if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.getInstance()._short(context, "您拒绝了存储权限，下载失败！")
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                }
            } else {
                downloadCurrentImg()
            }
        } else if (i == R.id.btn_show_origin) {
            handlerHolder!!.sendEmptyMessage(0)
        } else if (i == R.id.imgCloseButton) {
            onBackPressed()
        }
    }

    /**
     * Handles request code 1 from onClick, downloading or showing the denial toast for each
     * returned permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    downloadCurrentImg()
                } else {
                    ToastUtil.getInstance()._short(context, "您拒绝了存储权限，下载失败！")
                }
            }
        }
    }

    /**
     * Resets the shared ImagePreview state and lets the adapter release its pages.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImagePreview.getInstance().reset()
        if (imagePreviewAdapter != null) {
            imagePreviewAdapter!!.closePage()
        }
    }

    /**
     * Both helpers only queue a message, so the visibility change happens on a later handleMessage
     * pass.
     */
    private fun gone() {
        handlerHolder!!.sendEmptyMessage(3)
    }

    private fun visible() {
        handlerHolder!!.sendEmptyMessage(4)
    }

    /**
     * 加载原图
     * @param url
     */
    private fun loadOriginImage(url: String) {
        // Starts downloading the original into Glide's cache as a file; the adapter later loads it
        // from there when the code 1 message arrives.
        Glide.with(context!!)
                .downloadOnly()
                .load(url)
                .into(object : FileTarget() {

                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        super.onResourceReady(resource, transition)
                    }
                })


        // Progress for this URL is turned into messages: completion sends code 1 and other updates
        // send code 2 unless the percentage equals lastProgress.
        ProgressManager.addListener(url, object : OnProgressListener{
            override fun onProgress(s: String?, isComplete: Boolean, percentage: Int, bytesRead: Long, totalBytes: Long) {

                if (isComplete) {
                            val m = handlerHolder!!.obtainMessage()
                            val b = Bundle()
                            b.putString("url", s)
                            m.what = 1
                            m.obj = b
                            handlerHolder!!.sendMessage(m)
                        } else {

                            if (percentage == lastProgress) {
                                return
                            }
                            lastProgress = percentage

                            val m = handlerHolder!!.obtainMessage()
                            val b = Bundle()
                            b.putString("url", s)
                            b.putInt("progress", percentage)
                            m.what = 2
                            m.obj = b
                            handlerHolder!!.sendMessage(m)
                        }


            }
        })

    }
}
