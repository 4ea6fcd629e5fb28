package com.pelrevan.saraframe_app2

/**
 * Withdraw: a plain screen with its title and a back button.
 */
class MMAPPSWithdrawPoint : PlainScreen("Withdraw")
