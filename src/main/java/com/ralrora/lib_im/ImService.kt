/*
 * Keeps one WebSocket per running service. onCreate registers on EventBus for send requests, the
 * first onStartCommand sets running and calls connect, and onDestroy clears running, cancels
 * pending work and closes the socket. OkHttp calls the listener on its own threads; the listener
 * parses there and hands every post, flag change and reconnect to the main-thread handler. socket
 * tells the live connection from stale ones, and running stops any further connect.
 * BaseApplication.context.isImService is true from a successful open until the next failure or
 * onDestroy.
 */
package com.ralrora.lib_im

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_im.event.AddRoleEvent
import com.ralrora.lib_im.event.ChannelUpdateEvent
import com.ralrora.lib_im.event.DeleteEvent
import com.ralrora.lib_im.event.DeleteRoleEvent
import com.ralrora.lib_im.event.FriendApplyEvent
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_im.event.ImServiceConnected
import com.ralrora.lib_im.event.InviteMemberEvent
import com.ralrora.lib_im.event.LoginClientsEvent
import com.ralrora.lib_im.event.RoleUpdateEvent
import com.ralrora.lib_im.event.SelfPermUpdateResult
import com.ralrora.lib_im.event.ServerDeleteEvent
import com.ralrora.lib_im.event.UpdateMessageEvent
import com.ralrora.lib_im.event.VoiceBanEvent
import com.ralrora.lib_im.event.VoiceOtherAcceptEvent
import com.ralrora.lib_model.event.LoginOtherClientsEvent
import com.ralrora.lib_model.event.LoginOutClientsEvent
import com.ralrora.lib_model.event.LoginPushPhoneStatus
import com.ralrora.lib_model.event.VoiceEvent
import com.ralrora.lib_model.im.event.VipStatusEvent
import com.ralrora.lib_model.im.model.bean.ChannelCreateBean
import com.ralrora.lib_model.im.model.bean.LeaveChatGroupEvent
import com.ralrora.lib_model.im.model.bean.MemberChangeEvent
import com.ralrora.lib_model.im.model.bean.UpdateCommunityRoleEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述: im服务 - the app's live connection to the server while signed in (started by the main screen, stopped by the
 * login screen). It opens a WebSocket to ConstantUtils.SOCKET_BASE_URL with the session's API_TOKEN, turns each
 * envelope the server sends ({"event": name, "id": .., "data": ..}) into the EventBus event the screens handle, and
 * reconnects after a drop while it runs. What the screens ask the server over it (the account's other clients, signing
 * them out, keeping the phone quiet while they are signed in) it sends as such envelopes too.
 */
class ImService : Service() {

    private val gson = Gson()
    /**
     * EventBus posts, the isImService flag and reconnects all go through this handler, so connect
     * always runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    /**
     * Replaced on each connect and compared in onFailure to tell a stale socket from the live one.
     */
    private var socket: WebSocket? = null
    private var running = false

