/*
 * Shows three feed pages in a tabbed pager, a top-bar menu for posting, and a banner that follows
 * a background video upload. On setup the fragment starts and binds the uploader service. Once the
 * service connects, the fragment registers itself as the upload listener, and the service's
 * callbacks then drive the progress banner. The drafts count from the view model decides how the
 * menu's video entry looks. Tapping that entry sets a flag and asks for the count again; the
 * observer opens the video picker only when that count comes back zero. The fragment unregisters
 * from the service and unbinds it in onDestroy.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.service.FileVideoUploaderService
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel

import kotlinx.android.synthetic.main.dynamic_fragment_home.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/dynamic/main")
class DynamicFragment : BaseAppVMFragment<DynamicHomeViewModel>(),
    FileVideoUploaderService.VideoUploadListener {
    companion object {
        /**
         * Held on the companion, so every instance of this fragment shares one value.
         */
        var isMute = false
    }

    /**
     * Tab titles in page order. initView adds the pages in the same index order, so each title
     * goes with the page built at that index.
     */
    private val titles = arrayOf("订阅", "推荐", "热门")
    private val fragments: ArrayList<Fragment> = ArrayList()
    private var pagerAdapter: FmPagerAdapter? = null

    private val mViewModel: DynamicHomeViewModel by lazy {
        getViewModel()
    }

    /**
     * Zero means nothing is pending. The error branch sets -1. setVideoInfo treats any nonzero
     * value, -1 included, as a video under review.
     */
    private var mDraftsCount = 0
    private var contentView: View? = null
    var mService: FileVideoUploaderService? = null
    /**
     * Set only by a tap on the menu's video entry. The next successful drafts-count result reads
     * it and then clears it.
     */
    private var isReleaseVideo = false
    private var mMenuPopupWindow: FixedPopupWindow? = null
    private var isAllowReleaseVideo = false
    override fun getLayoutResId() = R.layout.dynamic_fragment_home

    override fun initView() {
        // Starting the service before binding keeps it running as a started service after this
        // fragment unbinds.
        val intend = Intent(requireContext(), FileVideoUploaderService::class.java)
        requireActivity().startService(intend)
        requireActivity().bindService(intend, mConnection, Context.BIND_AUTO_CREATE)

        // Pages are built with arguments 2, 1, 0 in that order, so page 0 gets argument 2.
        fragments.add(DynamicHotFragment.getInstance(2))
        fragments.add(DynamicHotFragment.getInstance(1))
        fragments.add(DynamicHotFragment.getInstance(0))
        GSYVideoManager.instance().isNeedMute = false
        pagerAdapter = FmPagerAdapter(titles, fragments, childFragmentManager)
        viewpager.adapter = pagerAdapter
        // With only three pages, a limit of 3 keeps every page alive while the user swipes.
        viewpager.offscreenPageLimit = 3
        tab_layout.setupWithViewPager(viewpager)
        // Opens on the middle page, the one built with argument 1 under the second title.
        viewpager.currentItem = 1
        // Puts the banner in its initial in-progress state and drops any retry click.
        // onNetRequestSucceed repeats this same reset.
        txt_tip.text = "正在发布视频动态..."
        txt_tip.setTextColor(resources.getColor(R.color.white))
        txt_progress.setOnClickListener(null)
    }

    override fun initListener() {
        img_replay.setOnOneClick {
            CommentAndLikeReplyActivity.startActivity(requireContext())
            // Video release happens together with leaving for another screen, so no feed video
            // keeps playing in the background.
            GSYVideoManager.releaseAllVideos()
        }
        img_more.setOnOneClick {
            // Asks for a fresh count. The menu opened next reads mDraftsCount as it stands at the
            // moment the menu is shown.
            mViewModel.getDraftsCount()
            showMenuPopuWindows()
        }
        img_search.setOnOneClick {
            ARouter.getInstance().build("/message/homeSearch").navigation()
            GSYVideoManager.releaseAllVideos()
        }
        img_cancel.setOnOneClick {
            // Both calls are skipped if the service has not connected yet. The banner is hidden
            // either way.
            mService?.uploader?.stop()
            mService?.uploader?.clearFiles()
            cl_progress.visibility = View.GONE
        }
    }

    override fun initData() {
        mViewModel.getDraftsCount()
    }

    override fun startObserve() {
        // Only on success is isReleaseVideo consumed. With the flag set, a count of 0 opens the
        // video picker, and any other count shows a toast instead. An error leaves the flag set.
        mViewModel.draftsCountResult.observe(this, Observer {
            it.showSuccess?.let {
                mDraftsCount = it.count
                if (isReleaseVideo && it.count == 0) {
                    ARouter.getInstance().build("/dynamic/ReleaseSelectedVideoActivity").navigation()
                    GSYVideoManager.releaseAllVideos()
                } else if (isReleaseVideo) {
                    ToastUtils.showShort("视频正在审核中，请耐心等待...")
                }
                isReleaseVideo = false
            }
            if (it.showError != null) {
                mDraftsCount = -1
                ToastUtils.showShort("网络异常,请检查网络")
            }
        })
    }

    /**
     * Fetching again on reconnect lets mDraftsCount recover from the -1 set by a failed request.
     */
    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        mViewModel.getDraftsCount()
    }

    private fun showMenuPopuWindows() {
        // The popup and its click handlers are built once and reused. contentView is kept so the
        // upload callbacks can update txt_menu_progress inside it.
        if (mMenuPopupWindow == null) {
            contentView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.dynamic_pop_more_menu_home, null, false)
            // -2 is the wrap-content size for both width and height. The last argument makes the
            // popup focusable.
            mMenuPopupWindow = FixedPopupWindow(contentView, -2, -2, true)
            contentView?.apply {
                // A tap anywhere on the menu body dismisses it.
                setOnOneClick {
                    mMenuPopupWindow?.dismiss()
                }
            }
            contentView?.findViewById<TextView>(R.id.txt_release_img_text)?.apply {
                setOnOneClick {
                    ARouter.getInstance().build("/dynamic/DynamicReleaseTextAndImgActivity")
                        .navigation()
                    GSYVideoManager.releaseAllVideos()
                    mMenuPopupWindow?.dismiss()
                }
            }
            contentView?.findViewById<TextView>(R.id.txt_send_group)?.apply {
                setOnOneClick {
                    InviteShareActivity.startActivity(requireContext(), null, null, null, null)

                    mMenuPopupWindow?.dismiss()
                }
            }
            contentView?.findViewById<TextView>(R.id.add_friends)?.apply {
                setOnOneClick {
                    ARouter.getInstance().build("/friends/add").navigation()

                    mMenuPopupWindow?.dismiss()
                }
            }
        }
        // Runs on every opening, because the drafts count may have changed since the popup was
        // built.
        setVideoInfo()
        mMenuPopupWindow?.showAsDropDown(img_more)
    }

    private fun setVideoInfo() {
        // Example: a count of 3, or -1 after an error, shows the red review state; a count of 0
        // shows the normal post-video entry.
        if (mDraftsCount != 0) {
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                text = "视频审核中 (1)"
            }
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                setTextColor(resources.getColor(R.color.red))
            }
            // setCompoundDrawables does not size the drawable itself, so its bounds are set here
            // first.
            val drawable = resources.getDrawable(R.mipmap.icon_release_video_review)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                setCompoundDrawables(drawable, null, null, null)
            }
            contentView?.findViewById<LinearLayout>(R.id.ll_release_video)?.apply {
                // While a video is under review the entry only swallows clicks
                setOnOneClick {
                }
            }

        } else {
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                text = "发布视频"
            }
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                setTextColor(resources.getColor(R.color.text_color))
            }
            val drawable = resources.getDrawable(R.mipmap.icon_release_video)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            contentView?.findViewById<TextView>(R.id.txt_release_video)?.apply {
                setCompoundDrawables(drawable, null, null, null)
            }
            // The click listener is replaced on every call, so moving between the two states
            // rewires the entry each time.
            contentView?.findViewById<LinearLayout>(R.id.ll_release_video)?.apply {
                setOnOneClick {
                    // This does not navigate directly. The flag plus a fresh request lets the
                    // observer decide using an up-to-date count.
                    isReleaseVideo = true
                    mViewModel.getDraftsCount()
                    mMenuPopupWindow?.dismiss()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is removed before unbinding, so the service holds no reference to a
        // destroyed fragment.
        mService?.unRegisterVideoCallback(this)
        requireContext().unbindService(mConnection)
    }

    override fun onHandleDisconnected() {

    }

    override fun onUploadSucceed(info: UploadFileInfo?) {

    }

    override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
        // Every upload callback that touches views runs its work through launchOnUI.
        launchOnUI {
            // Percent example: 5,000,000 of 20,000,000 bytes gives 0.25 × 100 = 25.
            LogUtils.e("onUploadProgress", info.toString(), uploadedSize, totalSize,(uploadedSize.toFloat() / totalSize * 100).toInt())

            // The two-argument, animated setProgress exists only from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                progress.setProgress(
                    (uploadedSize.toFloat() / totalSize * 100).toInt(),
                    true
                )
            } else {
                progress.setProgress((uploadedSize.toFloat() / totalSize * 100).toInt())
            }
            txt_progress.text = (uploadedSize.toFloat() / totalSize * 100).toInt().toString() + "%"

            // The menu label updates only once the popup has been built.
            contentView?.findViewById<TextView>(R.id.txt_menu_progress)?.apply {
                text = (uploadedSize.toFloat() / totalSize * 100).toInt().toString() + "%"
            }
        }
    }

    override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
        launchOnUI {
            ToastUtils.showShort("上传失败")
            // The banner is shown even if the user had cancelled it. Tapping the progress text
            // restarts the upload through the service.
            cl_progress.visibility = View.VISIBLE
            progress.progress = 0
            txt_tip.text = "网络异常，发布失败"
            txt_tip.setTextColor(resources.getColor(R.color.red))
            txt_progress.apply {
                text = "重新发布"
                setOnOneClick {
                    mService?.reStart()
                }
            }
        }
    }

    override fun onUploadRetry(code: String?, message: String?) {

    }

    override fun onUploadRetryResume() {

    }

    /**
     * Each new upload shows the banner again and clears isAllowReleaseVideo.
     */
    override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
        launchOnUI {
            cl_progress.visibility = View.VISIBLE
            isAllowReleaseVideo = false
        }
    }

    override fun onUploadTokenExpired() {

    }

    override fun onNetRequestSucceed() {
        // Hides the banner and returns it to the same state initView sets. It also empties the
        // menu's progress label.
        launchOnUI {
            cl_progress.visibility = View.GONE
            txt_tip.text = "正在发布视频动态..."
            txt_tip.setTextColor(resources.getColor(R.color.white))
            txt_progress.setOnClickListener(null)
            contentView?.findViewById<TextView>(R.id.txt_menu_progress)?.apply {
                text = ""
            }
        }
    }

    override fun onNetRequestError() {
        launchOnUI {
            cl_progress.visibility = View.VISIBLE
            progress.progress = 0
            txt_tip.text = "网络异常，发布失败"
            txt_tip.setTextColor(resources.getColor(R.color.red))
            txt_progress.apply {
                text = "重新发布"
                // Unlike the upload-failure retry, this handler restores the in-progress text and
                // color and removes itself before restarting.
                setOnOneClick {
                    txt_tip.text = "正在发布视频动态..."
                    txt_tip.setTextColor(resources.getColor(R.color.white))
                    txt_progress.setOnClickListener(null)
                    mService?.reStart()
                }
            }
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * Built as a property initializer, so it already exists when initView binds with it.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.e("解绑")

        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtils.e("绑定")
            // The binder is cast to the service's own binder type to reach the service instance,
            // which then gets this fragment as its listener.
            mService =
                (service as FileVideoUploaderService.VideoBinder).getService()
            mService?.registerVideoCallback(this@DynamicFragment)

        }
    }
}
