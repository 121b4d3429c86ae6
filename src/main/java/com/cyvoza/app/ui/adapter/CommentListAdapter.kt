package com.cyvoza.app.ui.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.OrderInfo
import com.cyvoza.app.modle.bean.PicMultiInfo
import com.hedgehog.ratingbar.RatingBar

/**
 * One row per ordered goods on the comment screen: the goods, a star score, the comment text and
 * its pictures. Score and text are written straight into the item; the pictures are the item's
 * picMultiInfoList, whose last entry is the "add picture" cell. Taps on a picture cell go to the
 * OnPicClickListener, which picks and uploads the picture.
 */
class CommentListAdapter(layoutResId: Int, data: MutableList<OrderInfo.ListBean>?) :
        BaseQuickAdapter<OrderInfo.ListBean, BaseViewHolder>(layoutResId, data) {

    interface OnPicClickListener {
        /** The "add picture" cell was tapped. */
        fun onAddClick(adapter: PickPicAdapter, position: Int)

        /** The picture at position was tapped, to replace it. */
        fun onPicClick(adapter: PickPicAdapter, position: Int)
    }

    /**
     * Picture taps do nothing until a listener is set.
     */
    private var picClickListener: OnPicClickListener? = null

    fun setPicClickListener(listener: OnPicClickListener) {
        picClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: OrderInfo.ListBean?) {
        if (item == null) return
        Global.displayImage(item.logoPath, helper.getView<ImageView>(R.id.iv_good))
        helper.setText(R.id.tv_good_name, item.commodityName)

        // Replaced on every bind, so a recycled row writes the score into the item it now shows.
        helper.getView<RatingBar>(R.id.ratingbar).setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
            override fun onRatingChange(RatingCount: Float) {
                item.score = RatingCount
            }
        })
        helper.getView<RatingBar>(R.id.ratingbar).setStar(item.score)

        // A recycled row still has the watcher of the item it showed before.
        val etMessage = helper.getView<EditText>(R.id.et_message)
        (etMessage.tag as? TextWatcher)?.let { etMessage.removeTextChangedListener(it) }
        // The text is set before the new watcher is added, so restoring it does not write back
        // into the item.
        etMessage.setText(item.content)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                item.content = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        etMessage.addTextChangedListener(watcher)
        // Kept in the tag so the next bind of this view can remove it.
        etMessage.tag = watcher

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // Four picture cells per line.
        recyclerView.layoutManager = GridLayoutManager(mContext, 4)
        // The adapter works on the item's own list, so the delete below changes the item's
        // pictures.
        val picAdapter = PickPicAdapter(item.picMultiInfoList, MAX_PIC)
        // A row already at the limit holds no add cell, and the earlier value is kept then.
        item.picMultiInfoList.firstOrNull { it.itemType == PicMultiInfo.TYPE_ADD }?.let { addPicCell = it }
        picAdapter.setOnItemClickListener { adapter, _, position ->
            val pic = adapter.getItem(position) as PicMultiInfo
            if (pic.itemType == PicMultiInfo.TYPE_ADD) {
                picClickListener?.onAddClick(picAdapter, position)
            } else {
                picClickListener?.onPicClick(picAdapter, position)
            }
        }
        picAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                val list = item.picMultiInfoList
                // picAdapter is built on this same list, so position indexes it directly.
                list.removeAt(position)
                // Below the limit again, so the "add picture" cell comes back at the end.
                addPicCell?.let { if (!list.contains(it)) list.add(it) }
                picAdapter.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = picAdapter
    }

    /**
     * The "add picture" cell: one instance shared by all rows (the screen removes it by identity
     * when a row reaches the limit), kept to put it back after a delete.
     */
    private var addPicCell: PicMultiInfo? = null

    companion object {
        /**
         * The picture limit handed to each row's PickPicAdapter.
         */
        private const val MAX_PIC = 9
    }
}
