package com.cyvoza.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cyvoza.app.global.Global
import com.cyvoza.app.ui.activity.GoodDetailActivity

/**
 * One picture of a found-goods row's pager (arguments "URL" and "ID"); a tap opens the goods'
 * detail, as a tap on the row does.
 */
class FindGoodFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val imageView = ImageView(inflater.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Global.displayImage(arguments?.getString("URL") ?: "", imageView)
        // A missing ID becomes 0, and that 0 is still sent to the detail screen.
        val commodityId = arguments?.getInt("ID", 0) ?: 0
        imageView.setOnClickListener {
            // The detail screen reads the goods id under "ID".
            startActivity(Intent(activity, GoodDetailActivity::class.java).putExtra("ID", commodityId))
        }
        return imageView
    }
}
