/*
 * Event carrying a like count and the list position it belongs to.
 */
package com.cyvoza.app.event

class LikeEvent(val count:Int,val position:Int)
