/*
 * Entry screen that decides where the app goes on launch. initView first closes a second launcher
 * instance. It then either shows a consent dialog or goes straight to gotoMain. The dialog's
 * confirm callback saves consent in the "splash" MMKV store and runs app-level setup. gotoMain
 * reads the telephone and API_TOKEN values through UserSpUtils and uses ARouter to open the login
 * or home screen, finishing this activity in every branch. The storage and microphone permission
 * methods chain into each other and end in gotoMain once granted, showing a settings dialog on
 * rationale or denial.
 */
package com.ralrora.wefun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.base.BaseActivity
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.wefun.application.ModuleApplication
import com.tencent.mmkv.MMKV

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import org.json.JSONObject

@Route(path = "/main/SplashActivity")
class SplashActivity : BaseActivity(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener {

    /**
     * Separate MMKV store with ID "splash"; the consent flag is read and written here.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID("splash")
    override fun getLayoutResId(): Int {

        return R.layout.activity_main
    }

    override fun initView() {
        // When the app already has a task, for example when the home icon is tapped while the app
        // is in the background, a launcher MAIN intent can create a second instance that is not
        // the task root. Finishing it returns the user to the existing task instead of rerunning
        // the launch flow.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        // The flag defaults to false, so a fresh install or a cleared store shows the consent
        // dialog.
        val isAllowPrivateUser = mmkv.decodeBool("is_allow_private_user", false)
        if (!isAllowPrivateUser) {
            UserPrivateDialog.getInstance()
                .setConfirmCallback {
                    // The flag is stored before setup runs, so the next launch skips the dialog
                    // and goes directly to gotoMain.
                    mmkv.encode("is_allow_private_user", true)
                    BaseApplication.context.createRtc()
                    ModuleApplication.context.initCreat()
                    gotoMain()
                }
                .show(supportFragmentManager, "userprivate")
        } else {
            gotoMain()
        }
    }
    /**
     * Storage is the first step: if it is already granted, the flow moves straight to the
     * microphone step. Otherwise the explanation dialog's confirm button starts the runtime
     * request.
     */
    private fun requestCalendar() {
        //是否能获取权限
        if (PermissionUtils.isGranted(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) {
            checkPermissionMicrophone()

        } else {
            PermissionStoreDialog.getInstance()
                .setConfirmCallback {
                    PermissionUtils.permission(PermissionConstants.STORAGE)
                        .rationale(object : PermissionUtils.OnRationaleListener {
                            // Called when the user has declined before; the ShouldRequest handle
                            // is not invoked here, and the user is shown the go-to-settings dialog
                            // instead.
                            override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                                PermissionGoToSettingsDialog.instance
                                    .show(supportFragmentManager, "PermissionGoToSettingsDialog")
                            }
                        })
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: MutableList<String>) {
                                checkPermissionMicrophone()
                            }

                            override fun onDenied(
                                permissionsDeniedForever: MutableList<String>,
                                permissionsDenied: MutableList<String>
                            ) {
                                PermissionGoToSettingsDialog.instance
                                    .show(supportFragmentManager, "PermissionGoToSettingsDialog")
                            }
                        })
                        .theme(object : PermissionUtils.ThemeCallback {
                            // Makes the transparent helper activity that hosts the system prompt
                            // full screen.
                            override fun onActivityCreate(activity: Activity) {
                                ScreenUtils.setFullScreen(activity)
                            }
                        }).request()
                }
                .show(supportFragmentManager, "PermissionStoreDialog")
        }

    }

    /**
     * Second step of the chain: RECORD_AUDIO and READ_PHONE_STATE must both be granted to reach
     * gotoMain. The request covers the MICROPHONE and PHONE groups together, so one confirmation
     * asks for both.
     */
    internal fun checkPermissionMicrophone() {
        //是否能获取权限
        if (PermissionUtils.isGranted("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE")) {
            gotoMain()
        } else {
            PermissionMicphoneDialog.getInstance()
                .setConfirmCallback {
                    PermissionUtils.permission(
                            PermissionConstants.MICROPHONE,
                            PermissionConstants.PHONE
                        )
                        .rationale(object : PermissionUtils.OnRationaleListener {
                            override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
                                PermissionGoToSettingsDialog.instance
                                    .show(supportFragmentManager, "PermissionGoToSettingsDialog")
                            }
                        })
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: MutableList<String>) {
                                gotoMain()
                            }

                            override fun onDenied(
                                permissionsDeniedForever: MutableList<String>,
                                permissionsDenied: MutableList<String>
                            ) {
                                PermissionGoToSettingsDialog.instance
                                    .show(supportFragmentManager, "PermissionGoToSettingsDialog")
                            }
                        })
                        .theme(object : PermissionUtils.ThemeCallback {
                            override fun onActivityCreate(activity: Activity) {
                                ScreenUtils.setFullScreen(activity)
                            }
                        }).request()
                }
                .show(supportFragmentManager, "PermissionStoreDialog")
        }
    }


    /**
     * Short names of the permissions from PermissionUtils.getPermissions(), one per line. Each
     * entry keeps the text after its last dot, so "android.permission.CAMERA" becomes "CAMERA". An
     * empty list gives an empty string.
     */
    private val permissions = PermissionUtils.getPermissions().let {
        if (it.isEmpty()) {
            ""
        } else {

            val builder = StringBuilder()
            it.forEach { s ->
                builder.append("\n").append(s.substring(s.lastIndexOf('.') + 1))
            }
            // Every entry is prefixed with a newline, so in this non-empty branch the first
            // character is always one. Removing it gives "CAMERA\nRECORD_AUDIO" rather than a
            // leading blank line.
            builder.deleteCharAt(0).toString()
        }
    }

    /**
     * isSuccess is ignored; every message is shown as a long toast.
     */
    private fun showSnackbar(isSuccess: Boolean, msg: String) {
        ToastUtils.showLong(msg)
    }

    /**
     * Routing depends on the stored session. With no telephone, the user is logged out and all
     * stored data is cleared before the login screen opens. With a telephone but no API_TOKEN, the
     * login screen opens and stored data is kept. With both values present, the home screen opens.
     */
    internal fun gotoMain() {

        // The channel lookup sits in a try block, so an exception there is printed and navigation
        // still runs.
        try {
            val channelName = getAppMetaData(this, "CHANNEL_NAME")

            Log.e("当前渠道",channelName)
            val obj = JSONObject()
            if (channelName != null) {
                obj.put("download_channel", channelName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val telephone = UserSpUtils.getString("telephone")
        if (telephone.isNullOrEmpty()) {
            ARouter.getInstance().build("/user/login").navigation()
            UserSpUtils.loginOut()
            UserSpUtils.clearAll()
            finish()
        } else {
            val apiToken = UserSpUtils.getString("API_TOKEN")
            if (apiToken.isNullOrEmpty()) {
                ARouter.getInstance().build("/user/login").navigation()
                finish()
            } else {
                ARouter.getInstance().build("/home/MainActivity").navigation()
                finish()
            }
        }
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    /**
     * False until the first onResume after creation finishes, so that first resume never navigates
     * from here.
     */
    private var isCreate = false

    override fun onResume() {
        super.onResume()
        // Navigation on resume needs RECORD_AUDIO granted and at least one earlier resume. For
        // example, the first resume with the permission granted does nothing, and returning from
        // settings on a later resume calls gotoMain.
        if (
            PermissionUtils.isGranted("android.permission.RECORD_AUDIO") &&
            PermissionUtils.isGranted("android.permission.RECORD_AUDIO") &&
            isCreate
        ) {
            gotoMain()
        }
        isCreate = true
    }

    /**
     * Reads a string value for key from this app's manifest meta-data. Returns null when ctx is
     * null, key is empty, the package is not found, there is no meta-data bundle, or the key has
     * no string value.
     */
    fun getAppMetaData(ctx: Context?, key: String?): String? {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null
        }
        var resultData: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(
                    ctx.packageName,
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return resultData
    }

    /**
     * The emoji listener callbacks are required by the implemented interfaces and do nothing here.
     */
    override fun onEmojiconBackspaceClicked(v: View?) {
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
    }
}
