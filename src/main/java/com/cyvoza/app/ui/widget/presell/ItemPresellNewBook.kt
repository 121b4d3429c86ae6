/*
 * Renders a presale new-book section in a multi-type recycler list, binding a PresellNewBookItem
 * into a nested RecyclerView with one countdown row per PreSale. convert stores the container
 * view, the book list and the inner adapter in fields. refreshTime, called from outside, then
 * changes each book's remainTime in place on that shared list and redraws through the stored
 * adapter. When no book has time left, refreshTime collapses the container and calls onEnd; a
 * later convert with a different list restores the saved layout. The fields hold one set of state,
 * so they follow only the most recently bound item.
 */
package com.cyvoza.app.ui.widget.presell

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvoza.app.R
import com.cyvoza.app.base.BaseActivity
import com.cyvoza.app.base.adapter.recyclerview.CommonAdapter
import com.cyvoza.app.base.adapter.recyclerview.base.ItemViewDelegate
import com.cyvoza.app.base.adapter.recyclerview.base.ViewHolder
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.PreSale
import com.cyvoza.app.modle.recycler.BaseRecyclerItem
import com.cyvoza.app.modle.recycler.presell.PresellNewBookItem
import com.cyvoza.app.ui.fragment.GoodDetailFragment
import com.cyvoza.app.utils.CountDownUtil
import com.cyvoza.app.utils.Utils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

/****
 * 预售新书
 */
class ItemPresellNewBook<T : BaseRecyclerItem> (private val onEnd: () -> Unit) : ItemViewDelegate<T> {

    /**
     * Container from the latest convert, which refreshTime hides once every countdown has ended.
     */
    private var llPreSaleList : LinearLayout? = null
    /**
     * The same list object the inner adapter shows, so in-place remainTime changes appear on the
     * next notify.
     */
    private var newBooks : List<PreSale>? = null
    private var commonAdapter: CommonAdapter<PreSale>? = null
    /**
     * Set during refreshTime when any book still has time left.
     */
    private var flag = false
    /**
     * Layout params saved before the collapse so convert can restore the list.
     */
    private var listLayoutParams: ViewGroup.LayoutParams? = null

    override fun isForViewType(item: T, position: Int): Boolean {
        return item is PresellNewBookItem
    }

