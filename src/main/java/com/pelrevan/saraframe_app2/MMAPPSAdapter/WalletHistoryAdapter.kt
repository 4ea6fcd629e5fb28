/*
 * Renders each PaymentResponseData as an item_wallet_history row, inflating with the context
 * passed in rather than the parent's. The list is read on every bind and is not changed here.
 */
package com.pelrevan.saraframe_app2.MMAPPSAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrevan.saraframe_app2.R
import com.pelrevan.saraframe_app2.model.PaymentResponseData

/**
 * Lists the entries of a filtered history answer.
 */
class WalletHistoryAdapter(private val context: Context, private val entries: List<PaymentResponseData>) :
    RecyclerView.Adapter<WalletHistoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.entry_title)
        val amount: TextView = view.findViewById(R.id.entry_amount)
        val status: TextView = view.findViewById(R.id.entry_status)
        val date: TextView = view.findViewById(R.id.entry_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_wallet_history, parent, false))

    override fun getItemCount(): Int = entries.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Null and empty fields are dropped before joining: game "Kalyan", type "OPEN", session
        // null and remark "" give "Kalyan · OPEN".
        val entry = entries[position]
        // Game, type and session for a bid; remark and type (Credit/Debit) for a payment.
        holder.title.text = listOf(entry.game, entry.type, entry.session, entry.remark)
            .filter { !it.isNullOrEmpty() }.joinToString(" · ")
        // A null amount shows as ₹0; any other value appears exactly as the server sent it,
        // unformatted.
        holder.amount.text = "₹${entry.amount ?: "0"}"
        // Null status and date show blank rather than the text "null".
        holder.status.text = entry.status ?: ""
        holder.date.text = entry.date ?: ""
    }
}
