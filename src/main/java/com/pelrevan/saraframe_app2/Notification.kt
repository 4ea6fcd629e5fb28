package com.pelrevan.saraframe_app2

/**
 * Notice board: a plain screen with its title and a back button.
 */
class Notification : PlainScreen("Notice Board")
