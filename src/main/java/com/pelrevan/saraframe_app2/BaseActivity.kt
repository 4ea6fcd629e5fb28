/*
 * Common base of the app's screens: it applies DensityUtil's custom density before each activity
 * builds its views, and gives subclasses one back action for their header arrows.
 */
package com.pelrevan.saraframe_app2

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelrevan.saraframe_app2.utils.DensityUtil

/**
 * Base of every screen: sets the 420 dp wide density before the screen lays out.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the density is already in place when fragments are
        // restored and views inflated.
        DensityUtil.setCustomDensity(this, application)
        super.onCreate(savedInstanceState)
    }

    /**
     * What the header's back arrow does: from API 33 back goes through the dispatcher, so
     * registered back callbacks still run.
     */
    protected fun goBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            onBackPressed()
        }
    }
}
