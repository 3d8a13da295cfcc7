/*
 * Shows a channel's permission entries as two sets, those already added and those not yet added,
 * each split into group and member lists in four RecyclerViews. The server and channel arrive as
 * parcelable extras through the companion's startActivity, and initView reads them and wires the
 * adapters. initData then asks the view model for both sets, and startObserve moves the LiveData
 * results into the adapters and the count labels. Tapping any row opens the detail settings dialog
 * for that group or member, and a successful save reruns initData so both sets reload. A search
 * field requeries only the not-added set, and two tab labels switch which set's container is
 * visible.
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

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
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
import com.ralrora.module_community.ui.dialog.settings.CommunityChannelTextDetailSettingsDialog
import com.ralrora.module_community.viewmodel.MemberViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class ChannelAuthorityAddSettingsActivity : BaseAppVMActivity() {
    /**
     * Filled from the "server" extra in initView. Every load, search and click first checks this
     * and mChannelEntity, so a missing extra leaves the screen empty and rows inert.
     */
    private var mServer: CommunityServerDetailBean? = null
    private var mChannelEntity: ChannelEntity? = null
    private val mViewModel: MemberViewModel by viewModel()
    /**
     * Lazily created adapters. Each of the two adapter types backs two lists: one for the added
     * set and one for the not-added set.
     */
    private val mGroupAdapter: SettingAuthorityGroupAdapter by lazy { SettingAuthorityGroupAdapter() }
    private val mMemberAdapter: SettingAuthorityMemberAdapter by lazy { SettingAuthorityMemberAdapter() }
    private val mGroupUnAddAdapter: SettingAuthorityGroupAdapter by lazy { SettingAuthorityGroupAdapter() }
    private val mMemberUnAddAdapter: SettingAuthorityMemberAdapter by lazy { SettingAuthorityMemberAdapter() }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_channel_authority_settings
    }

    /**
     * All four row-click handlers open the same dialog type. Each passes the server, exactly one
     * of a group or a member with the other null, and the channel.
     */
    override fun initListener() {
        findViewById<TitleBar>(R.id.dialog_channel_setting_title).setOnBackClickListener {
            finish()
        }
        mGroupAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // A click is silently ignored unless both the server and the channel are non-null.
                // The row is cast to ChannelSettingsServer because startObserve fills this adapter
                // from server_list.
                mServer?.let {
                    mChannelEntity?.let { channelEntity ->
                        CommunityChannelTextDetailSettingsDialog.getInstance(
                            it,
                            mGroupAdapter.getItem(position) as ChannelSettingsServer,
                            null,
                            channelEntity
                        ).apply {
                            // After a successful save, initData reloads both the added and the
                            // not-added sets, so a moved entry appears in its new list.
                            setSuccessCallback {
                                this@ChannelAuthorityAddSettingsActivity.initData()
                            }
                        }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                    }
                }
            }

        })
        mMemberAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // Same flow as the group handler, but the row goes into the member slot. It is
                // cast to ChannelSettingsMember because this adapter is filled from members.
                mServer?.let {
                    mChannelEntity?.let { channelEntity ->
                        CommunityChannelTextDetailSettingsDialog.getInstance(
                            it,
                            null,
                            mMemberAdapter.getItem(position) as ChannelSettingsMember,
                            channelEntity
                        ).apply {
                            setSuccessCallback {
                                this@ChannelAuthorityAddSettingsActivity.initData()
                            }
                        }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                    }
                }
            }

        })
        mGroupUnAddAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // For not-added rows, the dialog receives an extra false argument that the
                // added-list handlers leave out.
                mServer?.let {
                    mChannelEntity?.let { channelEntity ->
                        CommunityChannelTextDetailSettingsDialog.getInstance(
                            it,
                            mGroupUnAddAdapter.getItem(position) as ChannelSettingsServer,
                            null,
                            channelEntity,
                            false
                        ).apply {
                            setSuccessCallback {
                                this@ChannelAuthorityAddSettingsActivity.initData()
                            }
                        }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                    }
                }
            }

        })
        mMemberUnAddAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                mServer?.let {
                    mChannelEntity?.let { channelEntity ->
                        CommunityChannelTextDetailSettingsDialog.getInstance(
                            it,
                            null,
                            mMemberUnAddAdapter.getItem(position) as ChannelSettingsMember,
                            channelEntity,
                            false
                        ).apply {
                            setSuccessCallback {
                                this@ChannelAuthorityAddSettingsActivity.initData()
                            }
                        }.show(supportFragmentManager, "CommunityChannelTextDetailSettingsDialog")
                    }
                }
            }

        })
        findViewById<EditText>(R.id.un_add_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each text change goes through throttleLast with the text. The value handed back to
            // the block becomes the search term for the not-added query, sent with 0. The added
            // lists are never filtered.
            override fun onTextChanged(seq: CharSequence?, p1: Int, p2: Int, p3: Int) {
                this@ChannelAuthorityAddSettingsActivity.throttleLast(seq.toString()) {
                    mServer?.let { server ->
                        server.server_id?.let { server_id ->
                            mChannelEntity?.let { channelEntity ->
                                channelEntity._id?.let { channel_id ->
                                    mViewModel.getChannelRoleAndMemberUnAdd(
                                        server_id,
                                        channel_id,
                                        0,
                                        it
                                    )
                                }
                            }
                        }
                    }
                }

            }
        })
        // Shows the added container and hides the not-added one. The chosen tab gets search_bg and
        // the other tab gets theme_color, so only one container is visible at a time.
        findViewById<TextView>(R.id.container_txt_add).setOnOneClick {
            findViewById<LinearLayout>(R.id.container_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_un_add).visibility = View.GONE
            findViewById<TextView>(R.id.container_txt_add).setBackgroundColor(
                resources.getColor(R.color.search_bg)
            )
            findViewById<TextView>(R.id.container_txt_un_add).setBackgroundColor(
                resources.getColor(R.color.theme_color)
            )
        }
        // The mirror of the added tab: the not-added container is shown, and the highlight colours
        // swap.
        findViewById<TextView>(R.id.container_txt_un_add).setOnOneClick {
            findViewById<LinearLayout>(R.id.container_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_un_add).visibility = View.VISIBLE
            findViewById<TextView>(R.id.container_txt_add).setBackgroundColor(
                resources.getColor(R.color.theme_color)
            )
            findViewById<TextView>(R.id.container_txt_un_add).setBackgroundColor(
                resources.getColor(R.color.search_bg)
            )
        }
    }

    /**
     * Sends both requests only when the server id and the channel id are all non-null. Results
     * come back through the LiveData observers in startObserve, not as return values. This method
     * also runs after every successful dialog save.
     */
    override fun initData() {
        mServer?.let { server ->
            server.server_id?.let { server_id ->
                mChannelEntity?.let { channelEntity ->
                    channelEntity._id?.let { channel_id ->
                        mViewModel.getChannelRoleAndMember(server_id, channel_id, 1)
                        // This call passes no search term. After a dialog save, the not-added
                        // lists come back unfiltered even if the search field still holds text.
                        mViewModel.getChannelRoleAndMemberUnAdd(server_id, channel_id, 0)
                    }
                }
            }
        }
    }


    /**
     * Reads the extras into the fields that initData and every click handler depend on, so the
     * fields must be set before those run. Each list gets its own vertical LinearLayoutManager.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getParcelableExtra("server")
        mChannelEntity = intent.getParcelableExtra("channelEntity")
        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view).apply {
            adapter = mGroupAdapter
            layoutManager = LinearLayoutManager(this@ChannelAuthorityAddSettingsActivity)
        }
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view).apply {
            adapter = mMemberAdapter
            layoutManager = LinearLayoutManager(this@ChannelAuthorityAddSettingsActivity)
        }
        findViewById<RecyclerView>(R.id.dialog_channel_setting_group_recycler_view_un_add).apply {
            adapter = mGroupUnAddAdapter
            layoutManager = LinearLayoutManager(this@ChannelAuthorityAddSettingsActivity)
        }
        findViewById<RecyclerView>(R.id.dialog_channel_setting_member_recycler_view_un_add).apply {
            adapter = mMemberUnAddAdapter
            layoutManager =
                LinearLayoutManager(this@ChannelAuthorityAddSettingsActivity)
        }
    }

    override fun startObserve() {
        // Only the added-set request drives handleLoading. The not-added observer below shows no
        // loading state.
        mViewModel.channelMemberRoleResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // Only success results update the UI. For example, a result with 3 members and 2
            // groups sets the labels to "成员 (3)" and "分组 (2)". A null members or server_list keeps
            // the previous list and label for that half.
            it.showSuccess?.let { resultBean ->
                resultBean.data.members?.let { list ->
                    mMemberAdapter.setData(list)
                    findViewById<TextView>(R.id.channel_setting_member_size).text =
                        "成员 (${list.size})"
                }
                resultBean.data.server_list?.let { list ->
                    mGroupAdapter.setData(list)
                    findViewById<TextView>(R.id.channel_setting_group_size).text =
                        "分组 (${list.size})"
                }
            }
        }
        )
        // Handles the not-added set, including search results. Its adapters and labels are the
        // "_un_add" counterparts, and the counts work the same way as in the observer above.
        mViewModel.unAddChannelMemberRoleResult.observe(this, Observer {
            it.showSuccess?.let { resultBean ->
                resultBean.data.members?.let { list ->
                    mMemberUnAddAdapter.setData(list)
                    findViewById<TextView>(R.id.channel_setting_member_size_un_add).text =
                        "成员 (${list.size})"
                }
                resultBean.data.server_list?.let { list ->
                    mGroupUnAddAdapter.setData(list)
                    findViewById<TextView>(R.id.channel_setting_group_size_un_add).text =
                        "分组 (${list.size})"
                }
            }
        })

    }

    /**
     * No other events are handled on this screen.
     */
    override fun handleOtherEvent(event: Any) {

    }

    companion object {
        /**
         * The extra keys "channelEntity" and "server" must match those read by getParcelableExtra
         * in initView. Otherwise the fields stay null and nothing loads.
         */
        fun startActivity(
            context: Context,
            channelEntity: ChannelEntity,
            server: CommunityServerDetailBean
        ) {
            context.startActivity(
                Intent(
                    context,
                    ChannelAuthorityAddSettingsActivity::class.java
                ).apply {
                    putExtra("channelEntity", channelEntity)
                    putExtra("server", server)
                })
        }
    }
}
