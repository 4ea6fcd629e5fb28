package com.pelrevan.saraframe_app2

/**
 * Game rates: a plain screen with its title and a back button.
 */
class GameRatesActivity : PlainScreen("Game Rates")
