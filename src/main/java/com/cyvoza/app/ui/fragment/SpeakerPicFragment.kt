/*
 * Builds in code a center-cropped ImageView that fills its parent, and loads the "URL" argument
 * into it. Unlike FindGoodFragment, it sets no click action.
 */
package com.cyvoza.app.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cyvoza.app.global.Global

/**
 * One picture of a speaker's picture pager (argument "URL").
 */
class SpeakerPicFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val imageView = ImageView(inflater.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // With no arguments or no "URL", Global.displayImage gets an empty string instead of null.
        Global.displayImage(arguments?.getString("URL") ?: "", imageView)
        return imageView
    }
}
