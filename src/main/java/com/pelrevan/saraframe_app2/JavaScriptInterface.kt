/*
 * Exposes closeWebView to page JavaScript; it posts onto the WebView's thread and starts
 * MMAPPSAddPoint with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pelrevan.saraframe_app2

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView

class JavaScriptInterface(private val webView: WebView, var context: Context ) {

    @JavascriptInterface
    fun closeWebView() {
        webView.post {
            val intent = Intent(context, MMAPPSAddPoint::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
