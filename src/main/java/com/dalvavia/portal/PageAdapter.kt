package com.dalvavia.portal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalvavia.portal.component.FavListFragment
import com.dalvavia.portal.component.LiliFragment

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount() = 2

    // Page 0 lists all mods, page 1 the liked ones.
    override fun getItem(position: Int): Fragment =
        if (position == 0) LiliFragment() else FavListFragment()
}
