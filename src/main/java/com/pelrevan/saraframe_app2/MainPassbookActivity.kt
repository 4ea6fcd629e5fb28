/*
 * Shows the passbook layout, then passes itself as both arguments to GetSession.loginGo.
 */
package com.pelrevan.saraframe_app2

import android.os.Bundle

class MainPassbookActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpassbook)

        GetSession.loginGo(this, this)
    }
}
