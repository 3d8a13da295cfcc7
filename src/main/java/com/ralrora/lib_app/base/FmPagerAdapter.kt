/*
 * Pager adapter that copies a given fragment list into a private list, serves fragments by
 * position and takes page titles from an optional array. FragmentStatePagerAdapter handles saving
 * and restoring fragment state.
 */
package com.ralrora.lib_app.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * @Description 封装FragmentStatePagerAdapter适配器
 */
class FmPagerAdapter(
var mTitles: Array<String>?,
fragment: ArrayList<Fragment>,
fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    /**
     * Holds a copy of the constructor list, so later changes to the caller's list do not change
     * the page count.
     */
    private val mFragments: ArrayList<Fragment> by lazy { ArrayList() }

    init {
        // Clearing before adding leaves exactly the fragments passed in.
        mFragments.clear()
        mFragments.addAll(fragment)
    }

    /**
     * 获取标题
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // A null title array gives null titles; an array shorter than the fragment list throws for
        // the missing positions.
        return mTitles?.get(position)
    }

    /**
     * 获取fragment数量
     */
    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * 获取指定的fragment
     */
    override fun getItem(position: Int): Fragment {
        // Returns the stored instance, so each position always maps to the same fragment object.
        return mFragments[position]
    }

}
