/*
 * Inflates one item_bid_history row per BidItem and copies its fields into seven text views.
 * Holder keeps the views so each row looks them up once.
 */
package com.pelrevan.saraframe_app2.MMAPPSAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrevan.saraframe_app2.R
import com.pelrevan.saraframe_app2.model.BidItem

/**
 * Lists bids and wins; the list is the caller's own, refreshed with notifyDataSetChanged.
 */
class BidHistoryAdapter(private val bids: MutableList<BidItem>) :
    RecyclerView.Adapter<BidHistoryAdapter.Holder>() {

    /**
     * Lookups run once per inflated row; recycled holders reuse them for other positions.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val game: TextView = view.findViewById(R.id.bid_game)
        val session: TextView = view.findViewById(R.id.bid_session)
        val betType: TextView = view.findViewById(R.id.bid_type)
        val date: TextView = view.findViewById(R.id.bid_date)
        val numbers: TextView = view.findViewById(R.id.bid_numbers)
        val points: TextView = view.findViewById(R.id.bid_points)
        val win: TextView = view.findViewById(R.id.bid_win)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bid_history, parent, false))

    override fun getItemCount(): Int = bids.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bid = bids[position]
        holder.game.text = bid.gameName
        // BidItem's type (the session) fills bid_session, and its points (the numbers played) fill
        // bid_numbers.
        holder.session.text = bid.type
        holder.betType.text = bid.betType
        holder.date.text = bid.date
        holder.numbers.text = bid.points
        // amount is the points staked, so "100" shows as "Points: 100"; winAmount shows the same
        // way as "Win: …".
        holder.points.text = "Points: ${bid.amount}"
        holder.win.text = "Win: ${bid.winAmount}"
    }
}
