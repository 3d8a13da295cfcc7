/*
 * Shows a bottom sheet that lists a community's channels so the user can pick one to forward a
 * dynamic post to or to publish into. The factory packs the server, the channel tree, a mode
 * string, an owner flag and the optional post into the arguments. initView reads them back, fills
 * the header and adapter, and stores the mode. On a click, the mode decides which channel
 * permission is checked. Forward mode then opens the forwarding screen, while release mode
 * finishes the host activity and posts the chosen channel over EventBus.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_im.event.ReleaseChannelEvent
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.ForwordChannelAdapter

import kotlinx.android.synthetic.main.community_dialog_forword_channel.view.*

import org.greenrobot.eventbus.EventBus

class ForwordChannelDialog : BaseBottomSheetDialog() {
    private val mAdapter by lazy { ForwordChannelAdapter() }
    private val mPermissionHelper by lazy { WeFunPermissionHelper.instance }
    /**
     * Set only in initView and only when the arguments hold a "server" parcelable; while null,
     * permission checks receive owner flag "0" and a null server id.
     */
    private var mServer: CommunityServerDetailBean? = null

    private var isOnwer: Boolean = false
    private var mDynamicData: DynamicEntity? = null

    /**
     * Compared only against EXTRA_FORWORD and EXTRA_RELEASE, so any other value makes row clicks
     * do nothing.
     */
    private var mType: String? = null

    companion object {
        const val EXTRA_RELEASE = "release"
        const val EXTRA_FORWORD = "forword"
        /**
         * Equals the "type" key written by getInstance, which is how initView reads the mode back.
         */
        const val EXTRA_TYPE = "type"

        /**
         * The type argument should be EXTRA_FORWORD or EXTRA_RELEASE; mDynamicData may be null and
         * is stored as a null parcelable.
         */
        fun getInstance(
            item: CommunityServerDetailBean,
            newList: ArrayList<TreeChannelItem>,
            type: String,
            isOwner: Boolean,
            mDynamicData: DynamicEntity?
        ): ForwordChannelDialog {
            val forwordCommunityDialog = ForwordChannelDialog()
            val bundle = Bundle()
            bundle.run {
                putParcelable("server", item)
                putParcelableArrayList("tree_list", newList)
                putString("type", type)
                putBoolean("isOwner", isOwner)
                putParcelable("dynamic_data", mDynamicData)
            }
            forwordCommunityDialog.arguments = bundle
            return forwordCommunityDialog
        }
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_forword_channel
    }

    override fun initListener() {
        mAdapter.run {
            // mType is read at click time, not when the listener is registered, so it does not
            // matter whether this runs before or after initView.
            setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
                override fun onItemClick(v: View?, position: Int, holder: BaseHolder?) {
                  //转发
                    if (mType == EXTRA_FORWORD) {
                        // Forwarding into a channel needs the "channel_send_message" permission on
                        // that channel's id; without it only a toast is shown.
                        if (mPermissionHelper.hasChannelPermission(
                                mAdapter.getItem(position).channel._id,
                                "channel_send_message",
                                mServer?.is_owner ?: "0",
                                mServer?.server_id
                            )
                        ) {
                            // Passes the picked channel, the post and the server to the forwarding
                            // screen; isType is always "0" from this dialog.
                            ARouter.getInstance().build("/dynamic/ForwordCommunityActivity")
                                .withParcelable(
                                    "channel_data",
                                    mAdapter.getItem(position).channel
                                )
                                .withString("isType", "0")
                                .withParcelable("dynamic_data", mDynamicData)
                                .withParcelable("server_data", mServer)
                                .navigation()
                        } else {
                            ToastUtils.showShort("您没有该频道的发言权限")
                        }
                    }
                //发布
                    if (mType == EXTRA_RELEASE) {
                        // Publishing needs the separate "channel_push_news" permission, checked
                        // the same way as for forwarding.
                        if (mPermissionHelper.hasChannelPermission(
                                mAdapter.getItem(position).channel._id,
                                "channel_push_news",
                                mServer?.is_owner ?: "0",
                                mServer?.server_id
                            )
                        ) {
                            // The host activity is finished before the event is posted, and the
                            // dialog is not dismissed here.
                            requireActivity().finish()
                            //通知发布的页面用户选择的频道
                            EventBus.getDefault().post(
                                ReleaseChannelEvent(
                                    mAdapter.getItem(position).apply {
                                        // apply returns the same item, so the server icon is
                                        // written into the adapter's item itself before it goes
                                        // into the event.
                                        channel.server_icon = mServer?.server_icon
                                    },
                                    mServer?.server_name
                                )
                            )
                        } else {
                            ToastUtils.showShort("您没有该频道的发布权限")
                        }
                    }
                }
            })
        }
    }

    override fun initView() {
        requireView().recyclerview.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }

        arguments?.run {
            // The header and the channel list are filled only when a server is present; with no
            // server the list stays empty even if "tree_list" was passed.
            getParcelable<CommunityServerDetailBean>("server")?.let { server ->
                mServer = server
                ImageLoader.loadIcon(
                    requireContext(),
                    server.server_icon ?: "",
                    requireView().img_community_icon
                )
                requireView().txt_community_name.text = server.server_name
                // joined_num is shown as plain text, for example 120 becomes "120".
                requireView().txt_community_count.text = server.joined_num.toString()
                var list = getParcelableArrayList<TreeChannelItem>("tree_list")
                list?.let { mAdapter.setData(it as MutableList<TreeChannelItem>?) }
            }
        }
        // getBoolean already yields false for a missing key; the elvis only covers null arguments.
        isOnwer = arguments?.getBoolean("isOwner") ?: false
        mDynamicData = arguments?.getParcelable<DynamicEntity>("dynamic_data")
        mType = arguments?.getString(EXTRA_TYPE)
    }
}
