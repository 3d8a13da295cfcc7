/*
 * An Android screen for a channel's permission entries, split into two tabs: groups and members
 * already added, and those not yet added. initView reads the server and channel from the intent
 * extras and attaches four adapters to their lists. initData asks MemberViewModel for both lists,
 * and startObserve copies each result into its adapters and count labels. A keyword typed in the
 * search box re-queries only the un-added list. Tapping any row opens
 * CommunityDynamicDetailSettingsDialog, whose success callback calls initData so both tabs reload.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.ChannelSettingsMember
import com.ralrora.lib_model.community.model.entity.ChannelSettingsServer
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.channel.SettingAuthorityGroupAdapter
import com.ralrora.module_community.ui.adapter.channel.SettingAuthorityMemberAdapter
import com.ralrora.module_community.ui.dialog.settings.CommunityDynamicDetailSettingsDialog
import com.ralrora.module_community.viewmodel.MemberViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class ChannelAuthorityAddSettingsDynamicActivity : BaseAppVMActivity() {

    /**
     * Set from the "server" extra in initView. While it is null, every fetch and row tap does
     * nothing.
     */
    private var mServer: CommunityServerDetailBean? = null
    private var mChannelEntity: ChannelEntity? = null
    private val mViewModel: MemberViewModel by viewModel()
    /**
     * Holds the groups that are already added, shown inside container_add. The two UnAdd adapters
     * below fill container_un_add instead.
     */
    private val mGroupAdapter: SettingAuthorityGroupAdapter by lazy {
        SettingAuthorityGroupAdapter()
    }
    private val mMemberAdapter: SettingAuthorityMemberAdapter by lazy {
        SettingAuthorityMemberAdapter()
    }

    private val mGroupUnAddAdapter: SettingAuthorityGroupAdapter by lazy {
        SettingAuthorityGroupAdapter()
    }
    private val mMemberUnAddAdapter: SettingAuthorityMemberAdapter by lazy {
        SettingAuthorityMemberAdapter()
    }

    companion object {
        /**
         * The extra keys written here must match the keys initView reads back, or both fields stay
         * null.
         */
        fun startActivity(
            context: Context,
            channelEntity: ChannelEntity,
            server: CommunityServerDetailBean
        ) {
            val intent = Intent(context, ChannelAuthorityAddSettingsDynamicActivity::class.java)
            intent.putExtra("channelEntity", channelEntity)
            intent.putExtra("server", server)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_channel_authority_settings
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.dialog_channel_setting_title).setOnBackClickListener {
            finish()
        }
        // A group row passes its item as the group argument and null as the member; member rows do
        // the reverse. The cast expects the adapter's items to be ChannelSettingsServer.
        mGroupAdapter.setOnItemClickCallBack { view, position, holder ->
            mServer?.let {
                mChannelEntity?.let { it1 ->
                    CommunityDynamicDetailSettingsDialog.getInstance(
                        it,
                        mGroupAdapter.getItem(position) as ChannelSettingsServer?,
                        null,
                        it1
                    ).setSuccessCallback {
                        // Refetches both the added and the un-added lists, so both tabs show the
                        // dialog's change.
                        initData()
                    }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                }
            }
        }
        mMemberAdapter.setOnItemClickCallBack { view, position, holder ->
            mServer?.let {
                mChannelEntity?.let { it1 ->
                    CommunityDynamicDetailSettingsDialog.getInstance(
                        it,
                        null,
                        mMemberAdapter.getItem(position) as ChannelSettingsMember?,
                        it1
                    ).setSuccessCallback {
                        initData()
                    }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                }
            }
        }
        // Same as the added-group handler, except this call adds a trailing false argument, for
        // rows in the un-added tab.
        mGroupUnAddAdapter.setOnItemClickCallBack { view, position, holder ->
            mServer?.let {
                mChannelEntity?.let { it1 ->
                    CommunityDynamicDetailSettingsDialog.getInstance(
                        it,
                        mGroupUnAddAdapter.getItem(position) as ChannelSettingsServer?,
                        null,
                        it1, false
                    ).setSuccessCallback {
                        initData()
                    }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                }
            }
        }
        // Un-added member rows pass null for the group and also add the trailing false argument.
        mMemberUnAddAdapter.setOnItemClickCallBack { view, position, holder ->
            mServer?.let {
                mChannelEntity?.let { it1 ->
                    CommunityDynamicDetailSettingsDialog.getInstance(
                        it,
                        null,
                        mMemberUnAddAdapter.getItem(position) as ChannelSettingsMember?,
                        it1, false
                    ).setSuccessCallback {
                        initData()
                    }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                }
            }
        }
        findViewById<EditText>(R.id.un_add_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The current text goes to throttleLast as the key. The lambda then searches
                // un-added entries with page flag 0, but only when both the server id and the
                // channel id are present.
                this@ChannelAuthorityAddSettingsDynamicActivity.throttleLast(p0.toString()) { key ->
                    mServer?.server_id?.let { server_id ->
                        mChannelEntity?._id?.let { channelId ->
                            mViewModel.getChannelRoleAndMemberUnAdd(
                                server_id,
                                channelId,
                                0,
                                key
                            )
                        }
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        // The two tab labels switch containers by visibility. The selected label gets search_bg
        // and the other gets theme_color, so each handler must set both labels.
        findViewById<TextView>(R.id.container_txt_add).setOnOneClick {
            findViewById<LinearLayout>(R.id.container_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_un_add).visibility = View.GONE
            findViewById<TextView>(R.id.container_txt_add).setBackgroundColor(resources.getColor(R.color.search_bg))
            findViewById<TextView>(R.id.container_txt_un_add).setBackgroundColor(resources.getColor(R.color.theme_color))
        }
        findViewById<TextView>(R.id.container_txt_un_add).setOnOneClick {
            findViewById<LinearLayout>(R.id.container_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_un_add).visibility = View.VISIBLE
            findViewById<TextView>(R.id.container_txt_add).setBackgroundColor(resources.getColor(R.color.theme_color))
            findViewById<TextView>(R.id.container_txt_un_add).setBackgroundColor(resources.getColor(R.color.search_bg))
        }
    }

    /**
     * Both requests need the server id and channel id read in initView; if either is missing,
     * neither request is sent. Flag 1 asks for added entries and flag 0 for un-added ones.
     */
    override fun initData() {
        mServer?.server_id?.let { server_id ->
            mChannelEntity?._id?.let { channelId ->
                mViewModel.getChannelRoleAndMember(
                    server_id,
                    channelId, 1
                )
                // Unlike the search path, this call passes no keyword. After a dialog success, the
                // un-added list therefore reloads without the text typed in the search box.
                mViewModel.getChannelRoleAndMemberUnAdd(
                    server_id,
                    channelId, 0
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the extras under the same keys startActivity writes. A missing extra gives null,
        // which turns off all fetching.
        mServer = intent.getParcelableExtra("server")
        mChannelEntity = intent.getParcelableExtra<ChannelEntity>("channelEntity")

        // Each list gets a vertical LinearLayoutManager, which is not reversed; the two un-added
        // lists below are set up the same way.
        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view).adapter = mGroupAdapter
        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view).adapter = mMemberAdapter
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view_un_add).adapter = mGroupUnAddAdapter
        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view_un_add).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view_un_add).adapter = mMemberUnAddAdapter
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view_un_add).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }


    override fun startObserve() {
        // Only this observer sends the result's showLoading state to handleLoading; the un-added
        // observer below does not.
        mViewModel.channelMemberRoleResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // Members and server_list are applied separately. When one is null, its adapter and
            // label keep their old contents.
            it.showSuccess?.let { ret ->
                ret.data.members?.let { data ->
                    mMemberAdapter.setData(data)
                    // The label shows the list size, so three members show as "成员 (3)".
                    findViewById<TextView>(R.id.channel_setting_member_size).text =
                        "成员 (${data.size})"
                }
                ret.data.server_list?.let { data ->
                    mGroupAdapter.setData(data)
                    findViewById<TextView>(R.id.channel_setting_group_size).text =
                        "分组 (${data.size})"
                }
            }
        })
        // Results from both initData and the keyword search arrive here. Each one replaces the
        // un-added adapters' data and updates the un-added count labels.
        mViewModel.unAddChannelMemberRoleResult.observe(this, Observer {
            it.showSuccess?.let { ret ->
                ret.data.members?.let { data ->
                    mMemberUnAddAdapter.setData(data)
                    findViewById<TextView>(R.id.channel_setting_member_size_un_add).text =
                        "成员 (${data.size})"
                }
                ret.data.server_list?.let { data ->
                    mGroupUnAddAdapter.setData(data)
                    findViewById<TextView>(R.id.channel_setting_group_size_un_add).text =
                        "分组 (${data.size})"
                }
            }
        })
    }

    /**
     * Other events are ignored on this screen.
     */
    override fun handleOtherEvent(event: Any) {

    }


}
