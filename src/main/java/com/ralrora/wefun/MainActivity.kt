/*
 * On start, the screen flags itself as running in BaseApplication, starts ImService, binds the
 * push alias and shows the message tab. The first showTab call creates every tab's fragment from
 * tabPaths into main_container, and later calls only toggle show/hide. From then on, the radio
 * group and showTab keep each other in step. EventBus events arrive through handleOtherEvent,
 * which signs in with QQ, updates the message badge or opens a voice call screen.
 */
package com.ralrora.wefun

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import cn.jpush.android.api.JPushInterface
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.path.CommunityArouterPath
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_app.path.DynamicArouterPath
import com.ralrora.lib_app.path.MakeFriendsArouterPath
import com.ralrora.lib_app.path.MessageArouterPath
import com.ralrora.lib_app.path.RouterPath
import com.ralrora.lib_app.path.UserArouterPath
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.MyLifecycleHandler
import com.ralrora.lib_im.ImService
import com.ralrora.lib_jpush.TagAliasOperatorHelper
import com.ralrora.lib_model.common.bean.ChatMessageUnReadCountEvent
import com.ralrora.lib_model.event.VoiceEvent
import com.ralrora.lib_model.user.model.event.LoginQQEvent
import com.ralrora.lib_model.user.model.event.LoginQQEventSuccess
import com.ralrora.lib_share.ShareLoginInstance
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_home.*

/**
 * 首页: hosts the tab fragments by route, keeps the IM connection running while signed in and binds the push alias
 * to the signed-in user.
 */
@Route(path = RouterPath.MainActivity)
class MainActivity : BaseAppVMActivity() {

    // The linked map keeps this insertion order for creating and adding fragments, and each route
    // path doubles as its fragment's tag.
    private val tabPaths = linkedMapOf(
        R.id.main_tab_message to MessageArouterPath.Main,
        R.id.main_tab_community to CommunityArouterPath.Main,
        R.id.main_tab_make_friends to MakeFriendsArouterPath.Main,
        R.id.main_tab_dynamic to DynamicArouterPath.Main,
        R.id.main_tab_mine to UserArouterPath.Main
    )
    // Filled once by showTab. A tab whose route gave no fragment is stored as null, so it is
    // skipped afterwards and never retried.
    private val fragments = HashMap<Int, Fragment?>()

    override fun getLayoutResId(): Int = R.layout.activity_home

    override fun initView(savedInstanceState: Bundle?) {
        // Stays true while this activity exists; onDestroy clears it.
        BaseApplication.context.isRunningMainActivity = true
        startService(Intent(this, ImService::class.java))
        UserSpUtils.getLoginUserBeanNull()?.let {
            // With no signed-in user, no alias is set. The post-increment gives each alias request
            // its own sequence number, which JPush returns with its result.
            JPushInterface.setAlias(this, TagAliasOperatorHelper.sequence++, it.vip_id)
        }
        // The first showTab call also builds the fragments of all other tabs.
        showTab(R.id.main_tab_message)
    }

    override fun initListener() {
        // A checked id that is not a key of tabPaths makes showTab hide every fragment.
        main_tab_group.setOnCheckedChangeListener { _, checkedId -> showTab(checkedId) }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    /**
     * Shows the tab's fragment and hides the others. The tabs' fragments are created by their routes when the screen
     * starts (the tabs are switched by show/hide), so each loads what it loads at start; a tab whose route has no
     * fragment stays empty.
     */
    private fun showTab(tabId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Creation happens only while the map is empty. A fragment already in the manager under
        // the route tag is reused instead of being added a second time.
        if (fragments.isEmpty()) tabPaths.forEach { (id, path) ->
            supportFragmentManager.findFragmentByTag(path)?.let { fragments[id] = it; return@forEach }
            val postcard = ARouter.getInstance().build(path)
            // the make-friends tab is a web page (JsWebFragment) on MAKEFRIENDS_BASE_URL
            if (id == R.id.main_tab_make_friends) postcard.withString("url", ConstantUtils.MAKEFRIENDS_BASE_URL)
            // navigation() returns an untyped object, so a route that does not lead to a Fragment
            // gives null here.
            val fragment = postcard.navigation() as? Fragment
            fragments[id] = fragment
            fragment?.let { transaction.add(R.id.main_container, it, path) }
        }
        fragments.forEach { (id, fragment) -> fragment?.let { if (id == tabId) transaction.show(it) else transaction.hide(it) } }
        // The commit still goes through after the state has been saved, though the change may then
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
        // When showTab was called from the listener, the button is already checked, so check is
        // skipped and the listener is not fired again.
        if (main_tab_group.checkedRadioButtonId != tabId) main_tab_group.check(tabId)
    }

    override fun handleOtherEvent(event: Any) {
        // the "Me" tab's account binding asks for a QQ sign-in, which needs an activity; the dialog waits for its token
        if (event is LoginQQEvent) {
            ShareLoginInstance.instance.QQlogin(this) { EventBus.getDefault().post(LoginQQEventSuccess(it.access_token)) }
        }
        if (event is ChatMessageUnReadCountEvent) {
            main_tab_message_unread.visibility = if (event.count > 0) View.VISIBLE else View.GONE
            // With a count of 120, the badge shows "99+"; the text is set even while the badge is
            // hidden.
            main_tab_message_unread.text = if (event.count > 99) "99+" else event.count.toString()
        }
        // 语音邀请（在线时由 ImService 收到）：不在语音中、没有待接的邀请时打开通话页，同 MyReceiver 对推送的处理
        // （应用在后台时，私聊通话页为锁屏上也显示的 /voice/private_lock）
        if (event is VoiceEvent.VoiceInviteEvent) {
            val data = event.data ?: return
            val app = BaseApplication.context
            // isInvite is set before navigating and this handler never clears it, so later invites
            // are dropped while it or isVoice is true.
            if (app.isInvite || app.isVoice) return
            app.isInvite = true
            // Here the private channel type is the string "4", unlike the integer 4 compared in
            // ChatItemHolder.
            val isPrivate = data.invite_info.channel_type == "4"
            val privateRoute = if (MyLifecycleHandler.isApplicationInForeground()) "/voice/private" else "/voice/private_lock"
            val postcard = ARouter.getInstance().build(if (isPrivate) privateRoute else "/voice/group")
                .withString("channel_id", data.invite_info.channel_id)
                .withString("server_id", data.invite_info.server_id)
                .withString("invite_author", data.invitor.avatar)
                .withInt("code", 0)
            // Private calls carry the inviter's id and nickname. Group calls pass the channel name
            // as both invite_name and invite_channel_name.
            if (isPrivate) postcard.withString("invite_id", data.invitor._id).withString("invite_name", data.invitor.nickname)
            else postcard.withString("invite_name", data.invite_info.channel_name)
                .withString("invite_channel_name", data.invite_info.channel_name)
            postcard.navigation()
        }
    }

    override fun onDestroy() {
        BaseApplication.context.isRunningMainActivity = false
        super.onDestroy()
    }
}
