/*
 * Shows the signed-in user's profile page. It has a header, an account balance and a list of
 * entries that open settings dialogs, other screens or routed pages. Stored user data fills the
 * header first. onResume then reloads the stored login bean and asks UserViewModel for settings,
 * balance and an update check, and the observers registered in startObserve apply those results to
 * views and fields. Logging out runs local cleanup in loginOut, then a server call whose success
 * wipes stored data and opens LoginActivity. The click handlers read mUserSettings and
 * mUserLoginBean, so dialogs open with whatever values the observers last stored.
 */
package com.ralrora.module_user.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.MineItemView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_im.event.LoginOutEvent
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_jpush.TagAliasOperatorHelper
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.lib_model.user.model.event.LoginQQEvent
import com.ralrora.lib_share.ShareLoginInstance
import com.ralrora.module_user.R
import com.ralrora.module_user.ui.dialog.BindAccountDialog
import com.ralrora.module_user.ui.dialog.ClearCatchDialog
import com.ralrora.module_user.ui.dialog.ModifyStatusDialog
import com.ralrora.module_user.ui.dialog.NotifySettingsDialog
import com.ralrora.module_user.ui.dialog.QuitLoginDialog
import com.ralrora.module_user.ui.dialog.UserPrivateSettingsDialog
import com.ralrora.module_user.viewmodel.LoginOutViewModel
import com.ralrora.module_user.viewmodel.UserViewModel

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ARouter builds this fragment from this path.
 */
@Route(path = "/user/main")
class MineFragment : BaseAppVMFragment<BaseAppViewModel>() {

    /**
     * Replaced each time the status entry is clicked, so it refers to the dialog most recently
     * shown.
     */
    private var mModifyDialog: ModifyStatusDialog? = null
    /**
     * Starts from storage and can be null. Each successful userSettingResult replaces it, and it
     * is handed to the privacy and notification dialogs.
     */
    private var mUserSettings: UserSettingsBean? = UserSpUtils.getLoginUserSettingsBean()
    /**
     * Drives setupHeader and the status dialog. onResume rereads it from storage, and
     * userInfoResult replaces it.
     */
    private var mUserLoginBean: LoginUserBean = UserSpUtils.getLoginUserBean()
    /**
     * Read once when the fragment is constructed and used only by initData. Nothing refreshes it
     * afterwards.
     */
    private val mUserData = UserSpUtils.getLoginUserBean()
    private val mLoginOutViewModel by viewModel<LoginOutViewModel>()
    val mUserViewModel by viewModel<UserViewModel>()

    companion object{

        private const val CONGZHI_TEST_URL = "https://h5.app.example/recharge"

        private const val CONGZHI_ONLINE_URL = "https://h5.app.example/recharge"

        // Picked once, when the companion object is initialized, from ConstantUtils.DEBUG.
        var CHONGZHI_BASE_URL = if(ConstantUtils.DEBUG) CONGZHI_TEST_URL else CONGZHI_ONLINE_URL

    }

    override fun getLayoutResId() = R.layout.user_fragment_mine

    override fun initView() {
        // Initialized here, before any click can reach QQ logout or the activity-result forwarding
        // below.
        ShareLoginInstance.instance.init(requireContext())
    }

