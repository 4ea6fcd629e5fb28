/*
 * Rescales the app's and an activity's DisplayMetrics so the screen counts as 420 dp wide, while
 * sp keeps the user's font-scale ratio. The original densities are captured once and shared across
 * calls.
 */
package com.pelrevan.saraframe_app2.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

object DensityUtil {
    fun setCustomDensity(activity: Activity, application: Application) {
        val displayMetrics = application.resources.displayMetrics

        // 0f marks the first call, so the system values are cached before they are overwritten
        // below. The callback refreshes the cached scaled density when the font scale changes.
        if (appDensity == 0f) {
            appDensity = displayMetrics.density
            appScaledDensity = displayMetrics.scaledDensity
            application.registerComponentCallbacks(object :
                ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        appScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }

        // For example, 1080 px wide gives density 2.571 and densityDpi 411. With an original
        // density of 3.0 and scaledDensity of 3.3, the sp density is 1.1 × 2.571 ≈ 2.83.
        val targetDensity: Float = displayMetrics.widthPixels.toFloat() / 420f
        val targetspDensity: Float = appScaledDensity / appDensity * targetDensity
        val targetDensityDpi: Int = (160.0f * targetDensity).toInt()

        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetspDensity
        displayMetrics.densityDpi = targetDensityDpi

        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetspDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }

    private var appDensity = 0f
    private var appScaledDensity = 0f
}
