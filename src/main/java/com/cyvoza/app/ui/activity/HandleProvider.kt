/*
 * Each call builds a new Handler bound to the calling thread's Looper.
 */
package com.cyvoza.app.ui.activity

import android.os.Handler

    internal val handleProvider: () -> Handler = { Handler() }
