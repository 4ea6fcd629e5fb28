/*
 * Gives ViewPager2 three history pages, each a MainGameBidFragment built from its position 0, 1 or
 * 2 and the wins flag.
 */
package com.pelrevan.saraframe_app2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The three history pages, main, gali and star; wins "1" loads wins, anything else bids.
 */
class ViewPagerAdapter(activity: FragmentActivity, private val wins: String) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = MainGameBidFragment(position, wins)
}
