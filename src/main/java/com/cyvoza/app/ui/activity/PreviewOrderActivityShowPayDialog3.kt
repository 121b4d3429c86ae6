/*
 * Mirror of the choice-1 action: it greys rlWechat, whitens rlAli, hides ivAli, shows ivWechat and
 * stores payment choice 2.
 */
package com.cyvoza.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvoza.app.R
import com.cyvoza.app.global.Global
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

internal class PreviewOrderActivityShowPayDialog3(private val rlWechat: RelativeLayout, private val rlAli: RelativeLayout, private val ivAli: ImageView, private val ivWechat: ImageView, private val payWay: Ref.IntRef) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        rlWechat.setBackgroundColor(Global.getColor(R.color.color_d3d3d3)!!)
        rlAli.setBackgroundColor(Global.getColor(R.color.colorWhite)!!)
        ivAli.visibility = View.GONE
        ivWechat.visibility = View.VISIBLE
        // Writing through the IntRef lets code holding the same reference read the choice after
        // this click returns.
        payWay.element = 2
    }
}
