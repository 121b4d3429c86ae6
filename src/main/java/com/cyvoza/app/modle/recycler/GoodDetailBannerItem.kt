/*
 * Turns picture URLs, an optional video path and two tip texts into a banner list item, one Banner
 * per picture with its index as position.
 */
package com.cyvoza.app.modle.recycler

data class GoodDetailBannerItem(val banners: List<Banner>,
                                val smallLablePict: String? = null,
                                val picTips1: String,
                                val picTips2: String)
    : BaseRecyclerItem() {

    companion object {
        fun adapter(picList: List<String>, smallLablePict: String?, videoPath: String?, picTips1: String, picTips2: String): GoodDetailBannerItem {
            val banners = mutableListOf<Banner>()
            // Set after the first slide, so later slides get no video.
            var videoPathAdder = false
            // With an empty picList no slides are built and the video is dropped.
            for (i in 0..picList.lastIndex) {
                // 视频只挂在第一张图上
                if (!videoPath.isNullOrBlank() && !videoPathAdder) {
                    banners.add(Banner(videoPath,picList[i],i))
                    videoPathAdder = true
                } else {
                    banners.add(Banner(imagePath = picList[i],position = i))
                }
            }
            return GoodDetailBannerItem(banners, smallLablePict, picTips1, picTips2)
        }
    }
}
