/*
 * Publishes a recorded video: the launching intent supplies the thumbnail, video path, file name
 * and time, and the screen previews the video while the user enters a title and body, inserts
 * emoji, and picks labels and a channel through bus events. Pressing the title bar's right action
 * asks DynamicVideoViewModel for an upload token. When the token result arrives, the activity
 * passes the form data to the bound FileVideoUploaderService and starts its uploader. mService is
 * assigned only once the binding connects, and mToken is stored before the upload starts so that
 * onUploadStarted can read its auth and address.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.createLinearLayoutManagerH
import com.ralrora.lib_im.event.ReleaseChannelEvent
import com.ralrora.lib_im.service.FileVideoUploaderService
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.dynamic.model.bean.TokenEntity
import com.ralrora.lib_model.event.LabelEvent
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.LabelItemAdapter
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicVideoViewModel

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import kotlinx.android.synthetic.main.dynamic_activity_release_video.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered as the upload service's listener once bound, and as the emoji fragments' click
 * listeners, so upload progress and emoji taps all arrive as callbacks on this activity.
 */
@Route(path = "/dynamic/ReleaseVideoActivity")
class ReleaseVideoActivity : BaseAppVMActivity(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
    EmojiconGridFragment.OnEmojiconClickedListener, FileVideoUploaderService.VideoUploadListener {

    /**
     * These four values are copied from the intent extras in initView and are not changed anywhere
     * else in this class.
     */
    private var mVideoUrl: String? = null
    private var mThumbUrl: String? = null
    private var mFileName: String? = null
    private var mTime: Long = 0
    private val mViewModel by viewModel<DynamicVideoViewModel>()
    private val mHandleViewModel by viewModel<DynamicHandleViewModel>()
    /**
     * Assigned only in onServiceConnected, so any use before the binding completes throws because
     * the property is lateinit.
     */
    private lateinit var mService: FileVideoUploaderService
    private val mLabelAdapter = LabelItemAdapter()
    /**
     * Set only by a LabelEvent; while it is null or empty, the release action shows a toast and
     * stops.
     */
    private var mLabelString: String? = null
    /**
     * Filled by a ReleaseChannelEvent; if no channel was chosen, a null id goes into the upload
     * info.
     */
    private var mChannel: ChannelEntity? = null

    /**
     * Backspace taps from the emoji panel are ignored here.
     */
    override fun onEmojiconBackspaceClicked(v: View?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_release_video
    }


    /**
     * The service is started before it is bound, so it keeps running after unbindService in
     * onDestroy. commitNow attaches the emoji fragment synchronously, before the views are set up.
     * A missing "time" extra gives 0.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mThumbUrl = intent.getStringExtra("thumb_url")
        mVideoUrl = intent.getStringExtra("video_url")
        mFileName = intent.getStringExtra("fileName")
        mTime = intent.getLongExtra("time", 0)
        startService(Intent(this, FileVideoUploaderService::class.java))
        bindService(Intent(this, FileVideoUploaderService::class.java), mConnection, Context.BIND_AUTO_CREATE)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.emoji_fragment, mEmojiconsFragment)
        transaction.commitNow()
        LogUtils.e(mThumbUrl, mVideoUrl, mFileName, mTime)
        initVideoView()
        initLabelRecyclerView()
        keybord_edittext.setTotal("15000")
    }

    /**
     * Property initializers run at construction, so this fragment already exists when initView
     * commits it.
     */
    private val mEmojiconsFragment = EmojiconsFragment()

    private fun initLabelRecyclerView() {
        label_recyclerview.layoutManager = createLinearLayoutManagerH(this)
        label_recyclerview.adapter = mLabelAdapter
        // Seeds the list with one placeholder entity, the same one handleOtherEvent appends.
        mLabelAdapter.addData(TagEntity("10086", "", true, ""))
        // Tapping any label item opens the label picker, which reports its choice back as a
        // LabelEvent.
        mLabelAdapter.setOnItemClickCallBack { view, position, holder ->
            ReleaseLabelSelectActivity.startActivity(this)
        }
    }

    companion object {
        /**
         * The extra keys written here must match the ones initView reads, or those fields stay
         * null or 0.
         */
        fun startActivity(context: Context, mThumUrl: String, mUrl: String?, fileName: String?, mTime: Long) {
            val intent = Intent(context, ReleaseVideoActivity::class.java)
            intent.putExtra("thumb_url", mThumUrl)
            intent.putExtra("video_url", mUrl)
            intent.putExtra("fileName", fileName)
            intent.putExtra("time", mTime)
            context.startActivity(intent)
        }
    }


    /**
     * Sets up a preview-only player: the back button is hidden, touch widgets and focus are off,
     * and a separately inflated image view shows the thumbnail until playback starts. A null
     * thumbnail URL becomes an empty string before it reaches the loader.
     */
    private fun initVideoView() {
        video_player.backButton.visibility = View.GONE
        video_player.isThumbPlay = true
        video_player.backButton.visibility = View.GONE
        val imageView = LayoutInflater.from(this).inflate(R.layout.dynamic_layout_video_thumb_img, null, false) as ImageView
        video_player.thumbImageView = imageView
        ImageLoader.displayImage(this, mThumbUrl ?: "", imageView)
        video_player.isLockLand = false
        video_player.isAutoFullWithSize = false
        video_player.isReleaseWhenLossAudio = false
        video_player.isShowFullAnimation = false
        video_player.setIsTouchWiget(false)
        video_player.isFocusableInTouchMode = false
        LogUtils.e(mVideoUrl)
        video_player.setUp(mVideoUrl, true, null, null, null)
        video_player.thumbImageView.visibility = View.VISIBLE
    }

    override fun initListener() {
        // Attaches the keyboard and emoji-panel switching to panel_root so the soft keyboard and
        // the emoji view replace each other instead of overlapping.
        KeyboardUtil.attach(this, panel_root)
        KPSwitchConflictUtil.attach(panel_root, keybord_edittext.getEmojiView(), edit_content)
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the body's current length, so a 12-character body displays "12" next to
                // the total set in initView.
                keybord_edittext.setCurrentCount("${edit_content.text?.length ?: 0}")
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        edit_title.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The right action is enabled only while the title has text; a null sequence also
                // enables it.
                titlebar.rightTextEnable = s == null || s.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        titlebar.setOnBackClickListener {
            finish()
        }
        // A label is required first. If mFileName is null the tap does nothing, otherwise the
        // token request triggers the tokenResult observer below.
        titlebar.setOnRightClickListener {
            if (mLabelString.isNullOrEmpty()) {
                ToastUtils.showShort("请选择标签")
                return@setOnRightClickListener
            }
            if (null != mFileName) {
                mViewModel.getVideoToken(
                    edit_title.text.toString(),
                    edit_content.text.toString(),
                    mFileName!!,
                    mLabelString,
                    mThumbUrl
                );
            }
        }
        mLabelAdapter.setOnItemClickCallBack { view, position, any ->
            ReleaseLabelSelectActivity.startActivity(this)
        }
        cl_community.setOnOneClick {
            ARouter.getInstance().build("/community/ForwordCommunityActivity").withInt("from", 1)
                .navigation()
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.tokenResult.observe(this) {
            showProgressDialog()

            // On success the token is kept in mToken before the service is set up. If mVideoUrl is
            // null, nothing is uploaded.
            it.showSuccess?.let { token ->
                dismissProgressDialog()
                mToken = token
                mVideoUrl?.apply {
                    mService.setUploadInfo(
                        this,
                        edit_title.text?.toString() ?: "",
                        edit_content.text.toString(),
                        mLabelString,
                        token.videoId,
                        mChannel?._id,
                        mTime,
                        mThumbUrl
                    )
                    // mToken is already set at this point, so onUploadStarted can take uploadAuth
                    // and uploadAddress from it.
                    mService.uploader.start()
                }

            }
            it.showError?.run {
                dismissProgressDialog()
            }
        }
        // Handles the same way as tokenResult, except that an empty string is sent in place of the
        // label text.
        mViewModel.refreshTokenResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let { token ->
                dismissProgressDialog()

                mToken = token

                mVideoUrl?.apply {
                    mService.setUploadInfo(
                        this,
                        edit_title.text?.toString() ?: "",
                        edit_content.text.toString(),
                        "",
                        token.videoId,
                        mChannel?._id,
                        mTime,
                        mThumbUrl
                    )
                    mService.uploader.start()
                }

            }
            it.showError?.run {
                dismissProgressDialog()
            }
        }
        // On error the message itself is shown as a toast; on success a fixed confirmation toast
        // is shown.
        mHandleViewModel.releaseVideoResult.observe(this) {
            showProgressDialog()
            it.showError?.run {
                dismissProgressDialog()
                ToastUtils.showShort(this)
            }
            it.showSuccess?.run {
                ToastUtils.showShort("上传成功")
                dismissProgressDialog()
            }
        }
    }

    /**
     * The two checks are independent, so each event type is handled on its own.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is ReleaseChannelEvent) {
            setUpChannel(event)
        }
        if (event is LabelEvent) {
            mLabelString = event.label
            // Any list whose size is not 3 gets the placeholder appended in place. For example, 2
            // chosen labels become 3 items and 0 become 1, while exactly 3 get no placeholder.
            if (event.list.size != 3) {
                event.list.add(TagEntity("10086", "", true, ""))
            }
            // Clearing with an empty list first and then setting the event's list replaces the
            // earlier items instead of adding to them.
            mLabelAdapter.setData(arrayListOf())
            mLabelAdapter.setData(event.list)

        }
    }

    private fun setUpChannel(item: ReleaseChannelEvent) {
        mChannel = item.item.channel
        // A null server icon becomes an empty string before it reaches the loader. The channel
        // name is hidden until the first channel is chosen.
        ImageLoader.loadIcon(this, item.item.channel.server_icon ?: "", img_community_icon_replay);
        txt_channel_name.text = item.item.channel.channel_name
        txt_channel_name.visibility = View.VISIBLE
        txt_community_name.text = item.serverName
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        emojicon?.apply {
            emoji?.let {
                setEmojiView(it)
            }
        }


    }

    /**
     * The emoji goes into the body when it has focus, otherwise into the title.
     */
    fun setEmojiView(emoji: String) {
        if (edit_content.hasFocus()) {
            setUpEmoji(emoji, edit_content)
        } else {
            setUpEmoji(emoji, edit_title)
        }
    }

    /**
     * Inserts at the cursor. For example, with "abcd" and the cursor at 2, emoji "X" gives
     * "abXcd". setText moves the cursor, so it is set back to 2 + 1 = 3, counting the emoji's
     * length in UTF-16 chars.
     */
    private fun setUpEmoji(emoji: String, editText: EditText) {
        val index = editText.selectionStart
        // A cursor at the end only needs an append, which keeps the cursor after the new text.
        if (index == editText.text.toString().length) { //表情在文本的末尾，直接插入即可
            editText.append(emoji)
        } else { // 拆分文本，插入表情，在拼接成一个字符串
            val str1 = editText.text.toString().substring(0, editText.selectionStart)
            val str2 = editText.text.toString().substring(
                editText.selectionStart,
                editText.text.toString().length
            )
            val res = StringBuilder(str1)
            res.append(emoji)
            res.append(str2)
            editText.setText(res)
            editText.setSelection(str1.length + emoji.length) //光标移到插入“表情”的后面

        }

    }

    private val mConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {

        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder is cast to VideoBinder to reach the service, and this activity is
            // registered so the upload callbacks below receive the service's events.
            mService = (service as FileVideoUploaderService.VideoBinder).getService()
            mService.registerVideoCallback(this@ReleaseVideoActivity)
        }

    }
    private var mToken: TokenEntity? = null
    override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
    }

    override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
    }

    override fun onUploadRetry(code: String?, message: String?) {
    }

    override fun onUploadRetryResume() {
    }

    /**
     * Gives the uploader the auth and address from the stored token, which are null if no token
     * was received, then navigates to the main screen while the service carries on the upload.
     */
    override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
        mService.uploader.setUploadAuthAndAddress(uploadFileInfo, mToken?.uploadAuth, mToken?.uploadAddress)
        ARouter.getInstance().build("/home/MainActivity").navigation()
    }

    override fun onUploadSucceed(info: UploadFileInfo?) {

    }

    /**
     * The callback is unregistered only if the binding had connected, because mService is
     * lateinit. unbindService runs in every case, since initView always binds.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mService.isInitialized) {
            mService.unRegisterVideoCallback(this)
        }
        unbindService(mConnection)
    }

    override fun onUploadTokenExpired() {
    }

    override fun onNetRequestError() {
    }

    override fun onNetRequestSucceed() {
    }
}
