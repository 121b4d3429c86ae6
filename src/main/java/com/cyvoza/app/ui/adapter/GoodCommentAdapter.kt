/*
 * Fills product-review rows from GoodCommentInfo: avatar, name, text, time, a horizontal strip of
 * review pictures, and a like button whose look depends on isPoint. Tapping a picture opens the
 * ImagePreview viewer at that picture. When the viewer reports a like change, the callback writes
 * isPoint and pointCount back into the adapter's data at the row's index and refreshes the list,
 * so the row redraws with the new like state.
 */
package com.cyvoza.app.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.GoodCommentInfo
import com.cyvoza.app.photoview.ImagePreview
import com.cyvoza.app.photoview.view.listener.OnBigImagePageChangeListener
import com.cyvoza.app.photoview.view.listener.OnOriginProgressListener

import de.hdodenhof.circleimageview.CircleImageView

/**
 *@description     商品好评数据填充适配器
 **/
class GoodCommentAdapter(private val baseActivity: BaseActivity, layout: Int, datas: MutableList<GoodCommentInfo>?) : BaseQuickAdapter<GoodCommentInfo, BaseViewHolder>(layout, datas) {
        /**
         * Assigned on every bind so the viewer's like callback can reach this adapter's data;
         * convert sets it before it installs any picture click, so it is set by the time a picture
         * is tapped.
         */
        lateinit var mAdapter: GoodCommentAdapter
        /**
         * Passed to ImagePreview.setCommentId whenever a picture is tapped; it stays 0 unless
         * something sets this public field first.
         */
        var mCommodityId = 0

        override fun convert(helper: BaseViewHolder, item: GoodCommentInfo?) {
            // Converts the row's layout position to an index into mData by skipping header rows,
            // e.g. one header and layout position 3 give index 2; the picture click lambda
            // captures this value.
            val mPosition = helper.layoutPosition - headerLayoutCount
            mAdapter = this
            if (item != null) {
                val itemView = helper.getView<CircleImageView>(R.id.iv_user_icon)
                val logoPath = item.logoPath
                Global.displayImage(logoPath, itemView, R.mipmap.head_placeholder)
                helper.setText(R.id.tv_user_name,item.nickName)
                helper.setText(R.id.tv_content,item.content)
                helper.setText(R.id.tv_time,item.createTime)
                val recyclerView = helper.getView<RecyclerView>(R.id.rv_comment_pic)
                // A new horizontal layout manager and CommentPicAdapter are built on every bind,
                // so a recycled row never shows the previous review's pictures.
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = layoutManager
                val list = item.picList
                val adapter = CommentPicAdapter(R.layout.item_comment_pic, list)
                //商品详情--商品评论图片点击事件
                adapter.setOnItemClickListener { adapter, view, position ->
                    startPhotoView(position, item, mPosition)
                }
                recyclerView.adapter=adapter
                // An empty picture list hides the strip, so the row collapses.
                if (list.size == 0) {
                    recyclerView.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.VISIBLE
                }
                // Clicks on like and share go to the adapter's item-child click listener rather
                // than being handled here.
                helper.addOnClickListener(R.id.ll_like)
                helper.addOnClickListener(R.id.ll_share)

                val likeView = helper.getView<LinearLayout>(R.id.ll_like)
                val likeImg = helper.getView<ImageView>(R.id.iv_like)
                val likeCount = helper.getView<TextView>(R.id.tv_like)

                // isPoint 0 shows the gray style with a fixed label; any other value shows the
                // orange style with the like count as its text.
                if (item.isPoint === 0) {
                    likeView.setBackgroundResource(R.drawable.shape_bg_white_gray_stroke_btn)
                    likeImg.setImageResource(R.mipmap.icon_like_gray)
                    likeCount.setTextColor(Global.getColor(R.color.color_999999)!!)
                    likeCount.text = "喜欢"
                } else {
                    likeView.setBackgroundResource(R.drawable.shape_bg_white_orange_stroke_btn)
                    likeImg.setImageResource(R.mipmap.icon_like_orange)
                    likeCount.setTextColor(Global.getColor(R.color.colorPrimary)!!)
                    likeCount.text = item.pointCount.toString()
                }
            }
        }

        /**
         * 打开图片浏览界面
         *
         * @param position
         * @param info
         */
        private fun startPhotoView(position: Int, info: GoodCommentInfo?, mPosition: Int) {
            // Configures the shared ImagePreview instance and opens it at the tapped picture. It
            // is only called from the picture click lambda inside the non-null item branch, so
            // info is non-null here.
            ImagePreview.getInstance().setContext(baseActivity)
                    .setOtherInfo(info)
                    .setCommentId(mCommodityId)
                    .setIndex(position)
                    .setImageList(info!!.picList)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setFolderName("Dyzx/Download")
                    .setZoomTransitionDuration(300)
                    .setShowErrorToast(false)
                    .setEnableClickClose(false)
                    .setEnableDragClose(true)
                    .setEnableUpDragClose(false)
                    .setShowCloseButton(true)
                    .setCloseIconResId(R.mipmap.ic_close)
                    .setShowDownButton(false)
                    .setDownIconResId(R.drawable.icon_download_new)
                    .setShowIndicator(true)
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    .setBigImageClickListener { view, index ->
                        Log.d("aaa", "onClick: ")
                    }
                    .setBigImageLongClickListener { view, index ->
                        Log.d("aaa", "onLongClick: ")
                        false
                    }
                    .setBigImagePageChangeListener(object : OnBigImagePageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                            Log.d("aaa", "onPageScrolled: ")
                        }

                        override fun onPageSelected(position: Int) {
                            Log.d("aaa", "onPageSelected: ")
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            Log.d("aaa", "onPageScrollStateChanged: ")
                        }
                    })
                    .setProgressLayoutId(R.layout.sh_default_progress_layout, object : OnOriginProgressListener {
                        // Drives the progress layout: the bar takes the value directly and the
                        // text adds a percent sign, e.g. 42 shows "42%".
                        override fun progress(parentView: View, progress: Int) {
                            Log.d("aaa", "progress: " + progress)
                            val pb = parentView.findViewById<View>(R.id.sh_progress_view) as ProgressBar
                            val sh_progress_text = parentView.findViewById<View>(R.id.sh_progress_text) as TextView
                            pb.progress = progress
                            sh_progress_text.text = progress.toString() + "%"
                        }

                        override fun finish(parentView: View) {
                            Log.d("aaa", "finish: ")
                        }
                    })
                    .setOnLikeClickListener { isPoint, pointCount ->
                        val mInfo = mAdapter.mData[mPosition] as GoodCommentInfo
                        // mPosition was captured when the row was bound, so the write lands on the
                        // data item that row showed at that time.
                        mInfo.isPoint = isPoint
                        mInfo.pointCount = pointCount
                        // A full refresh rebinds every visible row, which redraws the like button
                        // through convert.
                        mAdapter.notifyDataSetChanged()
                    }
                    .startComent()
        }
    }
