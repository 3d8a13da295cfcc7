/*
 * Shows a bottom sheet that lists channels and reports the one the user taps. getInstance packs
 * the channel list and an optional title into the fragment arguments. initView reads them back to
 * fill the header and the adapter. initListener wires row taps to the onClick callback, which must
 * be set through setOnClickCallable or by direct assignment for taps to do anything.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.module_community.ui.adapter.SystemChannelMessageAdapter

class SystemMessageChannelSettingListDialog :
    BaseBottomSheetDialog() {
    private var mChannelEntity: ArrayList<ChannelEntity>? = null
    private val mAdapter: SystemChannelMessageAdapter by lazy { SystemChannelMessageAdapter() }
    /**
     * Receives the tapped channel. While it is null, row taps neither report a channel nor dismiss
     * the sheet.
     */
    var onClick: ((channel: ChannelEntity) -> Unit)? = null

    companion object {
        /**
         * Passes the list and title through the arguments Bundle under the keys channelList and
         * title, which initView reads with the same keys. A null name is stored as null and leaves
         * the layout's own title text in place.
         */
        fun getInstance(
            mChannelList: ArrayList<ChannelEntity>,
            systemChannelName: String?
        ): SystemMessageChannelSettingListDialog {
            val dialog = SystemMessageChannelSettingListDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("channelList", mChannelList)
            bundle.putString("title", systemChannelName)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context the themed BottomSheetDialog cannot be built, so the base
        // class's dialog is returned instead.
        if (context == null) return super.onCreateDialog(savedInstanceState)
        return BottomSheetDialog(requireContext(), R.style.community_transparent_dialog)
    }

    override fun getLayoutId(): Int {
        return com.ralrora.module_community.R.layout.community_dialog_setting_system_channel_list
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initData() {

    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, pos: Int, mHolder: BaseHolder) {
                onClick?.let {
                    val channel = mAdapter.getItem(pos)
                    it.invoke(channel)
                    // Dismissing only after the callback means the caller receives the choice
                    // before the sheet closes.
                    dismiss()
                }
            }

        })
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(com.ralrora.module_community.R.id.recycler_view)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        arguments?.let {
            val title = it.getString("title")
            title?.let {
                requireView().findViewById<TextView>(com.ralrora.module_community.R.id.title).text = title
            }
        }
        arguments?.let {
            val parcelableArrayList = it.getParcelableArrayList<ChannelEntity>("channelList")
            parcelableArrayList?.let {
                mAdapter.setData(it)
            }
        }
    }

    override fun startObserve() {

    }

    /**
     * Returns the dialog itself so creation and callback wiring can be chained, as in
     * getInstance(list, name).setOnClickCallable { ... }.
     */
    fun setOnClickCallable(onClick: ((channel: ChannelEntity) -> Unit)):SystemMessageChannelSettingListDialog {
        this.onClick = onClick
        return this
    }

}
