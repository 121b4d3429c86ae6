/*
 * Shows after-sales progress as a vertical timeline whose row markers are chosen by each entry's
 * mStatus, with the text taken from mMessage. getItemViewType asks TimelineView for a type from
 * the position and item count. onCreateViewHolder hands that type to TimeLineViewHolder, whose
 * init calls initLine so the line segments suit the row's place in the list.
 */
package com.cyvoza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import com.cyvoza.app.modle.bean.AfterTimeLineInfo
import com.cyvoza.app.utils.VectorDrawableUtils
import com.github.vipulasri.timelineview.TimelineView

class AfterTimeLineAdapter(layoutResId: Int, data: List<AfterTimeLineInfo>?)
    : BaseQuickAdapter<AfterTimeLineInfo,AfterTimeLineAdapter.TimeLineViewHolder>(layoutResId, data) {



    //填充布局
    override fun convert(helper: TimeLineViewHolder?, item: AfterTimeLineInfo?) {
        var mTimeLineView = helper!!.getView<TimelineView>(R.id.time_marker)
        var mMessage = helper.getView<TextView>(R.id.tv_message)
        // INACTIVE and ACTIVE use vector drawables tinted color_FE3E4B through
        // VectorDrawableUtils. Any other status passes ic_marker and that same color to setMarker.
        if (item!!.mStatus == AfterTimeLineInfo.TimeLineStatus.INACTIVE) {
            mTimeLineView.setMarker(VectorDrawableUtils.getDrawable(Global.sContext, R.drawable.ic_marker_inactive, R.color.color_FE3E4B))
        } else if (item!!.mStatus == AfterTimeLineInfo.TimeLineStatus.ACTIVE) {
            mTimeLineView.setMarker(VectorDrawableUtils.getDrawable(Global.sContext, R.drawable.ic_marker_active, R.color.color_FE3E4B))
        } else {
            val drawable = Global.getDrawable(R.drawable.ic_marker)
            val color = Global.getColor(R.color.color_FE3E4B)
            mTimeLineView.setMarker(drawable,color!!)

        }
        mMessage.text = item!!.mMessage

    }


    //创建TimeLineViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        // Overridden so the holder is the TimeLineViewHolder subclass built with its viewType. The
        // view is inflated with Global.sContext rather than the parent's context.
        var view = LayoutInflater.from(Global.sContext).inflate(mLayoutResId, parent, false);
        return TimeLineViewHolder(view, viewType)
    }


    override fun getItemViewType(position: Int): Int {
        // The type depends on itemCount as well as position, so the first, last and only rows can
        // get other types than middle rows.
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    override fun getItemCount(): Int {
        // Counts only the data list, giving zero rows when it is null.
        return if (data != null) data.size else 0
    }



    //内部的TimeLineViewHolder类
    inner class TimeLineViewHolder(itemView: View, viewType: Int) : BaseViewHolder(itemView) {
        /**
         * initLine runs in init because a holder's type is fixed when it is created, and holders
         * are only reused for rows of the same type.
         */
        var mTimelineView: TimelineView = itemView.findViewById<View>(R.id.time_marker) as TimelineView
        init {
            //初始化Line
            this.mTimelineView.initLine(viewType)
        }
    }
}