    override fun initListener() {



        requireView().findViewById<TextView>(R.id.login_out).setOnOneClick {

            // Confirming the dialog runs loginOut. The two strings set below are only the dialog's
            // title texts.
            QuitLoginDialog.getInstance{
                loginOut()
            }.setTitle("确认要退出登录吗？","人类永远抵抗不了愿意陪Ta打游戏的人")
                    .setSureStr("退出登录")
                    .show(childFragmentManager,"QuitLoginDialog")

        }

        requireView().findViewById<ConstraintLayout>(R.id.home_mine_info).setOnOneClick {
            ModifyUserInfoActivity.startActivity(requireContext())
        }

        requireView().findViewById<MineItemView>(R.id.bind_account).setOnOneClick {

            BindAccountDialog.getInstance().apply {
                // Binding QQ is not done here. The callback only posts LoginQQEvent for whatever
                // subscriber handles it.
                setBindQQcallback {
                    EventBus.getDefault().post(LoginQQEvent())
                }
            }.show(childFragmentManager, "BindAccountDialog")

        }

        requireView().findViewById<MineItemView>(R.id.private_settings).setOnOneClick {

            UserPrivateSettingsDialog.getInstance(mUserSettings)
                .show(childFragmentManager, "UserPrivateSettingsDialog")
        }

        requireView().findViewById<MineItemView>(R.id.notify_settings).setOnOneClick {
            NotifySettingsDialog.getInstance(mUserSettings).show(childFragmentManager, "notify_settings")
        }

        requireView().findViewById<MineItemView>(R.id.about_settings).setOnOneClick {
            activity?.let { AboutOurActivity.startActivity(it) }
        }

        requireView().findViewById<MineItemView>(R.id.feedback).setOnOneClick {
            FeedBackActivity.startActivity(requireContext())
        }

        requireView().findViewById<MineItemView>(R.id.dynamic_collect).setOnOneClick {
            ARouter.getInstance().build("/dynamic/DynamicCollectActivity").navigation()
        }

        requireView().findViewById<MineItemView>(R.id.my_dynamic).setOnOneClick {
            ARouter.getInstance().build("/dynamic/DynamicMineActivity").navigation()
        }

        requireView().findViewById<MineItemView>(R.id.my_hisotry).setOnOneClick {
            ARouter.getInstance().build("/dynamic/DynamicHistoryActivity").navigation()
        }

        requireView().findViewById<MineItemView>(R.id.mine_status).setOnOneClick {
            // The dialog opens at the current status, or "1" when the bean has none. A picked
            // status goes to updateUserStatus, and its success refetches user info so the header
            // updates.
            mModifyDialog = ModifyStatusDialog.getInstance(mUserLoginBean.online_status ?: "1")
                .setStatusClickCallBack { mUserViewModel.updateUserStatus(it) }
            mModifyDialog?.show(childFragmentManager, "ModifyStatusDialog")
        }

        requireView().findViewById<MineItemView>(R.id.clear_cache).setOnOneClick {
            ClearCatchDialog.getInstance().setSureCallback {
                showProgressDialog()
                // Clearing runs two seconds after confirmation. setupHeader calls requireView,
                // which throws once the view is gone, so the null check skips it then.
                Handler().postDelayed({
                    CacheDiskStaticUtils.clear()
                    if (view != null) setupHeader()
                    dismissProgressDialog()
                }, 2000L)
            }.show(childFragmentManager, "ClearCatchDialog")
        }


        requireView().findViewById<TextView>(R.id.tvCz).setOnOneClick {

            // The stored API_TOKEN is appended as a query parameter. If none is stored, the URL
            // ends in "?token=".
            ARouter.getInstance().build("/web/web")
                .withString("url", CHONGZHI_BASE_URL+"?token="+(UserSpUtils.getString("API_TOKEN") ?: "")) .navigation()

        }


        requireView().findViewById<TextView>(R.id.cancellation).setOnClickListener {
                QuitLoginDialog.getInstance{

                    // Confirming asks the server to delete the account. The cancellation observer
                    // then shows a toast and runs loginOut.
                    mUserViewModel.getCancellation()

                }.setTitle("是否确定注销您的账号，账号注销后，不可恢复。", "")
                    .setSureStr("注销账号")
                    .show(childFragmentManager,"cancellation")
        }

    }

    /**
     * Posts the logout event, drops the push alias, logs out of QQ, clears the stored login and
     * unread counts, then calls the server. The server's answer is handled in startObserve.
     */
    fun loginOut() {
        EventBus.getDefault().post(LoginOutEvent())
        // The post-increment passes the current sequence number and then advances it, so each
        // alias request gets a new number.
        JPushInterface.deleteAlias(activity, TagAliasOperatorHelper.sequence++)
        ShareLoginInstance.instance.QQlogout(requireContext())
        UserSpUtils.loginOut()
        AckUnReadHelper.getInstance().clearUnReadAll()
        mLoginOutViewModel.loginOut(BaseApplication.context)
    }

    /**
     * Uses the mUserData snapshot. The later setupHeader in onResume overwrites these views from
     * mUserLoginBean, adding the "#" prefix and the status.
     */
    override fun initData() {
        requireView().findViewById<HeaderView>(R.id.home_mine_img_header).apply {
            // A null avatar becomes an empty string inside the one-element array.
            setImageUrl(arrayOf(mUserData.avatar?:""))
        }
        requireView().findViewById<TextView>(R.id.home_mine_txt_name).apply {
            text = mUserData.nickname
        }

        requireView().findViewById<TextView>(R.id.home_mine_txt_no).apply {
            text = mUserData.mark
        }
    }

