/*
 * Builds WeChat share requests (a web link, a mini-program card or a local image file) and sends
 * them through Global.api to either a chat session (WXSceneSession) or the timeline
 * (WXSceneTimeline). Each public method takes the same path: wrap the content in a media object,
 * put it in a WXMediaMessage with title and description, attach an optional thumbnail that is
 * scaled down and PNG-encoded to bytes, then set the scene and call sendReq. Global.api, and
 * Global.sContext for the launcher-icon thumbnails, are dereferenced with !!, so they must be set
 * before any share call or it throws.
 */
package com.cyvoza.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.ByteArrayOutputStream
import java.io.File

object ShareUtil {

    /**
     * Shares a link to a chat session using the launcher icon as its thumbnail; the result of
     * sendReq is discarded, so callers cannot tell whether the request went out.
     */
    fun shareFriend(strUrl: String, title: String, content: String) {
        val localWXWebpageObject = WXWebpageObject()
        localWXWebpageObject.webpageUrl = strUrl
        val localWXMediaMessage = WXMediaMessage(localWXWebpageObject)
        localWXMediaMessage.title = title
        localWXMediaMessage.description = content

        // When the icon cannot be decoded to a bitmap, the null check skips the thumbnail and the
        // message is sent without one.
        val thumb = BitmapFactory.decodeResource(Global.sContext!!.resources, R.mipmap.ic_launcher)
        if (thumb != null) {
            val thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true)
            // The source is recycled as soon as it is scaled because only the 120x120 copy is
            // needed, and bmpToByteArray recycles that copy after encoding it.
            thumb.recycle()
            localWXMediaMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
        }
        val localReq = SendMessageToWX.Req()
        localReq.message = localWXMediaMessage
        localReq.scene = SendMessageToWX.Req.WXSceneSession
        Global.api!!.sendReq(localReq)
    }

    /**
     * "url", "goodName" and "content" are cast to String, so a missing key or a value of another
     * type throws. "goodId" and "userId" are concatenated as they are, so a null becomes the text
     * "null"; for example goodId 42 and userId 7 give "pages/goods/main?id=42&inviteId=7".
     */
    fun shareWxMini(map: Map<String, Any?>, bitmap: Bitmap?): Boolean? {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = map["url"] as String // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_xxxxxxxxxxxx"// 小程序原始id

        miniProgramObj.path = "pages/goods/main?id=" + map["goodId"] + "&inviteId=" + map["userId"]            //小程序页面路径
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = map["goodName"] as String // 小程序消息title
        msg.description = map["content"] as String// 小程序消息desc
        if (bitmap != null) {
            // The cover is stretched to 500x400 whatever the source's aspect ratio; only the
            // scaled copy is recycled, and the caller keeps ownership of bitmap.
            val thumb = Bitmap.createScaledBitmap(bitmap, 500, 400, true)
            msg.thumbData = bmpToByteArray(thumb, true)  // 小程序消息封面图片
        }
        val req = SendMessageToWX.Req()
        // This is a fixed string, so every mini-program request carries the same transaction
        // value.
        req.transaction = "miniProgram"// transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        return Global.api!!.sendReq(req)
    }

    /**
     * Same flow as shareFriend, except the thumbnail comes from the caller; a null bitmap sends
     * the link with no thumbnail, and the sendReq result is returned.
     */
    fun shareFriendWithPic(strUrl: String, title: String, content: String, bitmap: Bitmap?): Boolean? {
        val localWXWebpageObject = WXWebpageObject()
        localWXWebpageObject.webpageUrl = strUrl
        val localWXMediaMessage = WXMediaMessage(localWXWebpageObject)
        localWXMediaMessage.title = title
        localWXMediaMessage.description = content

        if (bitmap != null) {
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true)
            localWXMediaMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
        }
        val localReq = SendMessageToWX.Req()
        localReq.message = localWXMediaMessage
        localReq.scene = SendMessageToWX.Req.WXSceneSession
        return Global.api!!.sendReq(localReq)
    }

    /**
     * Shares a local image file to a chat and returns false after a toast when the path does not
     * exist. The full image travels by path through setImagePath, while a separate 120x150
     * thumbnail is decoded from the same file.
     */
    fun sharePicFriend(path: String): Boolean? {
        val file = File(path)
        if (!file.exists()) {
            Global.showToast("文件不存在")
            return false
        }
        var wxImageObject = WXImageObject()
        wxImageObject.setImagePath(path)

        var mediaMessage: WXMediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = wxImageObject

        var bitmap = BitmapFactory.decodeFile(path)
        var thumbBmp: Bitmap = Bitmap.createScaledBitmap(bitmap, 120, 150, true)
        // The full-size decode exists only to produce the thumbnail, so it is freed right after
        // scaling to keep peak memory down.
        bitmap.recycle()
        mediaMessage.thumbData = bitmapToByteArray(thumbBmp, true)

        var req = SendMessageToWX.Req()
        req.message = mediaMessage
        req.scene = SendMessageToWX.Req.WXSceneSession
        return Global.api!!.sendReq(req)
    }

    /**
     * This differs from bmpToByteArray only in quality, 100 here against 80 there; Android ignores
     * quality for PNG, so the encoded bytes do not depend on it.
     */
    private fun bitmapToByteArray(bitmap: Bitmap, recycled: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (recycled) {
            bitmap.recycle()
        }
        // The bytes are copied out before closing, and closing a ByteArrayOutputStream has no
        // effect, so the catch only covers the declared exception.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Timeline counterpart of shareFriendWithPic; only the scene differs.
     */
    fun shareTimelineWithPic(strUrl: String, title: String, content: String, bitmap: Bitmap?): Boolean? {
        val localWXWebpageObject = WXWebpageObject()
        localWXWebpageObject.webpageUrl = strUrl
        val localWXMediaMessage = WXMediaMessage(localWXWebpageObject)
        localWXMediaMessage.title = title
        localWXMediaMessage.description = content

        if (bitmap != null) {
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true)
            localWXMediaMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
        }
        val localReq = SendMessageToWX.Req()
        localReq.message = localWXMediaMessage
        localReq.scene = SendMessageToWX.Req.WXSceneTimeline
        return Global.api!!.sendReq(localReq)
    }

    /**
     * Overload that takes a file path and shares the image itself to the timeline; its thumbnail
     * is 150x120 (landscape), whereas sharePicFriend uses 120x150.
     */
    fun shareTimelineWithPic(path: String): Boolean? {
        val file = File(path)
        if (!file.exists()) {
            Global.showToast("文件不存在")
            return false
        }
        var wxImageObject = WXImageObject()
        wxImageObject.setImagePath(path)
        var mediaMessage: WXMediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = wxImageObject

        var bitmap = BitmapFactory.decodeFile(path)
        var thumbBmp: Bitmap = Bitmap.createScaledBitmap(bitmap, 150, 120, true)
        bitmap.recycle()
        mediaMessage.thumbData = bitmapToByteArray(thumbBmp, true)

        var req = SendMessageToWX.Req()
        req.message = mediaMessage
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        return Global.api!!.sendReq(req)
    }

    //分享到朋友圈
    fun shareTimeline(strUrl: String, title: String, content: String) {
        // Same flow as shareFriend with the launcher-icon thumbnail; only the scene changes to the
        // timeline, and the sendReq result is again discarded.
        val localWXWebpageObject = WXWebpageObject()
        localWXWebpageObject.webpageUrl = strUrl
        val localWXMediaMessage = WXMediaMessage(localWXWebpageObject)
        localWXMediaMessage.title = title
        localWXMediaMessage.description = content

        val thumb = BitmapFactory.decodeResource(Global.sContext!!.resources, R.mipmap.ic_launcher)
        if (thumb != null) {
            val thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true)
            thumb.recycle()
            localWXMediaMessage.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true)
        }
        val localReq = SendMessageToWX.Req()
        localReq.message = localWXMediaMessage
        localReq.scene = SendMessageToWX.Req.WXSceneTimeline
        Global.api!!.sendReq(localReq)
    }

    /**
     * With needRecycle true the caller must not use bmp afterwards, because it is recycled once
     * its PNG bytes have been written to the stream.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 80, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

}
