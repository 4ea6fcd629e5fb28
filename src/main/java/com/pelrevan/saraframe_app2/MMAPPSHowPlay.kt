package com.pelrevan.saraframe_app2

/**
 * How to play: a plain screen with its title and a back button.
 */
class MMAPPSHowPlay : PlainScreen("How To Play")
