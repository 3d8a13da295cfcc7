/*
 * Shows a screen for forwarding a dynamic post with an added message, either to a community
 * channel or, depending on isType, to a friend or a group chat. Route extras are first copied into
 * the public fields, and initView then chooses the header layout from isType and fills the
 * previews of the post and of the target server. initListener wires the keyboard and emoji panel
 * switching, a live character counter and the release button, which sends the forward through the
 * view model. startObserve handles the outcome: an error is shown as a toast and a success closes
 * the screen.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.emoji.BottomEmojiInputNumberView
import com.ralrora.lib_app.view.emoji.EmojiInputEditTextView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.friend.model.bean.GroupListEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicForwordVideModel
import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity implements the two emoji fragment listener interfaces, and their callbacks insert
 * or delete text in the forward input.
 */
@Route(path = "/dynamic/ForwordCommunityActivity")
class ForwordCommunityActivity : BaseAppVMActivity(),
    EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Server whose icon and name fill the community preview; setupChannel does nothing when it is
     * null.
     */
    @Autowired(name = "server_data")
    @JvmField
    var mServerData: CommunityServerDetailBean? = null

    /**
     * Target channel: its name is shown under the server, and its id is sent as the target for
     * isType "0" and "1".
     */
    @Autowired(name = "channel_data")
    @JvmField
    var mChannelData: ChannelEntity? = null

    /**
     * Group chat target; only its server_id is used, as the target id when isType is "2".
     */
    @Autowired(name = "group_data")
    @JvmField
    var mGroupData: GroupListEntity? = null

    /**
     * Friend whose id is passed as the last argument of every forward request, or null when
     * absent.
     */
    @Autowired(name = "friend_data")
    @JvmField
    var mFriendData: FriendInfoEntity? = null

    /**
     * Selects the forward mode for both the header layout and the release request; injection
     * replaces the default "0" with whatever the isType extra holds, null included.
     */
    @Autowired
    @JvmField
    var isType: String? = "0"

    /**
     * The post being forwarded; when it or its _id is null, the release button sends nothing.
     */
    @Autowired(name = "dynamic_data")
    @JvmField
    var mDynamicData: DynamicEntity? = null

    /**
     * Koin-provided view model that performs the forward request and publishes the outcome in
     * forwordResult.
     */
    private val mViewModel by viewModel<DynamicForwordVideModel>()
    /**
     * Kept as a field so the fragment placed in the emoji container is this single instance.
     */
    private val mEmojiconsFragment = EmojiconsFragment()

    override fun initView(savedInstanceState: Bundle?) {
        // commitNow attaches the emoji fragment synchronously, so it is in place before the rest
        // of setup runs.
        var mTransaction = supportFragmentManager.beginTransaction()
        mTransaction.replace(R.id.emoji_fragment, mEmojiconsFragment)
        mTransaction.commitNow()
        // Logs every injected value plus the raw friend_data extra, so the injected field can be
        // compared with the intent.
        LogUtils.e(
            mServerData,
            mChannelData,
            mGroupData,
            mFriendData,
            mDynamicData,
            intent.getParcelableExtra<Parcelable>("friend_data")
        )
        // Mode "0" shows the community preview group and hides the single name label, while "1"
        // and "2" do the reverse and set the label text; any other value, null included, leaves
        // the layout as inflated.
        when(isType){
            "0" -> {
                findViewById<TextView>(R.id.txt_forword).text = "转发至"
                findViewById<Group>(R.id.group_community).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_forword_name).visibility = View.GONE
            }
            "1" -> {
                findViewById<TextView>(R.id.txt_forword_name).text = "转发至好友"
                findViewById<Group>(R.id.group_community).visibility =View.GONE
                findViewById<TextView>(R.id.txt_forword_name).visibility = View.VISIBLE
            }
            "2" -> {
                findViewById<Group>(R.id.group_community).visibility =View.GONE
                findViewById<TextView>(R.id.txt_forword_name).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_forword_name).text ="转发至群聊"
            }
        }

        // Both previews are filled whatever the mode, and each returns without doing anything when
        // its data is null.
        setupDynamic()
        setupChannel()
    }

    override fun initData() {
    }

    private fun setupChannel() {
        // A null icon is passed on as an empty string, and a null channel leaves the channel text
        // empty.
        mServerData?.let {
            ImageLoader.loadIcon(
                this,
                it.server_icon ?: "",
                findViewById(R.id.img_community_icon)
            )
            findViewById<TextView>(R.id.txt_community_name).text = it.server_name
            findViewById<TextView>(R.id.txt_community_channel).text = mChannelData?.channel_name

        }
    }

    private fun setupDynamic() {
        mDynamicData?.let {
            // Only the first image is shown, prefixed with ConstantUtils.IMAGE_PATH; when the
            // images are null or empty, the preview image is left untouched.
            if (!it.images.isNullOrEmpty()) {
                ImageLoader.displayImage(
                    this,
                    ConstantUtils.IMAGE_PATH + it.images!!.first(),
                    findViewById<RCImageView>(R.id.img_community_icon_replay),
                )
            }
            findViewById<TextView>(R.id.txt_comment_content).text = it.title
            // The play overlay is shown only for type "2" and hidden for every other type,
            // including null.
            if (it.type == "2") {
                findViewById<ImageView>(R.id.img_go_play).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.img_go_play).visibility = View.GONE
            }
        }
    }

    override fun initListener() {
        // Attaches keyboard tracking to the panel root, then lets the emoji view toggle between
        // the soft keyboard and the emoji panel with the forward input as the focus view.
        KeyboardUtil.attach(this, findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
        KPSwitchConflictUtil.attach(
            findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root),
            findViewById<BottomEmojiInputNumberView>(
                R.id.keybord_edittext
            ).getEmojiView(), findViewById<EmojiInputEditTextView>(R.id.edit_input_forword),
        )
        findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Reads the whole field length instead of the callback's count, so the counter always
            // shows the total; String length counts UTF-16 units, so an emoji stored as a
            // surrogate pair adds 2.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<BottomEmojiInputNumberView>(
                    R.id.keybord_edittext
                ).setCurrentCount(
                    (findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).text?.length ?: 0)
                        .toString()
                )
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Each mode posts the post id, a target id, the typed message and the friend id, and
        // nothing is sent when the post or its id is null.
        findViewById<TextView>(R.id.btn_release).setOnOneClick {
            when(isType){
                "0" -> {
                    mDynamicData?.let {
                        val id = it._id
                        if (id != null) {
                            mViewModel.postForwordDynamic(
                                id, mChannelData?._id, findViewById<EmojiInputEditTextView>(
                                    R.id.edit_input_forword
                                ).text.toString(), mFriendData?._id
                            )
                        }
                    }
                }
                "1" -> {
                    mDynamicData?.let {
                        val id = it._id
                        if (id != null) {
                            mViewModel.postForwordDynamic(
                                id, mChannelData?._id, findViewById<EmojiInputEditTextView>(
                                    R.id.edit_input_forword
                                ).text.toString(), mFriendData?._id
                            )
                        }
                    }
                }
                "2" -> {
                    // Group mode differs from the other two only in sending the group's server_id
                    // in place of the channel id.
                    mDynamicData?.let {
                        val id = it._id
                        if (id != null) {
                            mViewModel.postForwordDynamic(
                                id, mGroupData?.server_id, findViewById<EmojiInputEditTextView>(
                                    R.id.edit_input_forword
                                ).text.toString(), mFriendData?._id
                            )
                        }
                    }
                }
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_forword_community
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun startObserve() {
        mViewModel.forwordResult.observe(this, object : Observer<BaseAppViewModel.BaseUiModel<Any>> {
            override fun onChanged(it: BaseAppViewModel.BaseUiModel<Any>) {
                // The progress dialog is shown on every emission and dismissed only when the model
                // carries an error or a success, so an emission with neither leaves it visible.
                showProgressDialog()
                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
                // A success closes the screen without any message.
                it.showSuccess?.let {
                    dismissProgressDialog()
                    finish()
                }
            }

        })
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
        // A single ACTION_DOWN delete event makes the input remove text before the cursor, as a
        // backspace key press would.
        val event = KeyEvent(
            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL
        )
        findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).dispatchKeyEvent(event)
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        // A null emojicon or a null emoji string is ignored.
        emojicon?.emoji?.let {
            setEmojiView(it)
        }
    }

    /**
     * Inserts the emoji at the cursor, appending it when the cursor is at the end and otherwise
     * splitting the text at selectionStart and rebuilding it; for text "abc" with the cursor at 1
     * and an emoji of length 2, str1 is "a", str2 is "bc", and the cursor ends at 1 + 2 = 3.
     */
    fun setEmojiView(emoji: String) {
        val start: Int = findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).selectionStart
        val editOldLenght: Int = findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).text.toString().length
        if (start == findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).text.toString().length) {
            findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).append(emoji)
        } else {
            val str1: String =
                findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).text.toString().substring(0, findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).selectionStart)
            val str2: String =
                findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).text.toString().substring(
                    findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).selectionStart,
                    editOldLenght
                )
            // setText replaces the whole content and loses the cursor position, which is why the
            // selection is set again afterwards.
            findViewById<EmojiInputEditTextView>(R.id.edit_input_forword).setText(
                StringBuilder(
                    str1
                ).append(emoji).append(str2)
            )
            //将EditText中的光标位置设置到插入的表情之后
            findViewById<EmojiInputEditTextView>(R.id.edit_input_forword)
                .setSelection(str1.length + emoji.length)

        }
    }
}
