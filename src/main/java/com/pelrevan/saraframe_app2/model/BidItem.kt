package com.pelrevan.saraframe_app2.model

/**
 * One bid or win row of the history pages: type is the session (OPEN/CLOSE), betType the bid
 * type's label, points the numbers played and amount the points staked.
 */
data class BidItem(
    val gameName: String,
    val type: String,
    val betType: String,
    val date: String,
    val points: String,
    val amount: String,
    val winAmount: String,
    val market: String
)
