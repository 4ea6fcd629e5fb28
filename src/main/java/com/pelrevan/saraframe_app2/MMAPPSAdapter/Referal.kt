package com.pelrevan.saraframe_app2.MMAPPSAdapter

/**
 * The referral list's adapter, which the dashboard only declares (MainActivity.adapter) and never
 * builds.
 */
class Referal
