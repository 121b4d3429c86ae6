package com.cyvoza.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.content.res.AppCompatResources

object VectorDrawableUtils {

    /**
     * Loads a (vector) drawable and tints it with a colour resource, e.g. a timeline marker.
     */
    fun getDrawable(context: Context?, drawableResId: Int, colorResId: Int): Drawable {
        // The context must not be null. Likewise, the resource must resolve to a drawable.
        val ctx = context!!
        // mutate() gives this drawable its own state. Without it the tint would reach other users
        // of the same resource.
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(ctx, drawableResId)!!).mutate()
        DrawableCompat.setTint(drawable, ContextCompat.getColor(ctx, colorResId))
        return drawable
    }
}
