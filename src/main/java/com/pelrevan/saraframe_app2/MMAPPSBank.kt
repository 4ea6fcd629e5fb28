package com.pelrevan.saraframe_app2

/**
 * Bank details: a plain screen with its title and a back button.
 */
class MMAPPSBank : PlainScreen("Bank Details")
