/*
 * Each tap builds a new full-screen Dialog holding a ViewPager. An anonymous PagerAdapter over
 * imageInfo creates and removes its pages on demand, and each page loads the original URL rather
 * than the thumbnail.
 */
package com.cyvoza.app.photoview.ninegridview

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cyvoza.app.photoview.bean.ImageInfo

/**
 * The pictures of a NineGridView; a tap on one shows all of them full screen, starting at the
 * tapped one, on black. Swipe to page, tap or back to close.
 */
class NineGridViewClickAdapter(private val context: Context, val imageInfo: List<ImageInfo>) {

    fun onImageItemClick(index: Int) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = imageInfo.size

            // The page object returned by instantiateItem is its ImageView itself.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap on any page closes the whole dialog.
                imageView.setOnClickListener { dialog.dismiss() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                Glide.with(container.context).load(imageInfo[position].originUrl).into(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Set after the adapter, so the pager already knows the page count when it jumps to the
        // tapped picture.
        pager.currentItem = index
        dialog.setContentView(pager)
        dialog.show()
    }
}
