/*
 * Customizes a GSY list video player with its own layout, cover view, play, pause and full-screen
 * icons, volume and brightness popups, a mute toggle and an inline Wi-Fi prompt layer. The mute
 * state is the flag on the GSYVideoManager singleton, so it is shared by every player using that
 * manager, and this view only mirrors it in its icon. The Wi-Fi prompt is shown by showWifiDialog
 * or showWifiVisibility and hidden by startPlayLogic or hideWifiVisibility, while its button only
 * forwards to the callback given to setWifiStart. Each UI-state override runs the base class
 * first, then adjusts the mute icon, bottom bar or cover on top of the result.
 */
package com.ralrora.lib_app.view.dynamic

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader

/**
 * 视频列表播放器，在 StandardGSYVideoPlayer 的基础上修改了 UI
 *
 */
class WeFunVideoListPlayer : StandardGSYVideoPlayer {

    /**
     * Icon inside the volume popup. It is created together with the popup on the popup's first
     * show, so it stays null until then.
     */
    private var mDialogVolumeImage: ImageView? = null
    /**
     * Assigned only when showBrightnessDialog builds its popup, and read only later in that same
     * method.
     */
    private lateinit var mBrightnessImage: ImageView
    private lateinit var mBrightnessProgressBar: ProgressBar
    /**
     * Called when the Wi-Fi prompt's start button is tapped. When it is null, the tap does
     * nothing.
     */
    private var mWifiClickCallback: (() -> Unit)? = null
    /**
     * Receives the new mute flag after each tap on the mute icon. setMute does not call it.
     */
    private var mMute: ((isMute: Boolean) -> (Unit))? = null

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.dynamic_view_wefun_video_player_list
    }


    override fun init(context: Context) {
        super.init(context)
        mThumbImageView =
            LayoutInflater.from(this.context).inflate(R.layout.dynamic_layout_video_thumb, null)
        // Placeholder cover. Count "0" renders as "0观看", and the duration text is hidden by
        // setThumbImgView anyway.
        setThumbImgView("0", 0L, R.mipmap.icon_community_default_banner)
        if (GSYVideoManager.instance().isNeedMute) {
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_100)
        } else {
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_0)
        }
        // A tap flips the shared mute flag and sets the icon to match. The new flag is then read
        // back from the manager and passed to mMute.
        findViewById<ImageView>(R.id.img_voice_mute).setOnOneClick {
            if (GSYVideoManager.instance().isNeedMute) {
                GSYVideoManager.instance().isNeedMute = false
                findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_100)
            } else {
                findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_0)
                GSYVideoManager.instance().isNeedMute = true
            }

            mMute?.invoke(GSYVideoManager.instance().isNeedMute)
        }
        //拦截提示层的点击
        findViewById<LinearLayout>(R.id.layout_wifi_tip).setOnOneClick { }

        // Only forwards the tap. The prompt itself is hidden when startPlayLogic runs or the
        // caller uses hideWifiVisibility.
        findViewById<TextView>(R.id.btn_start_wifi).setOnOneClick {
            mWifiClickCallback?.invoke()
        }

    }

    /**
     * 设置wifi点击事件
     */
    fun setWifiStart(mWifiClickCallback: (() -> Unit)?) {
        this.mWifiClickCallback = mWifiClickCallback
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun addMuteListener(mute: ((isMute: Boolean) -> (Unit))) {
        mMute = mute
    }

    /**
     * Writes the shared mute flag and the icon to match it, but does not notify mMute, unlike a
     * tap on the icon.
     */
    fun setMute(isMute: Boolean) {
        if (isMute) {
            GSYVideoManager.instance().isNeedMute = isMute
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_0)
        } else {
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_100)
            GSYVideoManager.instance().isNeedMute = isMute
        }
    }

    /**
     * 重写了原 dialog 的实现，只改变了 view 的样式与位置
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        // The popup is built once and reused. Later calls skip this block and only show it and
        // update the progress and icon.
        if (mVolumeDialog == null) {
            val localView =
                LayoutInflater.from(activityContext).inflate(R.layout.dynamic_layout_video_volume_dialog, null)
            mDialogVolumeProgressBar = localView.findViewById<View>(R.id.volume_progressbar) as ProgressBar
            if (mVolumeProgressDrawable != null && mDialogVolumeProgressBar != null) {
                mDialogVolumeProgressBar?.progressDrawable = mVolumeProgressDrawable
            }
            mDialogVolumeImage = localView.findViewById<View>(R.id.img_volume) as ImageView
            mVolumeDialog = Dialog(activityContext, com.shuyu.gsyvideoplayer.R.style.video_style_dialog_progress)
            mVolumeDialog?.setContentView(localView)
            // Together these flags keep the popup from taking focus or touches, so touch input
            // goes to the window behind it.
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mVolumeDialog!!.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val localLayoutParams = mVolumeDialog!!.window!!.attributes
            localLayoutParams.gravity = Gravity.TOP
            //根据当前view大小
            localLayoutParams.width = width
            localLayoutParams.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            // With gravity TOP, the popup is sized to this view and lifted by half the view's
            // height. For example, a view at screen y 400 with height 600 gives y = 100.
            localLayoutParams.y = location[1] - height / 2
            mVolumeDialog!!.window!!.attributes = localLayoutParams
        }
        // Relies on mVolumeDialog being non-null here, which the block above guarantees.
        if (!mVolumeDialog?.isShowing!!) {
            mVolumeDialog?.show()
        }
        mDialogVolumeProgressBar?.progress = volumePercent
        // Icon bands are 0–5, 6–33, 34–66 and above 66. For example, 40 falls in the 34–66 band
        // and shows the 66 icon.
        mDialogVolumeImage?.run {
            when {
                volumePercent <= 5 -> setImageResource(R.mipmap.dynamic_icon_volum_0)
                volumePercent <= 33 -> setImageResource(R.mipmap.dynamic_icon_volum_33)
                volumePercent <= 66 -> setImageResource(R.mipmap.dynamic_icon_volum_66)
                else -> setImageResource(R.mipmap.dynamic_icon_volum_100)
            }
        }


    }

    override fun dismissVolumeDialog() {
        super.dismissVolumeDialog()
    }

    /**
     * Built and placed like the volume popup, but anchored END or TOP with the navigation bar
     * hidden. percent is scaled by 100, so 0.4 gives progress 40 and the 66 icon.
     */
    override fun showBrightnessDialog(percent: Float) {
        if (mBrightnessDialog == null) {
            val localView =
                LayoutInflater.from(activityContext).inflate(R.layout.dynamic_layout_video_brightness_dialog, null)
            mBrightnessProgressBar = localView.findViewById<View>(R.id.brightness_progressbar) as ProgressBar
            mBrightnessImage = localView.findViewById<View>(R.id.img_brightness) as ImageView
            mBrightnessDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mBrightnessDialog.setContentView(localView)
            mBrightnessDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mBrightnessDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mBrightnessDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val localLayoutParams = mBrightnessDialog.window!!.decorView
            // Hides the navigation bar inside the popup's own window.
            localLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            mBrightnessDialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val localLayoutParams1 = mBrightnessDialog.window!!.attributes
            localLayoutParams1.gravity = Gravity.END or Gravity.TOP
            localLayoutParams1.width = width
            localLayoutParams1.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams1.x = location[0]
            localLayoutParams1.y = location[1] - height / 2
            mBrightnessDialog.window!!.attributes = localLayoutParams1
        }
        if (!mBrightnessDialog.isShowing) {
            mBrightnessDialog.show()
        }
        mBrightnessProgressBar.progress = (percent * 100).toInt()
        val brightnessPercent = (percent * 100).toInt()
        when {
            brightnessPercent <= 5 -> mBrightnessImage.setImageResource(R.mipmap.dynamic_icon_brightness_0)
            brightnessPercent <= 33 -> mBrightnessImage.setImageResource(R.mipmap.dynamic_icon_brightness_33)
            brightnessPercent <= 66 -> mBrightnessImage.setImageResource(R.mipmap.dynamic_icon_brightness_66)
            else -> mBrightnessImage.setImageResource(R.mipmap.dynamic_icon_brightness_100)
        }
    }

    /**
     * Fills the cover with the play-count text, formatted duration and image, then installs it as
     * the base player's cover. The duration is set but kept hidden, and the mute icon is hidden as
     * well.
     */
    fun setThumbImgView(count: String, time: Long, url: Any) {
        findViewById<ImageView>(R.id.img_voice_mute).visibility = View.GONE
        mThumbImageView.findViewById<TextView>(R.id.txt_play_count).visibility = View.VISIBLE
        mThumbImageView.findViewById<TextView>(R.id.txt_time).visibility = View.GONE

        mThumbImageView.findViewById<TextView>(R.id.txt_play_count).text = "${count}观看"
        mThumbImageView.findViewById<TextView>(R.id.txt_time).text = CommonUtil.stringForTime(time.toInt())
        // url is passed straight to ImageLoader, which is why init can pass a mipmap resource id
        // here.
        ImageLoader.displayImage(
            context,
            url,
            mThumbImageView.findViewById<ImageView>(R.id.img_thumb)
        )
        setThumbImageView(mThumbImageView)
        // Lets a tap on the cover start playback.
        setThumbPlay(true)

    }

    /**
     * The popup is dismissed and also dropped, so the next showBrightnessDialog builds it again
     * and reassigns the lateinit views.
     */
    override fun dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss()
            mBrightnessDialog = null
        }
    }

    override fun startWindowFullscreen(
        context: Context,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar)
        return gsyBaseVideoPlayer
    }

    override fun getShrinkImageRes(): Int {
        return R.mipmap.dynamic_icon_shrink
    }

    override fun getEnlargeImageRes(): Int {
        return R.mipmap.dynamic_icon_full_screen
    }


    /**
     * Only the playing state shows the stop icon. Error and every other state show the play icon.
     * Nothing changes if the start button is not an ImageView.
     */
    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.dynamic_icon_detail_stop)
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.mipmap.dynamic_icon_detail_play)
            } else {
                imageView.setImageResource(R.mipmap.dynamic_icon_detail_play)
            }
        }
    }

    override fun resolveNormalVideoShow(
        oldF: View?,
        vp: ViewGroup?,
        gsyVideoPlayer: GSYVideoPlayer?
    ) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
    }

    override fun release() {
        super.release()
    }

    override fun onVideoResume() {
        super.onVideoResume()
    }

    override fun onVideoPause() {
        super.onVideoPause()
    }

    /**
     * Hides the Wi-Fi prompt before the base class starts loading, so the layer no longer covers
     * the video.
     */
    override fun startPlayLogic() {
        findViewById<LinearLayout>(R.id.layout_wifi_tip).visibility = View.GONE
        super.startPlayLogic()
    }

    override fun onCompletion() {
        super.onCompletion()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
    }

    /**
     * On top of the base completion UI, also hides the bottom bar and the mute icon.
     */
    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        setViewShowState(mBottomContainer, View.GONE)
        findViewById<ImageView>(R.id.img_voice_mute).visibility = View.GONE
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        // The mute icon stays hidden while preparing and is shown again only by
        // changeUiToPlayingShow.
        findViewById<ImageView>(R.id.img_voice_mute).visibility = View.GONE
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        // This is the only state override that shows the mute icon.
        findViewById<ImageView>(R.id.img_voice_mute).visibility = View.VISIBLE
    }

    override fun changeUiToError() {
        super.changeUiToError()
        // Keeps the cover visible over the error UI and shows a short network-error toast.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        ToastUtils.showShort("网络异常，请重试")
    }

    /**
     * Refreshes the hidden mute icon from the shared flag, so it already matches when
     * changeUiToPlayingShow reveals it.
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        findViewById<ImageView>(R.id.img_voice_mute).visibility = View.GONE
        if (GSYVideoManager.instance().isNeedMute) {
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_0)
        } else {
            findViewById<ImageView>(R.id.img_voice_mute).setImageResource(R.mipmap.dynamic_icon_volum_100)
        }
    }


    fun setBottomVisibility(visibility: Int) {
        setViewShowState(mBottomContainer, visibility)
    }

    /**
     * Shows the inline prompt layer instead of the base class's Wi-Fi dialog. The layer stays
     * visible until startPlayLogic or hideWifiVisibility hides it.
     */
    override fun showWifiDialog() {
        findViewById<LinearLayout>(R.id.layout_wifi_tip).visibility = View.VISIBLE
    }

    fun showWifiVisibility() {
        findViewById<LinearLayout>(R.id.layout_wifi_tip).visibility = View.VISIBLE
    }

    fun hideWifiVisibility() {
        findViewById<LinearLayout>(R.id.layout_wifi_tip).visibility = View.GONE
    }

    /**
     * Creates a new player with this view's context and copies this player's parameters onto it
     * through the base cloneParams.
     */
    fun saveState(): WeFunVideoListPlayer {
        val listPlayer = WeFunVideoListPlayer(context)
        cloneParams(this, listPlayer)
        return listPlayer
    }

    /**
     * Read-only view of the base class's mOriginUrl.
     */
    val originUrl: String?
        get() = mOriginUrl
}
