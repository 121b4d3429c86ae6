/*
 * instantiateItem creates each page, picks its URL and hands it to load. load runs the Glide
 * request with ImagePreview's error placeholder and optional failure toast. Live pages are tracked
 * in imageViews so that loadOrigin can swap a thumbnail for the original later; destroyItem and
 * closePage remove entries. ImagePreview's singleton settings are read at each page creation and
 * each load, not stored.
 */
package com.cyvoza.app.photoview.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyvoza.app.photoview.ImagePreview
import com.cyvoza.app.photoview.bean.ImageInfo
import com.cyvoza.app.photoview.glide.ImageLoader
import com.cyvoza.app.photoview.tool.ui.ToastUtil

/**
 * One page per picture of the big-picture preview, each a full-size image view loaded with
 * Glide: the original when ImagePreview loads originals only or the original is already cached,
 * otherwise the thumbnail until loadOrigin is called.
 */
class ImagePreviewAdapter(private val activity: Activity, private val imageInfoList: List<ImageInfo>) : PagerAdapter() {

    /** The page views alive now, by original URL. */
    private val imageViews = HashMap<String, ImageView>()

    override fun getCount(): Int = imageInfoList.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val info = imageInfoList[position]
        val preview = ImagePreview.getInstance()
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setBackgroundColor(Color.TRANSPARENT)
        // The click listener runs first; then, when click-to-close is enabled, the page closes
        // through the activity's back handling.
        imageView.setOnClickListener {
            preview.bigImageClickListener?.onClick(it, position)
            if (preview.isEnableClickClose) activity.onBackPressed()
        }
        imageView.setOnLongClickListener {
            // Without a long-click listener the press is not consumed.
            preview.bigImageLongClickListener?.onLongClick(it, position) ?: false
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Pictures sharing one original URL share one entry, held by the page created last.
        imageViews[info.originUrl] = imageView

        // Shows the original at once when originals are forced or Glide's disk cache already holds
        // it; otherwise shows the thumbnail until loadOrigin replaces it.
        val origin = preview.loadStrategy == ImagePreview.LoadStrategy.AlwaysOrigin ||
                ImageLoader.getGlideCacheFile(activity, info.originUrl) != null
        load(imageView, if (origin) info.originUrl else info.thumbnailUrl)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        if (position < imageInfoList.size) imageViews.remove(imageInfoList[position].originUrl)
    }

    /**
     * Shows the original of this picture on its page, if the page is alive.
     */
    fun loadOrigin(imageInfo: ImageInfo) {
        // Pages that are not alive are skipped; when such a page is created again, instantiateItem
        // checks the disk cache for the original.
        imageViews[imageInfo.originUrl]?.let { load(it, imageInfo.originUrl) }
    }

    /**
     * Forgets the pages when the preview closes.
     */
    fun closePage() {
        imageViews.clear()
    }

    private fun load(imageView: ImageView, url: String) {
        if (activity.isFinishing) return
        val preview = ImagePreview.getInstance()
        var options = RequestOptions()
        // 0 means no error placeholder is set.
        if (preview.errorPlaceHolder != 0) options = options.error(preview.errorPlaceHolder)
        val showErrorToast = preview.isShowErrorToast
        Glide.with(activity).load(url).apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        if (showErrorToast) ToastUtil.getInstance()._short(activity, "加载失败")
                        // Returning false lets Glide go on to show the error placeholder on the
                        // view.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // false lets Glide set the picture on the view as usual.
                        return false
                    }
                })
                .into(imageView)
    }
}
