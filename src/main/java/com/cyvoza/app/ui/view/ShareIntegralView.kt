/*
 * Share callbacks: a toast whose text may be null, or a shortened URL.
 */
package com.cyvoza.app.ui.view

interface ShareIntegralView {

    fun showToast(text: String?)

    fun onShortUrl(shortUrl: String)
}
