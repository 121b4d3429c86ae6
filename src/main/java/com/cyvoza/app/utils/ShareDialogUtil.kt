/*
 * Builds a bottom share sheet for an activity and carries out the action picked in it.
 * showShareDialog reads the link, title, text, a mini-program flag and an optional top title from
 * a map, wires each row to a share action, and keeps the dialog so later callbacks can dismiss it.
 * Copying a link first checks a short-URL cache in Global and otherwise asks the presenter, whose
 * answer comes back through onShortUrl and goes to the clipboard. The instance registers with
 * EventBus when built and, on a successful share event, asks the presenter to add points for a
 * logged-in user; destory unregisters it and releases the presenter.
 */
package com.cyvoza.app.utils

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.graphics.Bitmap
import android.text.ClipboardManager
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.event.WxShareEvent
import com.cyvoza.app.global.Global
import com.cyvoza.app.presenter.impl.ShareIntegralPresenter
import com.cyvoza.app.ui.view.ShareIntegralView
import com.cyvoza.app.ui.widget.BottomDialog
import com.cyvoza.app.utils.Utils.setOnSingleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * actCallBack is looked up under the keys "savePic", "friend", "timeline" and "link"; a missing
 * key or a null map just skips the hook.
 */
class ShareDialogUtil(private val activity: BaseActivity,private var actCallBack: Map<String,() ->Unit>? = null): ShareIntegralView {
    var savePic: (() -> Unit)? = null
    var longUrl: String = ""
    var title: String = ""
    var content: String = ""
    private var bottomDialog: BottomDialog? = null
    private var posterBitmap: Bitmap? = null
    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    private val permissionChecker: PermissionChecker by lazy { PermissionChecker(activity) }
    private val shareIntegralPresenter: ShareIntegralPresenter by lazy { ShareIntegralPresenter(this) }



    init {
        EventBus.getDefault().register(this)
    }

    fun setActCallBack(actCallBack: Map<String,() -> Unit>? = null) {
        this.actCallBack = actCallBack
    }

    /**
     * "url", "title" and "content" must be non-null Strings and "isShareMiniP" a non-null Boolean,
     * or the casts throw. Each call shows a new dialog and replaces bottomDialog, so onShortUrl
     * dismisses only the latest one.
     */
    fun showShareDialog(map: Map<String,Any?>,posterBitmap: Bitmap? = null,picPrice: Bitmap? = null,savePic: (() -> Unit)? = null) {
        longUrl = map["url"] as String
        title = map["title"] as String
        content = map["content"] as String
        this.savePic = savePic
        this.posterBitmap = posterBitmap
        val shareIsMini = map["isShareMiniP"] as Boolean

        val dialog = BottomDialog(activity, R.layout.dialog_share)
        dialog.show()

        //设置微信小程序分享
        val llWxmini = dialog.findViewById<LinearLayout>(R.id.ll_wxmini)
        if (!shareIsMini) llWxmini!!.visibility = View.GONE
        else llWxmini!!.setOnClickListener { ShareUtil.shareWxMini(map,picPrice) }

        val llSavePic = dialog.findViewById<LinearLayout>(R.id.ll_save_pic)
        //隐藏分享图片
        if (posterBitmap == null) llSavePic!!.visibility = View.GONE
        else llSavePic!!.setOnSingleClickListener { v ->
            if (savePic != null) {
                dialog.dismiss()
                savePic.invoke()

                if (actCallBack != null) actCallBack!!["savePic"]?.invoke()
            } else requestPermissions()
        }

        val llFriend = dialog.findViewById<LinearLayout>(R.id.ll_friend)
        // The hook runs before sharing, and the poster, when present, switches to the image share.
        llFriend!!.setOnSingleClickListener {
            if (actCallBack != null) actCallBack!!["friend"]?.invoke()
            dialog.dismiss()

            //判断是否有图片
            if (posterBitmap != null) ShareUtil.shareFriendWithPic(longUrl, title, content,posterBitmap)
            else ShareUtil.shareFriend(longUrl, title, content)
        }

        val llTimeline = dialog.findViewById<LinearLayout>(R.id.ll_timeline)
        llTimeline!!.setOnSingleClickListener {
            if (actCallBack != null) actCallBack!!["timeline"]?.invoke()
            dialog.dismiss()

            if (posterBitmap != null) ShareUtil.shareTimelineWithPic(longUrl, title, content, posterBitmap)
            else ShareUtil.shareTimeline(longUrl, title, content)
        }

        val llLink = dialog.findViewById<LinearLayout>(R.id.ll_link)
        llLink!!.setOnSingleClickListener {
            getShortUrl()
        }

        val llTop = dialog.findViewById<LinearLayout>(R.id.ll_top)!!
        val tvTopTitle = dialog.findViewById<TextView>(R.id.tv_top_title)!!
        // A non-null topTitle must be a Spanned, or the cast throws; blank text hides the header
        // just like a missing key.
        if (map["topTitle"] != null && !(map["topTitle"] as Spanned?).isNullOrBlank()){
            llTop.visibility = View.VISIBLE
            tvTopTitle.text = map["topTitle"] as Spanned
        }else{
            llTop.visibility = View.GONE
        }
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tvCancel!!.setOnSingleClickListener {
            dialog.dismiss()
        }
        bottomDialog = dialog
    }

    /**
     * When any of the two storage permissions is missing this only starts the request and returns
     * without saving.
     */
    fun requestPermissions() {
        if (permissionChecker.isLackPermissions(permissions)) permissionChecker.requestPermissions()
        else savePoster()
    }

    private fun savePoster() {
        if (posterBitmap != null) {
            val filePath = ImageUtils.viewSaveToImage(posterBitmap!!, "temp")
            // An empty path from ImageUtils counts as a failed save.
            if (TextUtils.isEmpty(filePath)) showToast("保存失败")
            else showToast("保存成功")
        }
    }

    private fun getShortUrl() {
        // A cache hit answers at once; for example, a second copy of the same longUrl needs no
        // presenter call.
        if (Global.shortUrlMap.containsKey(longUrl)) onShortUrl(Global.shortUrlMap[longUrl]!!)
        else shareIntegralPresenter.getShortUrl(longUrl)
    }

    override fun onShortUrl(shortUrl: String) {
        var link = shortUrl
        // An empty answer falls back to the long URL and is not cached, so the next tap asks the
        // presenter again.
        if (shortUrl.isNotEmpty()) Global.shortUrlMap.put(longUrl, shortUrl)
        else link = longUrl
        if (actCallBack != null) actCallBack!!["link"]?.invoke()
        bottomDialog?.dismiss()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = link
        showToast("链接复制成功")
    }

    override fun showToast(msg: String?) {
        // Null, empty and the literal text "null" are dropped so no blank or placeholder toast
        // appears.
        if (!msg.isNullOrEmpty() && msg != "null") activity.showToast(msg!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxShareEvent(event: WxShareEvent) {
        // Runs on the main thread, and failed shares add no points.
        if (event.isSuccess) addshareIntegral()
    }

    fun destory() {
        EventBus.getDefault().unregister(this)
        shareIntegralPresenter.destroyView()
    }

    private fun addshareIntegral() {
        // Points are only requested when the stored HAS_LOGIN flag is true.
        if (PreferenceUtils.getBoolean(activity, "HAS_LOGIN")) {
            shareIntegralPresenter.addshareIntegral()
        }
    }
}
