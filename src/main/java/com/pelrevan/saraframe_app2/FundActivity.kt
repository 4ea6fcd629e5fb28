package com.pelrevan.saraframe_app2

/**
 * Funds: a plain screen with its title and a back button.
 */
class FundActivity : PlainScreen("Funds")
