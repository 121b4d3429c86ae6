/*
 * Open event carrying a like count, so subclasses can add fields.
 */
package com.cyvoza.app.event

open class LikeResultEvent(val likeCount:Int)
