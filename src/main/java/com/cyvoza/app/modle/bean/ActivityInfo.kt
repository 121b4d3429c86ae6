/*
 * Carries an activity's id, full and subtract amounts, and two flags.
 */
package com.cyvoza.app.modle.bean

data class ActivityInfo(
        var preferenActivityId: Int,
        var fullAmount: Double,
        var subtractAmount: Double,
        var type: Boolean,
        var isFullSubtract: Boolean
)