    override fun startObserve() {
        with(mLoginOutViewModel) {
            // Tied to the fragment's lifecycle. Every emission updates the loading state; only a
            // success clears the cache, posts the event, wipes stored data, opens login and
            // finishes the host activity.
            getLoginOutResult().observe(this@MineFragment, Observer {
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    CacheDiskStaticUtils.clear()
                    EventBus.getDefault().post(LoginOutEvent())
                    UserSpUtils.clearAll()
                    LoginActivity.startActivity(requireContext())
                    activity?.finish()
                }
            })
        }
        with(mUserViewModel) {
            userSettingResult.observe(this@MineFragment, Observer {
                it.showSuccess?.let {
                    // Saved before the field is assigned, so storage and the field hold the same
                    // settings.
                    UserSpUtils.saveUserSettings(it)
                    mUserSettings = it
                }
            })

            userInfoResult.observe(this@MineFragment, Observer {
                it.showSuccess?.let {
                    mUserLoginBean = it
                    setupHeader()

                }
            })

            userAmount.observe(this@MineFragment, Observer {

                // Only entries with account_type "0" write to tvAmount. If several match, the last
                // one wins; if none match, the text is left unchanged.
                it.showSuccess?.let { amounts ->

                   for(i in amounts){
                        if(i.account_type == "0"){
                            requireView().findViewById<TextView>(R.id.tvAmount).text = i.amount.toString()+""
                        }
                   }

                }

            })

            cancellation.observe(this@MineFragment, Observer {

                    it.showSuccess?.let{

                        ToastUtils.showShort("注销成功")
                        loginOut();

                    }


            })


            // A success refetches both user info and settings. An error string is shown as a
            // toast.
            updateUserStatusResult.observe(this@MineFragment, Observer {
                it.showSuccess?.let {
                    mUserViewModel.getUserInfo()
                    mUserViewModel.getUserSettings()
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            })

            updateCheckResult.observe(this@MineFragment, Observer {
                it.showSuccess?.let { updateBean ->
                    if (updateBean.content.isNullOrEmpty()) return@Observer
                    // This is the last version already shown. For example, stored "2.1" and a
                    // non-forced "2.1" shows nothing. A "2.2" shows the dialog once, then "2.2" is
                    // stored.
                    val version = UserSpUtils.getString("update_version") ?: ""
                    // Prompt for a version not yet announced, or always when the update is forced
                    if (version != updateBean.version || updateBean.is_force_update == 1) {
                        val b = AlertDialog.Builder(requireContext())
                        b.setTitle("检查更新")
                        b.setMessage(updateBean.content)
                        // Opens the store page for this app's package. If no activity can handle
                        // the market URI, startActivity throws, and the catch shows a toast
                        // instead.
                        b.setNegativeButton("更新") { _: DialogInterface?, _: Int ->
                            try {
                                val uri: Uri = Uri.parse("market://details?id=" + context?.packageName)
                                val it = Intent(Intent.ACTION_VIEW, uri)
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(it)
                            } catch (e: Exception) {
                                Toast.makeText(
                                    requireContext(),
                                    "您的系统中没有安装应用市场",
                                    Toast.LENGTH_SHORT
                                ).show()
                                e.printStackTrace()
                            }
                        }
                        if (updateBean.is_force_update == 1) {
                            // With a forced update, back presses and outside touches do not close
                            // the dialog.
                            b.setCancelable(false)
                        }
                        b.show()
                    }
                    // Stored whether or not the user acts, so a non-forced version prompts only
                    // once.
                    updateBean.version?.let {
                        UserSpUtils.putString("update_version", it)
                    }
                }
            })

        }
    }

    /**
     * Reads mUserLoginBean, so assign it before calling. It needs a live view, a null avatar
     * becomes "", and a null status becomes "1".
     */
    fun setupHeader() {
        requireView().findViewById<HeaderView>(R.id.home_mine_img_header).apply {
            setMessageUrl(
                mUserLoginBean.avatar?:"",
                mUserLoginBean.vip_id
            )
        }
        requireView().findViewById<TextView>(R.id.home_mine_txt_name).apply {
            text = mUserLoginBean.nickname
        }

        requireView().findViewById<TextView>(R.id.home_mine_txt_no).apply {
            text = "#" + mUserLoginBean.mark
        }


        requireView().findViewById<MineItemView>(R.id.mine_status).apply {
            setRightStatus(mUserLoginBean.online_status ?: "1")
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onResume does not run when a fragment is merely shown again, so settings are refetched
        // here instead.
        if (!hidden) {
            mUserViewModel.getUserSettings()
        }
    }

    override fun onHandleConnected(netfworkType: NetworkUtils.NetworkType?) {
    }

    override fun onHandleDisconnected() {
    }

    override fun onResume() {
        super.onResume()
        mUserViewModel.checkUpdate()
        // Reloaded from storage before setupHeader, so the header shows stored data at once. The
        // network results arrive later through the observers.
        mUserLoginBean = UserSpUtils.getLoginUserBean()
        mUserViewModel.getUserSettings()
        mUserViewModel.getUserAmount()
        setupHeader()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that carry data go to the QQ handler. super runs in every case.
        data?.let {
            ShareLoginInstance.instance.QqActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
