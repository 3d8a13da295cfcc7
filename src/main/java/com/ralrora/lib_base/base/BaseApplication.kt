/*
 * Sets up app-wide state when the process starts and keeps the voice session fields that several
 * screens share. onCreate stores the static instance and initialises MMKV. It then reads the
 * "is_allow_private_user" flag from the "splash" store, and only if that flag is true does it
 * create the Agora RtcEngine through createRtc. A single AgoraEventHandler exists from
 * construction and is handed to the engine. registerEventHandler and removeEventHandler act on
 * that same object, so listeners can be added before or after the engine exists.
 */
package com.ralrora.lib_base.base

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine

open class BaseApplication : Application() {

    override fun onTerminate() {
        super.onTerminate()
        // Releases the engine when the application terminates.
        RtcEngine.destroy()
    }

    companion object {
        /**
         * Stays null until onCreate assigns it. Until then, reading context throws through the !!,
         * and createRtc relies on context being set.
         */
        var _context: BaseApplication? = null
        val context: BaseApplication
            get() = _context!!
    }

    //-------- 声网需要配置的换量-----------------------------------------------------------
    private val APP_ID = "YOUR_AGORA_APP_ID"
    var mCurrentServerId: String? = null
    var mCurrentChannelType: String? = null
    var mCurrentContent: String = ""
    var mLastContent: String = ""
    /**
     * Nullable, so null is a third state distinct from true and false.
     */
    var mCurrentIsJoint: Boolean? = null
    var mInviteMemberListJson: String? = null
    var isInvite: Boolean = false
    var isImService: Boolean = false
    /**
     * 是否团队频道还是私聊频道
     * */
    var voiceType: Int? = 0

    /**
     * 当前语音频道id
     * */
    var voiceServerId: String? = null

    /**
     * 当前语音私聊用户id
     * */
    var voiceFriendId: String? = null

    /**
     * 当前语音下标
     * */
    var voiceCode: Int = 0

    /**
     * 是否闭麦
     * */
    var voiceIsMute: Boolean = false

    /**
     * 是否外放
     * */
    var voiceIsSpeacker: Boolean = false

    var voiceInviteName: String? = null

    var voiceInviteAutohr: String? = null

    var voiceChannelId:String? = null

    var mInviteChannelName: String? = null

    var isRunningMainActivity :Boolean = false
    var isVoice:Boolean  = false
    /**
     * Stays null until createRtc succeeds, so callers of rtcEngine() must handle null.
     */
    private var mRtcEngine: RtcEngine? = null
    /**
     * The one instance passed to RtcEngine.create, which also collects the listeners added through
     * registerEventHandler.
     */
    private val mHandler: AgoraEventHandler = AgoraEventHandler()
    //----------------------------------------------------------------------------------------------

    override fun onCreate() {
        super.onCreate()
        // Set first so that createRtc below can read context.
        _context = this
        MMKV.initialize(this)
        var mm = MMKV.mmkvWithID("splash")
        // Defaults to false when the key is absent. In that case no engine is made here, and
        // rtcEngine() returns null until createRtc is called.
        var isAllow = mm.decodeBool("is_allow_private_user",false)
        if(isAllow) {
            createRtc()
        }
    }

    /**
     * Any exception during creation is logged and rethrown as a RuntimeException carrying the
     * stack trace, so a failed init crashes the caller.
     */
    public fun createRtc(){
        try {
            //初始化 RtcEngine
            mRtcEngine = RtcEngine.create(context, APP_ID, mHandler)
            mRtcEngine?.setLogFile("/storage/emulated/0/Android/data/com.ralrora.wefun/files/agorasdk.log")
            //设置频道场景。频道场景，即直播或通信场景。同一频道内不同频道场景的用户可以互相通话，但是音频的设置会有所不同（例如采样率）。所以，在加入频道前，必须要设置好频道场景。对于同一场景下，不同的用户角色，会有不同的权限，详见 setClientRole。
            mRtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
        } catch (e: Exception) {
            LogUtils.e("语音初始化失败")
            throw RuntimeException(
                "NEED TO check rtc sdk init fatal error\n" +
                        Log.getStackTraceString(e)
            )
        }
    }

    fun rtcEngine(): RtcEngine? {
        return mRtcEngine
    }

    /**
     * Passes the possibly null handler through to mHandler unchanged.
     */
    fun registerEventHandler(handler: EventHandler?) {
        mHandler.addHandler(handler)
    }

    fun removeEventHandler(handler: EventHandler?) {
        mHandler.removeHandler(handler)
    }

}
