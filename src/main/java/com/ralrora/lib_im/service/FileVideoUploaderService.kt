/*
 * A bound Android service uploads a video with the Alibaba VOD upload client and then submits a
 * release request through DynamicHandleRepository. Clients bind, take the service from
 * VideoBinder, register VideoUploadListener objects and call setUploadInfo. That call stores the
 * metadata in fields and starts the upload. The client's callback forwards every upload event to
 * the registered listeners and records progress. On success, uploadSuccess posts the stored
 * metadata on an IO coroutine, then reports the network outcome to the listeners on the main
 * thread.
 */
package com.ralrora.lib_im.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.respository.DynamicHandleRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileVideoUploaderService : Service() {
    val dynamicHandleRepository = DynamicHandleRepository()
    /**
     * Registered with the uploader in onCreate; each event is forwarded to every entry of
     * mListener in registration order.
     */
    private val uploaderCallback: VODUploadCallback = object : VODUploadCallback() {
        override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
            LogUtils.e("onUploadStarted",uploadFileInfo.toString())
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadStarted(uploadFileInfo)
            }
        }

        override fun onUploadSucceed(p0: UploadFileInfo?) {
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadSucceed(p0)
            }
            LogUtils.e("onUploadSucceed",p0.toString())
            // Runs after the listeners have seen the success, so they learn of the upload before
            // the release request starts.
            uploadSuccess(p0)
        }

        override fun onUploadFailed(p0: UploadFileInfo?, p1: String?, p2: String?) {
            LogUtils.e("onUploadFailed", p1, p2,p0.toString())
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadFailed(p0, p1, p2)
            }
        }

        override fun onUploadProgress(p0: UploadFileInfo?, p1: Long, p2: Long) {
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadProgress(p0, p1, p2)
            }
            // Keeps the second Long of the latest progress event; if no progress event arrived,
            // mVideoSize stays null and the release request sends 0.
            mVideoSize = p2
        }

        override fun onUploadTokenExpired() {
            LogUtils.e("onUploadTokenExpired")
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadTokenExpired()
            }
        }

        override fun onUploadRetry(p0: String?, p1: String?) {
            LogUtils.e("onUploadRetry", p0, p1)
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadRetry(p0, p1)
            }
        }

        override fun onUploadRetryResume() {
            LogUtils.e("onUploadRetryResume")
            for (videoUploadListener in mListener) {
                videoUploadListener.onUploadRetryResume()
            }
        }
    }
    /**
     * Assigned only in onCreate, so calling setUploadInfo or reStart before the service is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var uploader: VODUploadClientImpl
        private set
    private val mBinder: VideoBinder =
        VideoBinder()

    interface VideoUploadListener {
        //网络请求结束
        fun onNetRequestSucceed()
        fun onNetRequestError()

        //上传开始
        fun onUploadStarted(uploadFileInfo: UploadFileInfo)

        //上传失败
        fun onUploadFailed(p0: UploadFileInfo?, p1: String?, p2: String?)

        //上传成功
        fun onUploadSucceed(p0: UploadFileInfo?)

        //上传进度
        fun onUploadProgress(p0: UploadFileInfo?, p1: Long, p2: Long)

        //上传凭证过期
        fun onUploadTokenExpired()

        //上传重试
        fun onUploadRetry(p0: String?, p1: String?)

        //上传重试成功
        fun onUploadRetryResume()


    }

    /**
     * A plain list: registering the same listener twice delivers each event to it twice, and
     * unRegisterVideoCallback removes only one occurrence.
     */
    val mListener: ArrayList<VideoUploadListener> = arrayListOf()

    /**
     * Hands bound clients the service instance itself, so they call its methods directly.
     */
    inner class VideoBinder : Binder() {
        fun getService(): FileVideoUploaderService {
            return this@FileVideoUploaderService
        }

    }


    override fun onCreate() {
        super.onCreate()
        LogUtils.e("文件上传服务")
        uploader = VODUploadClientImpl(this.applicationContext)
        // init must come before any addFile or start call, because the callback is attached here.
        uploader.init(uploaderCallback)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    fun setUploadInfo(
        mVideoUrl: String,
        title: String,
        desc: String?,
        tags: String?,
        video_id: String,
        channelId: String?,
        video_time: Long,
        images: String?
    ) {
        // These fields are set before the upload starts because uploadSuccess reads them later; a
        // second call overwrites them for every file still queued.
        mTags = tags
        mVideoId = video_id
        mImages = images
        mVideoTime = video_time
        mChannelId = channelId

        val vodInfo = VodInfo()
        //设置视频标题
        vodInfo.setTitle(title)
        //设置视频描述
        vodInfo.setDesc(desc)
        //封面地址
        vodInfo.setCoverUrl(ConstantUtils.IMAGE_PATH + images)
        // Each call appends another file to the uploader's queue rather than replacing the
        // previous one.
        uploader.addFile(mVideoUrl, vodInfo)
        uploader.start()

    }
    fun registerVideoCallback(listener: VideoUploadListener) {
        LogUtils.e(listener)
        mListener.add(listener)
    }

    fun unRegisterVideoCallback(listener: VideoUploadListener) {
        mListener.remove(listener)
    }

    /**
     * GlobalScope ties the coroutine to no lifecycle, so it keeps running after the service is
     * destroyed.
     */
    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }
    private var mChannelId: String?=null
    private var mSuccessInfo: UploadFileInfo ?=null
    private var mTags: String ?=null
    private var mVideoId: String ?=null
    private var mImages: String ?=null
    private var mVideoSize: Long ?=null
    private var mVideoTime: Long ?=null
    private fun uploadSuccess(p0: UploadFileInfo?) {
        // Stored so that reStart resubmits the release request instead of uploading again.
        mSuccessInfo = p0
        launchOnUI {
            // launchOnIO only builds a lambda; invoking it with this runs the repository call
            // inside withContext(IO), suspending this Main coroutine until the result returns.
            val result = launchOnIO {
                LogUtils.e(
                    p0?.vodInfo?.title.toString(), p0?.vodInfo?.desc.toString(), mTags ?: "游戏啊",
                    mImages, mVideoId
                )
                dynamicHandleRepository.postReleaseVideoResult(
                    p0?.vodInfo?.title.toString(),
                    2,
                    null,
                    p0?.vodInfo?.desc.toString(),
                    mTags,
                    mImages,
                    mVideoId,
                    mVideoSize?:0,
                    mVideoTime?:0,
                    mChannelId
                )
            }.invoke(this)

            // Success shows a toast and notifies listeners; Error notifies them too; any other
            // Result variant is ignored.
            result.let {
                when (it) {
                    is Result.Success -> {
                        ToastUtils.showShort("上传成功")
                        for (videoUploadListener in mListener) {
                            videoUploadListener.onNetRequestSucceed()
                        }
                    }
                    is Result.Error -> {
                        for (videoUploadListener in mListener) {
                            videoUploadListener.onNetRequestError()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The returned lambda switches to Dispatchers.IO each time it is invoked, and the result of
     * block becomes its result.
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T):
            suspend CoroutineScope.() -> T = { withContext(Dispatchers.IO) { block() } }

    /**
     * 上传未成功时继续上传，已上传成功时重新提交发布请求。
     */
    fun reStart() {
        // mSuccessInfo is only ever assigned in uploadSuccess, so after one success every later
        // reStart resubmits that same file's release request.
        if (mSuccessInfo == null) {
            uploader.start()
        } else {
            uploadSuccess(mSuccessInfo)
        }
    }
}
