/*
 * Sets up the app process at start: registers every feature module's Koin definitions, initializes
 * ARouter, and starts the push, Stetho and TBS SDKs only when a stored flag allows it. It keeps a
 * static handle to itself for code that needs an application context. onCreate sets that handle,
 * then Koin, then routing, then the gated SDK setup, and finally registers lifecycle callbacks.
 */
package com.ralrora.wefun.application

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.facebook.stetho.Stetho
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.MyLifecycleHandler
import com.ralrora.lib_im.di.imAppModule
import com.ralrora.module_community.di.communityAppModule
import com.ralrora.module_dynamic.di.dynamicAppModule
import com.ralrora.module_friends.di.friendAppModule
import com.ralrora.module_message.di.messageAppModule
import com.ralrora.module_user.di.userAppModule
import com.tencent.mmkv.MMKV
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.sdk.QbSdk
import com.xiaomi.mipush.sdk.MiPushClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import java.util.ArrayList
import java.util.HashMap

class ModuleApplication : BaseApplication() {

    companion object {
        var _context: ModuleApplication? = null
        /**
         * Throws a NullPointerException if read before onCreate has assigned _context.
         */
        val context: ModuleApplication
            get() = _context!!

        val BASE_SERVER_URL =
            "https://datasink.example/sa?project=production&token=YOUR_ANALYTICS_TOKEN"
    }

    /**
     * Built lazily on first use, which is inside startKoin; the modules reach Koin in this addAll
     * order.
     */
    private val appModule: ArrayList<Module> by lazy {
        val list: ArrayList<Module> = ArrayList()
        list.addAll(messageAppModule)
        list.addAll(userAppModule)
        list.addAll(communityAppModule)
        list.addAll(imAppModule)
        list.addAll(friendAppModule)
        list.addAll(dynamicAppModule)
        list

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any initialization so startup code that reads context gets this
        // instance.
        _context = this
        startKoin {
            androidContext(this@ModuleApplication)
            modules(appModule)
        }
        val config = LogUtils.getConfig()
        config.isLogSwitch = true

        ARouter.init(this)

        // Reads the "splash" MMKV store with a default of false, so a fresh install with no stored
        // value skips initCreat.
        if (MMKV.mmkvWithID("splash")
                .decodeBool("is_allow_private_user", false)
        ) {
            initCreat()
        }

        registerActivityLifecycleCallbacks(MyLifecycleHandler())
        config.isLogSwitch = false
    }

    fun initCreat() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        MiPushClient.getRegId(getApplicationContext());
        Stetho.initializeWithDefaults(this)
        val map: HashMap<String, Any> = HashMap()
        // These settings go to QbSdk through initTbsSettings, here the last step of initCreat.
        map[TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER] = true
        map[TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE] = true
        QbSdk.initTbsSettings(map)
    }

}