    /** Envelope event name -> what is posted for it. */
    private val events: Map<String, (String) -> Any?> = mapOf(
        "message" to { json -> ImMessageEvent(json) },
        "message_delete" to { json -> gson.fromJson(json, DeleteEvent::class.java) },
        "message_update" to { json -> gson.fromJson(json, UpdateMessageEvent::class.java) },
        "relationship_add" to { json -> gson.fromJson(json, FriendApplyEvent::class.java) },
        "relationship_agree" to { json -> gson.fromJson(json, FriendApplySuccessEvent::class.java) },
        "vip_status" to { json -> gson.fromJson(json, VipStatusEvent::class.java) },
        "login_clients" to { json -> gson.fromJson(json, LoginClientsEvent::class.java).data },
        "channel_create" to { json -> gson.fromJson(json, ChannelCreateBean::class.java) },
        "channel_update" to { json -> gson.fromJson(json, ChannelUpdateEvent::class.java) },
        "group_leave" to { json -> gson.fromJson(json, LeaveChatGroupEvent::class.java) },
        "member_change" to { json -> gson.fromJson(json, MemberChangeEvent::class.java) },
        "member_invite" to { json -> gson.fromJson(json, InviteMemberEvent::class.java) },
        "server_role_update" to { json -> gson.fromJson(json, UpdateCommunityRoleEvent::class.java) },
        "role_create" to { json -> gson.fromJson(json, AddRoleEvent::class.java) },
        "role_update" to { json -> gson.fromJson(json, RoleUpdateEvent::class.java) },
        "role_delete" to { json -> gson.fromJson(json, DeleteRoleEvent::class.java) },
        "self_perm_update" to { json -> gson.fromJson(json, SelfPermUpdateResult::class.java) },
        "server_delete" to { json -> gson.fromJson(json, ServerDeleteEvent::class.java) },
        "voice_create" to { json -> gson.fromJson(json, VoiceEvent.VoiceCreateEvent::class.java) },
        "voice_delete" to { json -> gson.fromJson(json, VoiceEvent.VoiceDeleteEvent::class.java) },
        "voice_reject" to { json -> gson.fromJson(json, VoiceEvent.VoiceRejectEvent::class.java) },
        "voice_invite" to { json -> gson.fromJson(json, VoiceEvent.VoiceInviteEvent::class.java) },
        "voice_invite_cancel" to { json -> gson.fromJson(json, VoiceEvent.VoiceInviteCancelEvent::class.java) },
        "voice_accept" to { VoiceOtherAcceptEvent() },
        "voice_ban" to { json -> gson.fromJson(json, VoiceBanEvent::class.java) }
    )

    /**
     * Started only, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    /**
     * With no socket yet, the request is dropped. The id is the current time in milliseconds, as
     * text.
     */
    private fun send(event: String, data: Any? = null) {
        socket?.send(gson.toJson(mapOf("event" to event, "id" to System.currentTimeMillis().toString(), "data" to data)))
    }

    @Subscribe
    fun onLoginOtherClients(event: LoginOtherClientsEvent) = send("login_clients")

    @Subscribe
    fun onLoginOutClients(event: LoginOutClientsEvent) = send("logout_clients")

    @Subscribe
    fun onLoginPushPhoneStatus(event: LoginPushPhoneStatus) = send("login_push_status", mapOf("status" to event.status))

    /**
     * START_STICKY lets the system recreate the service after killing it; the new instance starts
     * with running false and connects again. Further starts while running open no second socket.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!running) {
            running = true
            connect()
        }
        return START_STICKY
    }

    private fun connect() {
        val token = UserSpUtils.getString("API_TOKEN")
        // Returns with no socket and no retry scheduled when the service is stopping or no token
        // is stored.
        if (!running || token.isNullOrEmpty()) return
        val request = Request.Builder().url("ws://${ConstantUtils.SOCKET_BASE_URL}/socket")
            .header("Auth-Token", token).build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The flag is set before ImServiceConnected is posted, so subscribers already see
                // it true.
                handler.post {
                    BaseApplication.context.isImService = true
                    EventBus.getDefault().post(ImServiceConnected())
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // A missing event field gives a null name, which maps to no parser.
                val name = JsonParser.parseString(text).asJsonObject.get("event")?.asString
                val event = events[name]?.invoke(text) ?: return
                // Parsing stays on the socket thread; only the post moves to the main thread.
                handler.post { EventBus.getDefault().post(event) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // 断线重连
                handler.post { BaseApplication.context.isImService = false }
                // The check runs when the delay ends. After onDestroy, socket is null, and a
                // failure of an older socket starts no second chain. Each failed attempt schedules
                // the next, so retries repeat every 3 s while running.
                handler.postDelayed({ if (socket === webSocket) connect() }, RECONNECT_DELAY)
            }
        })
    }

    override fun onDestroy() {
        // Unregistered first, so no new send requests are delivered during teardown.
        EventBus.getDefault().unregister(this)
        running = false
        // Drops pending reconnects, and also received events not yet posted.
        handler.removeCallbacksAndMessages(null)
        // Normal closure code. socket is cleared next, so a late failure of this socket starts no
        // reconnect.
        socket?.close(1000, null)
        socket = null
        BaseApplication.context.isImService = false
        EventBus.getDefault().post(ImServiceStopEvent())
        super.onDestroy()
    }

    companion object {
        /**
         * Milliseconds between a failure and the next connect attempt.
         */
        private const val RECONNECT_DELAY = 3000L
    }
}
