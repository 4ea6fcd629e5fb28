package com.pelrevan.saraframe_app2

/**
 * Change password: a plain screen with its title and a back button.
 */
class MMAPPSPassword : PlainScreen("Change Password")
