/*
 * Chat photo picker fragment that loads all local media into a four-column grid, tracks a single
 * tapped image, and hands selected images back through callbacks. readLocalMedia fills images from
 * the first folder returned by LocalMediaLoader and binds the list to the adapter.
 * getSelectedImage stores its callback in a field and compresses the adapter's selection with
 * Luban. The result then reaches onResult, which on Android Q and later copies files on a serial
 * background executor. mHandler posts the list back to the main thread, where it is passed to the
 * stored callback. Because of this, getSelectedImage must run before that handler path can deliver
 * anything.
 */
package com.luck.picture.lib

import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.adapter.PictureImageGridAdapter
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.dialog.PictureLoadingDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.listener.OnPhotoSelectChangedListener
import com.luck.picture.lib.listener.OnQueryDataResultListener
import com.luck.picture.lib.model.LocalMediaLoader
import com.luck.picture.lib.observable.ImagesObservable
import com.luck.picture.lib.tools.AndroidQTransformUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.ralrora.lib_base.base.BaseFragment
import com.ralrora.lib_base.ext.dip2px
import java.io.File

/**
 * @des 聊天的图片选择器
 */
open class ChatPhotoSelectorGridFragment : BaseFragment(),
    OnPhotoSelectChangedListener<LocalMedia> {

    /**
     * Grows by the current list size on every completed load, so it is a running total across
     * loads, not a single previous size.
     */
    protected var oldCurrentListSize = 0

    private var mOnImageInterface: OnImageInterface? = null
    private var mOnClickPictureCallback: ((LocalMedia) -> Unit)? = null
    private var mTackPhotoCallback: (() -> Unit)? = null

    /**
     * Built lazily with requireContext(), so it must first be touched only after the fragment is
     * attached.
     */
    private val mAdapter: PictureImageGridAdapter by lazy {
        PictureImageGridAdapter(
            requireContext(),
            PictureSelectionConfig.getInstance()
        )
    }

    private var mediaLoader: LocalMediaLoader? = null
    //全部相片 或者 单个文件夹的图片数据
    protected var images: MutableList<LocalMedia> = mutableListOf()
    private var mLoadingDialog: PictureLoadingDialog? = null
    override fun getLayoutResId(): Int {
        return R.layout.picture_fragment_photo_grid
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = mAdapter
            layoutManager = GridLayoutManager(this@ChatPhotoSelectorGridFragment.context, 4)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Each item gets 4dp on every side, so two neighbouring cells end up 8dp
                    // apart.
                    outRect.apply {
                        left = dip2px(4f, view.context)
                        right = dip2px(4f, view.context)
                        top = dip2px(4f, view.context)
                        bottom = dip2px(4f, view.context)
                    }
                }
            })
        mAdapter.setOnPhotoSelectChangedListener(this)
    }

    override fun initData() {
        readLocalMedia()
    }

    /**
     * The loader is created once and reused; a loading dialog covers the query until onComplete.
     */
    protected fun readLocalMedia() {
        if (mediaLoader == null) {
            mediaLoader = LocalMediaLoader(context, PictureSelectionConfig.getInstance())
        }
        showPleaseDialog()
        mediaLoader?.loadAllMedia(object : OnQueryDataResultListener<LocalMediaFolder>() {
            override fun onComplete(folders: List<LocalMediaFolder>) {
                dismissDialog()
                if (folders.isNotEmpty()) {
                    // The first folder is treated as the all-media folder and marked as checked.
                    val allFolder = folders[0]
                    allFolder.isChecked = true
                    val result = allFolder.data
                    val currentSize = images.size
                    val newSize = result.size
                    oldCurrentListSize += currentSize
                    // A smaller result keeps the old list. For example, with 10 images already
                    // loaded and 8 returned, images stays at 10 and those are rebound. With 10
                    // loaded, a previous total of 0 and 12 returned, oldCurrentListSize becomes
                    // 10, which differs from 12, so the else branch runs.
                    if (newSize >= currentSize) {
                        // The list is replaced by the new result. When something was loaded before
                        // and the result grew, the folder's first image is refreshed as well.
                        if (currentSize <= 0 || currentSize >= newSize || oldCurrentListSize == newSize) {
                            images = result
                        } else {
                            images = result
                            val firstImage = images[0]
                            allFolder.firstImagePath = firstImage.path
                            // The folder's first image path and checked count are refreshed.
                            allFolder.checkedNum = 1
                        }
                    }
                }
                // Runs even when no folders come back, rebinding whatever images already holds.
                mAdapter.bindData(images)
            }

            fun loadMediaDataError() {
                dismissDialog()
            }
        })
    }

    /**
     * Skipped while the fragment is hidden; otherwise it uses the same pattern of one reused
     * dialog, dismissed and shown again.
     */
    private fun showPleaseDialog() {
        if (!isHidden) {
            if (mLoadingDialog == null) {
                mLoadingDialog = PictureLoadingDialog(context)
            }
            if (mLoadingDialog?.isShowing == true) {
                mLoadingDialog?.dismiss()
            }
            mLoadingDialog?.show()
        }
    }

    /**
     * Does nothing while the fragment is hidden; if dismissing throws, the dialog reference is
     * dropped so a new one is built next time.
     */
    protected fun dismissDialog() {
        if (!isHidden) {
            try {
                if (mLoadingDialog != null) {
                    if (mLoadingDialog?.isShowing == true) {
                        mLoadingDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
                mLoadingDialog = null
                e.printStackTrace()
            }
        }
    }

    override fun onTakePhoto() {
        mTackPhotoCallback?.invoke()
    }

    /**
     * Null selections are not forwarded to mOnImageInterface.
     */
    override fun onChange(selectImages: MutableList<LocalMedia>?) {
        if (selectImages != null) {
            mOnImageInterface?.onChange(selectImages)
        }
    }

    /**
     * Stores the preview data first, then applies the single-check logic to the same position.
     */
    override fun onPictureClick(media: LocalMedia?, position: Int) {
        startPreview(mAdapter.data, position)
        onPictureClick(media, position, null)
    }

    /**
     * Unchecks every item, checks only the one at index and redraws the whole grid, so at most one
     * item shows as checked. The LocalMedia at that position is then passed to the click callback.
     */
    fun onPictureClick(
        image: LocalMedia?,
        index: Int,
        holder: PictureImageGridAdapter.ViewHolder?
    ) {
        for ( lacatlmeLocalMedia in mAdapter.data) {
            lacatlmeLocalMedia.isChecked = false
        }
        mAdapter.data[index].isChecked = true
        mAdapter.notifyDataSetChanged()
        val path = mAdapter.data[index]
        mOnClickPictureCallback?.invoke(path)
    }

    fun setOnPictureClickListener(mOnClickPictureCallback: ((LocalMedia) -> Unit)?) {
        this.mOnClickPictureCallback = mOnClickPictureCallback
    }

    fun setOnTackPhotoCallback(mTackPhotoCallback: (() -> Unit)?) {
        this.mTackPhotoCallback = mTackPhotoCallback
    }

    protected fun changeImageNumber(selectImages: List<LocalMedia>) {
        if (selectImages.isEmpty()) {
        }
    }

    /**
     * 预览图片
     *
     * @param previewImages
     * @param position
     */
    fun startPreview(previewImages: List<LocalMedia>, position: Int) {
        val media = previewImages[position]
        val bundle = Bundle()
        val selectedImages = mAdapter.selectedData
        ImagesObservable.getInstance().saveData(ArrayList(previewImages))
        bundle.putParcelableArrayList("selectList", selectedImages as ArrayList<LocalMedia>)
        bundle.putInt("position", position)
        bundle.putBoolean("isOriginal", false)
    }

    fun setOnImageInterFace(mOnImageInterface: OnImageInterface?) {
        this.mOnImageInterface = mOnImageInterface
    }

    interface OnImageInterface {
        fun onChange(selectImages: MutableList<LocalMedia>)
    }

    private var callback: ((List<LocalMedia>) -> Unit)? = null

    //获取选中的图片并进行压缩
    fun getSelectedImage(callback: ((List<LocalMedia>) -> Unit)?): Int {
        this.callback = callback
        val selectedImage = mAdapter.selectedData
        compressImage(selectedImage, callback)
        return mAdapter.selectedData.size
    }

    fun getSelectedImageSize(): Int{
        return mAdapter.selectedData.size
    }

    fun clearSelectedImage() {
        mAdapter.bindSelectData(mutableListOf())
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 压缩图片
     */
    protected fun compressImage(
        result: List<LocalMedia>,
        callback: ((List<LocalMedia>) -> Unit)?
    ) {
        // Compresses at quality 80. If compression fails, the uncompressed input list is passed on
        // unchanged.
        Luban.with(requireContext())
            .loadMediaData<LocalMedia>(result)

            .setFocusAlpha(false)
            .ignoreBy(100)
            .isCamera(false)
            .setCompressQuality(80)
            .setTargetDir("")
            .setFocusAlpha(false)
            .setNewCompressFileName("")

            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(list: List<LocalMedia>) {
                    // The success list is cast to MutableList before it goes to onResult.
                    onResult(list as MutableList<LocalMedia>, callback)
                }

                override fun onError(e: Throwable) {
                    //压缩失败后使用原值
                    onResult(result as MutableList<LocalMedia>, callback)
                }
            })
            .launch()
    }

    /**
     * 压缩图片回调
     *
     * @param files
     */
    private fun handleCompressCallBack(
        images: List<LocalMedia>,
        files: List<File>
    ) {
        val isAndroidQ = SdkVersionUtils.isQ()
        val size = images.size
        if (files.size == size) {
            for (i in 0 until size) {
                val absolutePath = files[i].absolutePath
                val image = images[i]
                val isHttp = PictureMimeType.isHasHttp(absolutePath)
                val http = !TextUtils.isEmpty(absolutePath) && isHttp
                val isVideo = PictureMimeType.isHasVideo(image.mimeType)
                image.isCompressed = !isVideo && !http
                image.compressPath = if (isVideo || http) "" else absolutePath
                if (isAndroidQ) {
                    image.androidQToPath = if (isVideo) null else absolutePath
                }
            }
        }
        onResult(images as MutableList<LocalMedia>, callback)
    }

    /**
     * 处理数据
     *
     * @param images
     */
    protected fun onResult(images: MutableList<LocalMedia>, callback: ((List<LocalMedia>) -> Unit)?) {
        if (SdkVersionUtils.isQ()) {
            onResultToAndroidAsy(images)
        } else {
            callback?.invoke(images)
        }
    }

    /**
     * Android Q 版本将返回一个沙盒路径
     * 此方法内会将沙盒路径拷贝到自定义目录下
     *
     * @param images
     */
    private fun onResultToAndroidAsy(images: List<LocalMedia>) {
        // SERIAL_EXECUTOR runs queued tasks one at a time, in the order they were submitted.
        AsyncTask.SERIAL_EXECUTOR.execute(Runnable {
            val size = images.size
            for (i in 0 until size) {
                val media: LocalMedia? = images[i]
                if (media == null || TextUtils.isEmpty(media.path)) {
                    continue
                }
                // When an item is both cut and compressed, the compressed path becomes its Q path.
                // Items that are only cut or only compressed are left as they are.
                if (media.isCut || media.isCompressed) {
                    if (media.isCut && media.isCompressed) {
                        media.androidQToPath = media.compressPath
                    }
                } else {
                    // Android 10 拷贝图片到自己应用目录下
                    if (TextUtils.isEmpty(media.androidQToPath)) {
                        val androidQToPath = AndroidQTransformUtils.copyPathToAndroidQ(
                            context, media.id, media.path, media.width, media.height, media.mimeType,
                            ""
                        )
                        media.androidQToPath = androidQToPath
                        // 都为原图的情况下，media.setPath()原图地址还未改变，在上一步已转换好沙盒地址，所以原始地址替换一下
                        media.isOriginal = true
                        media.originalPath = media.androidQToPath
                    }
                }
            }
            // sendMessage()方法基于消息机制，消息队列中的消息一个执行完再执行另一个，
            // Message.obtain()方法，避免了创建更多的实例，提高性能
            mHandler.sendMessage(mHandler.obtainMessage(0, images as ArrayList<LocalMedia>))
        })
    }

    /**
     * 消息机制处理主线程数据
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            if (message.obj == null || (message.obj !is ArrayList<*>))
                return false
            callback?.invoke(message.obj as List<LocalMedia>)
            return false
        }
    })
}
