/*
 * Event carrying whether a share attempt succeeded, through isSuccess.
 */
package com.cyvoza.app.event

class WxShareEvent(val isSuccess: Boolean) {

}
