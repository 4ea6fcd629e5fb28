package com.pelrevan.saraframe_app2.model

/**
 * One entry of a filtered bid history or a payment history, as Gson reads it from the answer's
 * "data" array. Fields the answer lacks stay null.
 */
data class PaymentResponseData(
    val id: String?,
    val game: String?,
    val type: String?,
    val session: String?,
    val amount: String?,
    val status: String?,
    val remark: String?,
    val date: String?
)
