package com.cyvoza.app.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Tells whether the app is in the foreground, from the activity lifecycle: the app goes to the
 * background when its last resumed activity pauses and no other one resumes within CHECK_DELAY
 * (a switch between two activities of the app is no trip to the background).
 * Foreground.init(application) registers it; Foreground.get(context) returns it, registering it
 * on first use if init has not run.
 */
class Foreground private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    private var isForeground = false
    /**
     * Starts as paused, so the first resume counts as coming to the foreground.
     */
    private var paused = true
    private val handler = Handler(Looper.getMainLooper())
    private var check: Runnable? = null
    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onActivityResumed(activity: Activity) {
        paused = false
        val wasBackground = !isForeground
        isForeground = true
        // A resume within CHECK_DELAY of a pause cancels the pending background check.
        check?.let { handler.removeCallbacks(it) }
        if (wasBackground) {
            // Iterating over a copy lets a listener remove itself during the callback.
            listeners.toList().forEach { it.onBecameForeground() }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true
        check?.let { handler.removeCallbacks(it) }
        // Example: activity A pauses and activity B resumes 100ms later, so the check is removed
        // and no listener hears anything.
        check = Runnable {
            if (isForeground && paused) {
                isForeground = false
                listeners.toList().forEach { it.onBecameBackground() }
            }
        }.also { handler.postDelayed(it, CHECK_DELAY) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val CHECK_DELAY = 500L
        private var instance: Foreground? = null

        fun init(application: Application): Foreground {
            // A second call returns the existing instance without registering the callbacks again.
            return instance ?: Foreground().also {
                application.registerActivityLifecycleCallbacks(it)
                instance = it
            }
        }

        fun get(context: Context): Foreground {
            // The application context must be the Application for this cast to succeed.
            return instance ?: init(context.applicationContext as Application)
        }
    }
}
