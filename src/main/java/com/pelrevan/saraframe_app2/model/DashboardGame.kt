package com.pelrevan.saraframe_app2.model

/**
 * A game of the stored dashboard lists (SessionManager.getGamelist1..3), named in the history
 * filter's game spinner.
 */
data class DashboardGame(val game_name: String)
