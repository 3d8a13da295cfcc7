/*
 * Bottom sheet for picking a group colour. getInstance stores the current colour in the arguments.
 * initView sets up a six-column grid. initData fills the grid with one GroupingColorBean per entry
 * of COLORS and marks the stored colour. A tap moves both the adapter's selected position and its
 * colour. The sure button reads the adapter's colour and hands it to the callback from
 * onColorSureClick, so that callback must be set before the button is pressed.
 */
package com.ralrora.module_community.ui.dialog.grouping

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.grouping.GroupingColorSelectedAdapter

/**
 * 分组颜色选择弹窗: a grid of colours, the group's current one outlined; the sure button hands the
 * chosen colour to onColorSureClick and closes the sheet.
 */
class GroupingColorDialog : BaseBottomSheetDialog() {

    companion object {
        /** The colours a group can take, as "#RRGGBB" strings for Color.parseColor. */
        val COLORS = arrayListOf(
            "#FFFFFF", "#F04747", "#FAA61A", "#FFD83D", "#43B581", "#1ABC9C",
            "#598CE9", "#3498DB", "#7289DA", "#9B59B6", "#E91E63", "#99AAB5"
        )

        /**
         * A null colour is still stored in the bundle. initData then reads null and skips
         * setColor, so no cell starts marked.
         */
        fun getInstance(color: String?): GroupingColorDialog {
            val dialog = GroupingColorDialog()
            val bundle = Bundle()
            bundle.putString("color", color)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var mColorSureClick: ((String) -> Unit)? = null

    private val mAdapter by lazy { GroupingColorSelectedAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_grouping_color
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.dialog_grouping_color_recycler_view)
        // Six columns put the twelve COLORS in two rows.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 6)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        // Every bean starts with isSelected false. The marked cell comes from setColor here and
        // from setSelectedPosition on a tap, not from the bean flag.
        mAdapter.setData(COLORS.map { GroupingColorBean(it) })
        arguments?.getString("color")?.let { mAdapter.setColor(it) }
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: android.view.View, position: Int, holder: BaseHolder) {
                // Position and colour are both updated, so the outline and the colour the sure
                // button reads stay in step.
                mAdapter.setSelectedPosition(position)
                mAdapter.setColor(mAdapter.getItem(position).color)
            }
        })
        requireView().findViewById<TextView>(R.id.dialog_grouping_color_sure).setOnOneClick {
            // When the adapter holds no colour, nothing is passed on, but the sheet still closes.
            mAdapter.getColor()?.let { mColorSureClick?.invoke(it) }
            dismiss()
        }
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * Returns this so the call can be chained onto getInstance.
     */
    fun onColorSureClick(colorSureClick: (String) -> Unit): GroupingColorDialog {
        mColorSureClick = colorSureClick
        return this
    }

    data class GroupingColorBean(
            val color: String,
            val isSelected: Boolean = false
    )
}
