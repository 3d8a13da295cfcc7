/*
 * Shows recommended community cards in a ViewPager that wraps around, building one page view per
 * entry of mData and handing clicks to a listener. instantiateItem inflates a card, fills its
 * image and text from the entry, and adds it to the container, while destroyItem removes it. After
 * each paging update, finishUpdate moves the pager off the two outer positions without animation.
 * The pager passed to the constructor is the one whose current item is read and reset, so it
 * should be the pager this adapter is attached to.
 */
package com.ralrora.module_community.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.module_community.R

/**
 *
 * description 无限循环卡片适配器
 */
class RecommendPagerAdapter(var mData: ArrayList<RecommendEntity>,
                            private var mContext: Context,
                            viewpager: ViewPager) : PagerAdapter() {

    /**
     * Kept so finishUpdate can read and change the current page of the pager this adapter drives.
     */
    private val mViewPager: ViewPager = viewpager

    /**
     * Read at click time, not when the page is built, so a listener set after pages exist still
     * receives their clicks.
     */
    private var mOnItemClickListener: ((position: Int,view:View) -> Unit)? = null

    fun setOnItemClickListener(click: (position: Int,view:View) -> Unit) {
        mOnItemClickListener = click
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Every entry becomes a page, including the outer positions that finishUpdate jumps away from.
     */
    override fun getCount(): Int {
        return mData.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = View.inflate(container.context, R.layout.community_item_recommend_view, null)
        // An empty or null banner falls back to the bundled default image; otherwise the URL is
        // BASE_URL followed by "/images/icon/" and the banner name.
        ImageLoader.displayImage(itemView.context,
                if (mData[position].banner.isNullOrEmpty()) R.mipmap.icon_community_default_banner
                else ImageLoader.BASE_URL + "/images/icon/" + mData[position].banner, itemView.findViewById<RCImageView>(R.id.item_recommend_iv_bg))

        // An empty or null description shows a fixed placeholder sentence instead of a blank line.
        val desc = if (mData[position].server_desc.isNullOrEmpty()) "这个人很懒，什么也没有填~~~" else mData[position].server_desc
        itemView.findViewById<TextView>(R.id.item_recommend_tv_content).text =desc
        itemView.findViewById<TextView>(R.id.item_recommend_tv_title).text =
                if (mData[position].server_name==null) "" else mData[position].server_name
        // Counts are shown with a suffix, so an entry with online_num 12 reads "12 在线".
        itemView.findViewById<TextView>(R.id.item_recommend_tv_online).text = "${mData[position].online_num} 在线"
        itemView.findViewById<TextView>(R.id.item_recommend_tv_people).text = "${mData[position].joined_num} 成员"

        container.addView(itemView)
        // The position is captured when the page is built and is passed to the listener with the
        // clicked view.
        itemView.setOnOneClick { clickView ->
            mOnItemClickListener?.invoke(position,clickView)
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * 由于是无限+ViewPager,需要重新设置position
     * 当滑动到=0的位置时,重新设置为 mData.size - 2
     * 当滑动到=mData.size - 1的位置时,重新设置为1
     */
    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // With 5 entries, landing on page 0 jumps to page 3 and landing on page 4 jumps to page 1.
        // Passing false skips the scroll animation, so the jump is not seen.
        val currentItem = mViewPager.currentItem
        if (currentItem == 0) {
            mViewPager.setCurrentItem(mData.size - 2, false)
        } else if (currentItem == mData.size - 1) {
            mViewPager.setCurrentItem(1, false)
        }
    }

    /**
     * ViewPager会认为View没有发生变化，所以不刷新View
     */
    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, so changed entries and captured click positions stay current.
        return PagerAdapter.POSITION_NONE
    }

}
