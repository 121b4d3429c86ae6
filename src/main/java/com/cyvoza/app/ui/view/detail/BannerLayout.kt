/*
 * Shows a goods-detail banner pager in which each page holds either a video player or a still
 * image, together with an animated tips strip and an optional small tag image. The refresh method
 * gives the pages to the MZBannerView. When a video page is bound, its holder calls back to attach
 * a play-state listener and to store the player in videoPlayer. That one shared field is what the
 * page-change listener, showTips, onPause and onDestroy act on. Hosts forward their pause and
 * destroy events to onPause and onDestroy.
 */
package com.cyvoza.app.ui.view.detail

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.recycler.Banner
import com.cyvoza.app.modle.recycler.GoodDetailBannerItem
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener
import com.dueeeke.videoplayer.player.VideoView
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * 商品详情的广告banner
 */
class BannerLayout : FrameLayout {
    /**
     * Every constructor assigns this field right after inflating, so it is non-null once
     * construction ends.
     */
    val banner: MZBannerView<Banner>

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_good_detail_info_banner, this)
        banner = findViewById(R.id.banner)
        banner.setIndicatorRes(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)
        banner.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Landing on page 0 while a video player exists and is not playing shows the tips. Any
            // other page, or page 0 with the video playing or no player, hides them and pauses the
            // player. For example, swiping from 0 to 1 takes the else branch: the tips become
            // INVISIBLE and the video pauses.
            override fun onPageSelected(position: Int) {
                if (position == 0 && videoPlayer != null && !videoPlayer!!.isPlaying) {
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.VISIBLE
                } else {
                    // This drops the fillAfter transform left by refresh's animation before the
                    // visibility changes.
                    findViewById<View>(R.id.ll_pic_tips).clearAnimation()
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.INVISIBLE
                    videoPlayer?.pause()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_good_detail_info_banner, this)
        banner = findViewById(R.id.banner)
        banner.setIndicatorRes(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)
        banner.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0 && videoPlayer != null && !videoPlayer!!.isPlaying) {
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.ll_pic_tips).clearAnimation()
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.INVISIBLE
                    videoPlayer?.pause()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_good_detail_info_banner, this)
        banner = findViewById(R.id.banner)
        banner.setIndicatorRes(R.drawable.indicator_detail_pager_normal, R.drawable.indicator_detail_pager_selected)
        banner.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                if (position == 0 && videoPlayer != null && !videoPlayer!!.isPlaying) {
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.ll_pic_tips).clearAnimation()
                    findViewById<View>(R.id.ll_pic_tips).visibility = View.INVISIBLE
                    videoPlayer?.pause()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * MZBannerView's factory builds one holder per page. The setPlayer callback lets the outer
     * view learn about a page's player when that page is bound.
     */
    class BannerViewHolder(val setPlayer: (VideoView<ExoMediaPlayer>) -> Unit) : MZViewHolder<Banner> {
        private var ivPost: ImageView? = null
        private var player: VideoView<ExoMediaPlayer>? = null
        override fun createView(context: Context): View {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_localimage, null)
            ivPost = inflate.findViewById<View>(R.id.ivPost) as ImageView
            @Suppress("UNCHECKED_CAST")
            player = inflate.findViewById<View>(R.id.player) as VideoView<ExoMediaPlayer>
            return inflate
        }

        override fun onBind(context: Context, position: Int, data: Banner?) {
            if (data != null) {
                // A non-blank videoPath takes priority: the poster is hidden, and imagePath is
                // used only as the controller thumbnail. Otherwise imagePath fills ivPost. A null
                // data leaves the page as it was.
                if (data.videoPath?.isNotBlank() == true) {
                    ivPost?.visibility = View.GONE
                    player?.let {
                        // This runs on every bind of a video page, so the outer videoPlayer ends
                        // up pointing at the most recently bound player.
                        setPlayer(it)
                        it.visibility = View.VISIBLE
                        it.setUrl(data.videoPath)
                        // 创建控制器
                        val controller = StandardVideoController(context)
                        Global.loadImage(data.imagePath, controller.thumb)
                        it.setVideoController(controller)
                    }
                } else {
                    ivPost?.visibility = View.VISIBLE
                    player?.visibility = View.GONE
                    Global.displayImage(data.imagePath, ivPost!!)
                }
            }
        }
    }

    /**
     * The field holds a single player. With several video pages, the pause, release and tips logic
     * reach only the last one bound.
     */
    internal var videoPlayer: VideoView<ExoMediaPlayer>? = null

    /**
     * Here a hidden strip uses GONE, so it also gives up its layout space, while onPageSelected
     * uses INVISIBLE.
     */
    internal fun showTips(isShow: Boolean) {
        findViewById<View>(R.id.ll_pic_tips).clearAnimation()
        findViewById<View>(R.id.ll_pic_tips).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun onPause() {
        if (videoPlayer != null) {
            videoPlayer!!.pause()
        }
    }

    /**
     * After release the field is null, so onPause and page changes do nothing to video until a
     * video page is bound again.
     */
    fun onDestroy() {
        videoPlayer?.release()
        videoPlayer = null
    }

    fun refresh(goodDetailBannerItem: GoodDetailBannerItem) {
        // The lambda is the holder factory. Each holder's callback wires play-state changes to
        // showTips and records the player.
        banner.setPages(goodDetailBannerItem.banners) {
            BannerViewHolder {
                it.setOnVideoViewStateChangeListener(object : OnVideoViewStateChangeListener {
                    override fun onPlayStateChanged(playState: Int) { // 播放状态
                        // tips stay hidden only while the video is playing
                        showTips(playState != 3)
                    }

                    override fun onPlayerStateChanged(playerState: Int) { // 播放器状态
                    }
                })
                videoPlayer = it
            }
        }
        // With one banner or none, the indicators and looping are both off. Two or more turn both
        // on. Calling findViewById on banner with its own id returns banner itself.
        banner.findViewById<MZBannerView<Banner>>(R.id.banner).setIndicatorVisible(goodDetailBannerItem.banners.size > 1)
        banner.findViewById<MZBannerView<Banner>>(R.id.banner).setCanLoop(goodDetailBannerItem.banners.size > 1)
        // Each refresh restarts the tips: the strip is made visible, filled with picTips1 and
        // picTips2, then run through out_to_left with fillAfter so the animation's end state
        // persists.
        with(findViewById<LinearLayout>(R.id.ll_pic_tips)) {
            visibility = View.VISIBLE
            with(this) {
                (findViewById<View>(R.id.tv_pic_tips) as TextView).text = goodDetailBannerItem.picTips1
                (findViewById<View>(R.id.tv_pic_tips2) as TextView).text = goodDetailBannerItem.picTips2
                val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.out_to_left)
                animation.fillAfter = true
                startAnimation(animation)
            }
        }

        // The tag image shows only when smallLablePict has non-blank text. Null or blank text
        // hides it.
        if (goodDetailBannerItem.smallLablePict.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_small_tag).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_small_tag).visibility = View.VISIBLE
            Global.displayImage(goodDetailBannerItem.smallLablePict, findViewById<ImageView>(R.id.iv_small_tag))
        }
    }
}