    /**
     * Each call counts down 1000 ms. A remainTime of -1 means not yet computed, and is derived
     * from server time, e.g. startTime 10000, serverTime 4000, not presaling: 10000 - 4000 - 1000
     * = 5000, then 4000 on the next call.
     */
    fun refreshTime() {
        flag = false
        val books = newBooks ?: return
        books.forEach {
            if(it.remainTime.toInt() == -1){
                if(it.isPreSaling){
                    it.remainTime = it.endTime - it.serverTime -1000
                }else{
                    it.remainTime = it.startTime - it.serverTime -1000
                }
            }else{
                it.remainTime -= 1000
            }
            if(it.remainTime > 0){
                flag = true
            }else{
                // A book whose start countdown ran out switches to the presale phase and its
                // remaining time becomes the span from startTime to endTime.
                if(!it.isPreSaling){
                    it.isPreSaling = true
                    it.remainTime = it.endTime - it.startTime
                    if(it.remainTime > 0){
                        flag = true
                    }
                    // Redrawn at once because the phase change alters the row's tip text.
                    commonAdapter?.notifyDataSetChanged()
                }
            }
        }
        // With no time left anywhere, the list collapses to 0x0 and onEnd runs; this repeats on
        // every later call while the state holds.
        if(!flag){
            llPreSaleList?.let {
                // Saving only while visible keeps a repeated call from overwriting the saved
                // params with the 0x0 ones.
                if(it.visibility != View.GONE){
                    listLayoutParams = it.layoutParams
                }
                it.visibility = View.GONE
                it.layoutParams = LinearLayout.LayoutParams(0,0)
                onEnd.invoke()
            }
        }else{
            // Redraws every row so the countdown digits move.
            commonAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Builds a new layout manager and adapter on every bind. The context must be an Activity here
     * and a BaseActivity for row clicks.
     */
    override fun convert(holder: ViewHolder?, t: T, position: Int) {

        holder?:return
        val presellItem = t as PresellNewBookItem
        llPreSaleList = holder.getView(R.id.ll_pre_sale_list)
        // Only new books (a reload) open a list that refreshTime collapsed; a rebind of the ended
        // list keeps it collapsed, as no timer runs to collapse it again.
        if (presellItem.newBooks !== newBooks) listLayoutParams?.let { params ->
            llPreSaleList?.let { list ->
                if(list.visibility == View.GONE){
                    list.layoutParams = params
                    list.visibility = View.VISIBLE
                }
            }
        }
        val rvPreSellNewBooks = holder.getView<RecyclerView>(R.id.rv_pre_sell_new_books)
        newBooks = presellItem.newBooks
        rvPreSellNewBooks.layoutManager = LinearLayoutManager(holder.convertView.context as Activity)
        commonAdapter = object: CommonAdapter<PreSale>(holder.convertView.context,R.layout.item_presell_new_book_item,presellItem.newBooks){
            override fun convert(holder: ViewHolder?, preSale: PreSale?, i: Int) {

                holder?.also {holder ->
                    val llPreSale = holder.getView<LinearLayout>(R.id.ll_pre_sale)
                    val tvName = holder.getView<TextView>(R.id.tv_name)
                    val ivGood = holder.getView<ImageView>(R.id.iv_good)
                    val tvPrice = holder.getView<TextView>(R.id.tv_price)
                    val tvPrePrice = holder.getView<TextView>(R.id.tv_pre_price)
                    val tvPreTip = holder.getView<TextView>(R.id.tv_pre_tip)
                    val tvDay = holder.getView<TextView>(R.id.tv_day)
                    val tvHour = holder.getView<TextView>(R.id.tv_hour)
                    val tvMinute = holder.getView<TextView>(R.id.tv_minute)
                    val tvSecond = holder.getView<TextView>(R.id.tv_second)
                    val tvTimeTips = holder.getView<TextView>(R.id.tv_time_tips)
                    val tvPreSubmit = holder.getView<TextView>(R.id.tv_pre_submit)
                    // Rows at zero or below are hidden and skip the rest of binding. This includes
                    // the -1 value a book holds before its first refreshTime.
                    if((preSale as PreSale).remainTime <= 0){
                        llPreSale.visibility = View.GONE
                        return
                    }
                    llPreSale.visibility = View.VISIBLE
                    // The tip string is split on ":" and its first four parts fill day, hour,
                    // minute and second.
                    val timer = CountDownUtil.getCountDownTimerTips(preSale.remainTime).split(":").toMutableList()
                    tvDay.text = timer[0]
                    tvHour.text = timer[1]
                    tvMinute.text = timer[2]
                    tvSecond.text = timer[3]
                    tvPrice.text = "首发价:¥${preSale.dealPrice}"
                    tvName.text = preSale.commodityName
                    // A failed load shows the white color resource.
                    val options = RequestOptions()
                            .error(R.color.colorWhite)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    // Loads through Global.sContext, and the !! throws if it is null.
                    Glide.with(Global.sContext!!)
                            .asBitmap()
                            .load(preSale.picturePath)
                            .apply(options)
                            .into(object : SimpleTarget<Bitmap>() {

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // Corners rounded with a 10 px radius before display.
                                    ivGood.setImageBitmap(bimapRound(resource, 10f)) //设置Bitmap
                                }
                            })
                    tvPrePrice.text = "定金¥${preSale.handsel}"
                    tvPreTip.text = "可抵扣¥${preSale.handselDeductPrice}"
                    // The tip text depends on the phase: the end countdown while presaling,
                    // otherwise the start countdown.
                    tvTimeTips.text = if(preSale.isPreSaling) "距活动结束仅剩 :" else "距活动开始仅剩 :"
                    // Opens the detail screen for this commodity, then logs an analytics event
                    // with the base params plus commodity_id.
                    holder.convertView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            //进入单品界面
                            val bundle = Bundle()
                            bundle.putInt("ID", preSale.commodityId)
                            bundle.putString("FROM", "预定首页")
                            (holder.convertView.context as BaseActivity).start(GoodDetailFragment.newInstance(bundle))
                            val cpMap = getMyCpMap(holder.convertView.context)
                            cpMap["commodity_id"] = "${preSale.commodityId}"
                            MobclickAgent.onEvent(holder.convertView.context, "presalepage_vist_presale_good", cpMap)
                        }
                    })

                    // Out of stock when inventory is zero or below, shown with the gray
                    // background.
                    if(preSale.inventory <= 0){
                        tvPreSubmit.setBackgroundResource(R.drawable.shape_gray_corner_bg_8)
                    }else{
                        tvPreSubmit.setBackgroundResource(R.drawable.shape_pink_corner_bg_8)
                    }
                }
            }
        }
        rvPreSellNewBooks.adapter = commonAdapter


    }

    /**
     * Paints an anti-aliased rounded rect of radius i onto a transparent bitmap of the same size.
     * It then draws the source with SRC_IN, so only pixels inside the shape remain and the corners
     * stay transparent.
     */
    private fun bimapRound(mBitmap: Bitmap, i: Float): Bitmap {

        val bitmap = Bitmap.createBitmap(mBitmap.width, mBitmap.height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        val rect = Rect(0, 0, mBitmap.width,mBitmap.height)
        val rectF = RectF(rect)
        // Starts fully transparent so the area outside the rounded rect stays empty.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, i, i, paint)
        // SRC_IN keeps source pixels only where the rounded rect already has alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(mBitmap, rect, rect, paint)
        return bitmap
    }

    /**
     * The caller adds commodity_id to the returned map before logging.
     */
    private fun getMyCpMap(context: Context):HashMap<String,String>{
        return Utils.getBaseCpParams(context)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_presell_new_books
    }
}
