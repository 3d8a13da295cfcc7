/*
 * Bottom-sheet dialog that lets the user pick one of four notification levels for a single channel
 * and saves the choice as that channel's message_notice entry in the server's channels_overwrite
 * settings. The server and channel arrive as parcelable arguments, are read in initView, and
 * setupView checks the box that matches the saved value. A click checks its box, builds a
 * tentative copy in mServerSettings and asks CommunityInfoViewModel for an update. startObserve
 * pushes the view model's result into the Rx stream held in delay. On success that stream adopts
 * the copy as mServer and posts it; on error it redraws the boxes from the unchanged mServer.
 */
package com.ralrora.module_community.ui.dialog.channel

import android.os.Bundle
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.community_dialog_channel_setting_notice.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChannelNoticeSettingsDialog : BaseBottomSheetDialog() {

    companion object {
        /**
         * Stores both beans under the keys "server" and "channelEntity", which initView reads
         * back, so the keys must match in both places.
         */
        fun getInstance(
            server: CommunityServerDetailBean,
            channelEntity: ChannelEntity
        ): ChannelNoticeSettingsDialog {
            val dialog = ChannelNoticeSettingsDialog()
            val bundle = Bundle()
            bundle.putParcelable("server", server)
            bundle.putParcelable("channelEntity", channelEntity)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Obtained through Koin's getViewModel on first access, which is either startObserve or a
     * click.
     */
    private val mViewModle by lazy { getViewModel<CommunityInfoViewModel>() }
    /**
     * Last saved server state: replaced only when an update succeeds, and used to restore the
     * check boxes when one fails.
     */
    private var mServer: CommunityServerDetailBean? = null
    private var mChannelEntity: ChannelEntity? = null
    /**
     * Set by the delay stream each time it is subscribed; startObserve forwards view-model results
     * through it.
     */
    private var mEmitter: ObservableEmitter<Any>? = null
    /**
     * Tentative copy that holds the chosen option; it is rebuilt on each click and becomes mServer
     * only on success.
     */
    private var mServerSettings: CommunityServerDetailBean? = null

    override fun startObserve() {
        // Each result becomes a stream event: showSuccess emits one item, and showError fails the
        // stream, which runs its error branch and then resubscribes.
        mViewModle.updateCommunitySettings.observe(this, Observer {
            it.showSuccess?.let {
                mEmitter?.onNext("1")
            }
            it.showError?.let {
                mEmitter?.onError(Throwable("失败了"))
            }
        })
    }

    override fun getLayoutId() = R.layout.community_dialog_channel_setting_notice

    override fun initData() {
    }

    override fun initListener() {
        // The four handlers differ only in the box they check and the message_notice code they
        // send: 3 here, 0 for all, 1 for only-aite and 2 for nothing.
        community_dialog_notice_cb_community_setting.setOnOneClick {
            // Clearing every box and then checking this one leaves exactly one box checked and
            // disabled.
            initCheckBox()
            initCheckBox(communitySetting = true)
            // Each option works on a fresh copy of mServer and its settings, so a failed request
            // leaves mServer unchanged.
            mServerSettings = mServer?.let { it.copy(settings = it.settings?.copy()) }
            // Only this channel's entry is sent. On the copy it is merged into a new map of the
            // saved overrides, so other channels' overrides are kept.
            val channelsOverwrite = HashMap<String, HashMap<String, String>>()
            val item = HashMap<String, String>()
            item["message_notice"] = "3"
            // The boxes are switched before these null checks, so a missing channel id or server
            // id sends nothing and shows no loading.
            val channelId = mChannelEntity?._id ?: return@setOnOneClick
            channelsOverwrite[channelId] = item
            val serverId = mServerSettings?.server_id ?: return@setOnOneClick
            mServerSettings?.settings?.channels_overwrite = HashMap(mServer?.settings?.channels_overwrite ?: hashMapOf()).apply { putAll(channelsOverwrite) }
            // Loading stays visible until the delay stream handles the result in either branch.
            handleLoading(true)
            mViewModle.updateCommunitySetting(
                serviceId = serverId,
                channels_overwrite = channelsOverwrite
            )
        }

        community_dialog_notice_cb_all.setOnOneClick {
            initCheckBox()
            initCheckBox(all = true)
            mServerSettings = mServer?.let { it.copy(settings = it.settings?.copy()) }
            val channelsOverwrite = HashMap<String, HashMap<String, String>>()
            val item = HashMap<String, String>()
            item["message_notice"] = "0"
            val channelId = mChannelEntity?._id ?: return@setOnOneClick
            channelsOverwrite[channelId] = item
            val serverId = mServerSettings?.server_id ?: return@setOnOneClick
            mServerSettings?.settings?.channels_overwrite = HashMap(mServer?.settings?.channels_overwrite ?: hashMapOf()).apply { putAll(channelsOverwrite) }
            handleLoading(true)
            mViewModle.updateCommunitySetting(
                serviceId = serverId,
                channels_overwrite = channelsOverwrite
            )
        }
        community_dialog_notice_cb_only_aite_settings.setOnOneClick {
            initCheckBox()
            initCheckBox(onlyAite = true)
            mServerSettings = mServer?.let { it.copy(settings = it.settings?.copy()) }
            val channelsOverwrite = HashMap<String, HashMap<String, String>>()
            val item = HashMap<String, String>()
            item["message_notice"] = "1"
            val channelId = mChannelEntity?._id ?: return@setOnOneClick
            channelsOverwrite[channelId] = item
            val serverId = mServerSettings?.server_id ?: return@setOnOneClick
            mServerSettings?.settings?.channels_overwrite = HashMap(mServer?.settings?.channels_overwrite ?: hashMapOf()).apply { putAll(channelsOverwrite) }
            handleLoading(true)
            mViewModle.updateCommunitySetting(
                serviceId = serverId,
                channels_overwrite = channelsOverwrite
            )
        }
        community_dialog_notice_cb_noting.setOnOneClick {
            initCheckBox()
            initCheckBox(nothing = true)
            mServerSettings = mServer?.let { it.copy(settings = it.settings?.copy()) }
            val channelsOverwrite = HashMap<String, HashMap<String, String>>()
            val item = HashMap<String, String>()
            item["message_notice"] = "2"
            val channelId = mChannelEntity?._id ?: return@setOnOneClick
            channelsOverwrite[channelId] = item
            val serverId = mServerSettings?.server_id ?: return@setOnOneClick
            mServerSettings?.settings?.channels_overwrite = HashMap(mServer?.settings?.channels_overwrite ?: hashMapOf()).apply { putAll(channelsOverwrite) }
            handleLoading(true)
            mViewModle.updateCommunitySetting(
                serviceId = serverId,
                channels_overwrite = channelsOverwrite
            )
        }
    }

    /**
     * With no arguments every box is unchecked and enabled, which is the reset the click handlers
     * apply before checking one.
     */
    private fun initCheckBox(
        all: Boolean = false,
        onlyAite: Boolean = false,
        nothing: Boolean = false,
        communitySetting: Boolean = false
    ) {
        setChecked(all, onlyAite, nothing, communitySetting)
    }

    override fun initView() {
        // If either argument is missing, setupView is skipped and the boxes keep their state from
        // the layout.
        mServer = arguments?.getParcelable("server")
        mChannelEntity = arguments?.getParcelable("channelEntity")
        val server = mServer
        val channelEntity = mChannelEntity
        if (server != null && channelEntity != null) {
            setupView(server, channelEntity)
        }
    }

    private fun setupView(
        server: CommunityServerDetailBean,
        channelEntity: ChannelEntity
    ) {
        // Example: channels_overwrite is {"c1": {"message_notice": "1"}} and the channel _id is
        // "c1", so messageNotice is "1" and only the only-aite box ends up checked and disabled.
        server.settings?.run {
            channels_overwrite?.run {
                val item = this[channelEntity._id]
                val messageNotice = item?.get("message_notice")
                // The codes match those sent by the click handlers; any other value, or no entry
                // for this channel, leaves the boxes as they are.
                if (messageNotice == "3") {
                    initCheckBox()
                    setChecked(communitySetting = true)
                } else if (messageNotice == "0") {
                    initCheckBox()
                    setChecked(all = true)
                } else if (messageNotice == "1") {
                    initCheckBox()
                    setChecked(onlyAite = true)
                } else if (messageNotice == "2") {
                    initCheckBox()
                    setChecked(nothing = true)

                }
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    private fun setChecked(
        all: Boolean = false,
        onlyAite: Boolean = false,
        nothing: Boolean = false,
        communitySetting: Boolean = false
    ) {

        // Disabling the checked box stops the user from sending the option already in effect
        // again, because a disabled view receives no clicks.
        community_dialog_notice_cb_all.isChecked = all
        community_dialog_notice_cb_all.isEnabled = !all
        community_dialog_notice_cb_only_aite_settings.isChecked = onlyAite
        community_dialog_notice_cb_only_aite_settings.isEnabled = !onlyAite
        community_dialog_notice_cb_noting.isChecked = nothing
        community_dialog_notice_cb_noting.isEnabled = !nothing
        community_dialog_notice_cb_community_setting.isChecked = communitySetting
        community_dialog_notice_cb_community_setting.isEnabled = !communitySetting
    }


    /**
     * Built when the dialog is constructed, so mEmitter is set before any click can trigger an
     * update. After an error the stream is subscribed again, which sets a new mEmitter, so later
     * results from the view model are still delivered.
     */
    val delay = Observable.create<Any> {
        // Each emission passes through a 1 ms delay and is then observed on the main thread, so
        // the branches below can update views.
        mEmitter = it
    }.delay(1, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            handleLoading(false)
            // The tentative copy becomes the saved state, so the next click copies from it and a
            // later failure restores to it.
            mServer = mServerSettings?.copy()
            mServer?.let { EventBusPostManager.postServer(it) }

        }.doOnError {
            // On failure mServer was never replaced, so redrawing from it moves the check back to
            // the saved option.
            handleLoading(false)
            val server = mServer
            val channelEntity = mChannelEntity
            if (server != null && channelEntity != null) {
                setupView(server, channelEntity)
            }
        }.retry().subscribe()

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the stream, so results that arrive after the dialog is destroyed no
        // longer run the success or error branch.
        delay.dispose()
    }
}
