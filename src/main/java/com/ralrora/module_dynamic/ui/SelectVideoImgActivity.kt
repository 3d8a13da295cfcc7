/*
 * Lets the user choose a video cover from a video frame or from an album or camera photo, then
 * crops it to 16:9, uploads it and opens ReleaseVideoActivity. Tab 0 holds a seek fragment that
 * moves the paused player, and tab 1 holds a photo grid whose picks and camera shots fill
 * mImageUri and the img_prew preview. The title bar's right button is enabled by two observable
 * flags; it either snapshots the frame into MediaStore or takes mImageUri, and both paths go
 * through cropImg. The crop result sets mUploadUri and requests a token. When the token arrives
 * the VOD uploader starts, and its start callback applies the token's auth and address.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.ChatPhotoSelectorGridFragment
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.tools.BitmapUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.luck.picture.lib.tools.CameraFileUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.tools.ValueOf
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.ralrora.lib_app.base.BaseAppVMVideoActivity
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_model.dynamic.model.bean.UploadImgTokenResult
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicVideoViewModel
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.dynamic_activity_select_video_img.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 界面管理
 */
@Route(path = "/dynamic/SelectVideoImgActivity")
class SelectVideoImgActivity :BaseAppVMVideoActivity(){
    lateinit private var mVideoFragment:SelecteVideoFragmentSeekFragment
    @JvmField
    var mUrl: String? = ""

    @JvmField var mTime: Long = 0
    @JvmField
    var fileName: String? = ""

    override fun getLayoutResId()= R.layout.dynamic_activity_select_video_img
    private var pagerAdapter: FmPagerAdapter? = null
    private val REQUEST_TAKE_PHOTO_CODE = 10095
    //标题
    private val titles = arrayOf("视频截取","相册导入")
    //内容
    private val fragments = ArrayList<Fragment>()

    /**
     * Each assignment, even of the same value, runs the observer and copies the flag into the
     * title bar's right button, so the button reflects whether the current tab has a chosen image.
     */
    private var isVideoSelectImg:Boolean by Delegates.observable(false){
        property, oldValue, newValue ->
        titlebar.rightTextEnable = newValue
    }

    private var isImgSelectImg:Boolean by Delegates.observable(false){
        property, oldValue, newValue ->
        titlebar.rightTextEnable = newValue
    }

    val mPhotoFragment = ChatPhotoSelectorGridFragment()


    override fun initView(savedInstanceState: Bundle?) {
        //初始化
        this.uploader = VODUploadClientImpl(applicationContext)
        this.uploader.init(uploaderCallback)
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(false)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .maxVideoSelectNum(1) // 视频最大选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(-1)// 屏幕方向
            .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩，裁剪功能将会失效
            .selectionMode(PictureConfig.SINGLE)//单选或多选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回
            .isCamera(true)// 是否显示拍照按钮
            .setListener(object :OnResultCallbackListener<LocalMedia>{
                // Results from this selector are only logged; photo picks reach the screen through
                // mPhotoFragment's click listener instead.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    LogUtils.e("点击了哈哈哈哈")
                }

                override fun onCancel() {

                }

            })

        LogUtils.e(mUrl,mTime)
        mVideoFragment = SelecteVideoFragmentSeekFragment.getInstance(mUrl,mTime)
        // The order matters: the video fragment must be at index 0 and the photo grid at index 1,
        // because the page listener and the right button test the current item against 0.
        fragments.add(mVideoFragment)
        fragments.add(mPhotoFragment)
        pagerAdapter = FmPagerAdapter(titles, fragments, supportFragmentManager)

        viewpager.adapter=pagerAdapter
        // A limit of 3 is more than the two pages, so neither fragment is destroyed when the user
        // switches tabs.
        viewpager.offscreenPageLimit = 3
        tab_layout.setupWithViewPager(viewpager)
        viewpager.currentItem = 0
        // initVideo runs before initVideoView so the base setup is done before this screen's own
        // player settings and the lazy source are applied; startPlayLogic then loads mUrl.
        initVideo()
        initVideoView()
        video_player.startPlayLogic()



    }

    private fun initVideoView() {

        video_player.setLockLand(false)
        video_player.setAutoFullWithSize(false)
        video_player.setReleaseWhenLossAudio(false)
        video_player.setShowFullAnimation(false)
        video_player.setIsTouchWiget(false)
        video_player.setFocusableInTouchMode(false)
        video_player.setUpLazy(mUrl,true,null,null,"这是title")
        //设置播放过程中的回调
        video_player!!.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            GSYVideoManager.onPause()
        }



    }
    override fun handleOtherEvent(event: Any) {

    }

    override fun initData() {
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }

        // A grid click stores the photo path as mImageUri, shows it in img_prew and enables the
        // right button for the album tab.
        mPhotoFragment.setOnPictureClickListener { media ->
            mImageUri=media.path
            ImageLoader.displayImage(this@SelectVideoImgActivity,media.path,img_prew)
            isImgSelectImg =true

        }

        // The fragment's value is passed straight to seekTo after pausing, and the video tab is
        // marked as having a chosen frame.
        mVideoFragment.setOnScrollPercentage {
            GSYVideoManager.onPause()
            video_player.seekTo(it)
            isVideoSelectImg=true
        }
        mPhotoFragment.setOnTackPhotoCallback {
            // [需要的权限]
            val permissions = arrayOf(Manifest.permission.CAMERA)

            // Without CAMERA permission this callback only requests it with code 2 and does not
            // open the camera.
            if (PermissionChecker.checkSelfPermission(this@SelectVideoImgActivity, Manifest.permission.CAMERA)) {
                startCamera()
            } else {
                PermissionChecker.requestPermissions(
                    this@SelectVideoImgActivity,
                    permissions,
                    2
                )
            }
        }

        viewpager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // onPageScrolled reports the left page of a drag, so the video stays visible while
                // dragging from page 0 and switches only once page 1 is reached.
                if(position==0){
                    video_player.visibility=View.VISIBLE
                    img_prew.visibility=View.GONE
                    // The self-assignment re-fires the observable, so the right button takes this
                    // tab's flag again after the other tab changed it.
                    isVideoSelectImg =isVideoSelectImg

                }else{
                    isImgSelectImg =isImgSelectImg

                    img_prew.visibility=View.VISIBLE
                    video_player.visibility=View.GONE
                }
            }

            override fun onPageSelected(position: Int) {

            }

        })

        titlebar.setOnRightClickListener{
            if(viewpager.currentItem==0){
                // On the video tab the current frame is captured asynchronously, and the crop
                // starts only from the snapshot callback.
                video_player.taskShotPic(object : GSYVideoShotListener {
                    override fun getBitmap(bitmap: Bitmap?) {

                        // insertImage returns null when the insert fails, and then no crop is
                        // started. Passing 0 degrees returns the bitmap as it is.
                        val inserted = MediaStore.Images.Media.insertImage(contentResolver, rotateBmp(bitmap, 0), "title" + System.currentTimeMillis().toString(), "desc" + System.currentTimeMillis().toString())
                            ?: run {
                                ToastUtils.showShort("裁剪失败，请重试")
                                return
                            }
                        // insertImage returns a content URI string, which cropImg parses as a URI
                        // because it does not start with "/".
                        mImageUri = Uri.parse(inserted).toString()

                        cropImg()
                    }
                })
            }else{
                // On the album tab mImageUri was already set by a grid pick or by requestCamera.
                cropImg()
            }

        }

    }
    var mImageUri:String?=null
    /**
     * The bitmap is rotated about its centre, so for 90 degrees a 1920x1080 frame becomes
     * 1080x1920. When the rotated copy is a new object the original is recycled. With 0 degrees, a
     * null bitmap, or an OutOfMemoryError, the input is returned unchanged.
     */
    fun rotateBmp(bitmap: Bitmap?, degrees: Int): Bitmap? {
        var bitmap = bitmap
        if (degrees != 0 && bitmap != null) {
            val m = Matrix()
            m.setRotate(degrees.toFloat(), bitmap.width.toFloat() / 2, bitmap.height.toFloat() / 2)
            try {
                val bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                if (bitmap != bmp2) {
                    bitmap.recycle()
                    bitmap = bmp2
                }
            } catch (ex: OutOfMemoryError) {
            }

        }
        return bitmap
    }

    /**
     * The crop output goes to a new millisecond-named .jpg in the public Pictures directory, which
     * is created if it is missing. UCrop reports back through onActivityResult.
     */
    fun cropImg(){
        val imagePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if(!imagePath.exists())imagePath.mkdirs()
        val file = File(imagePath, System.currentTimeMillis().toString() + ".jpg")
        val mDestinationUri = Uri.fromFile(file)
        val source = mImageUri
        val sourceUri = if (source != null && source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(source)
        UCrop.of(sourceUri, mDestinationUri)
            .withAspectRatio(16f, 9f)
            .start(this)
    }

    fun startCamera() {
        // Rapid repeated taps are ignored, so the capture activity is not started twice.
        if (!DoubleUtils.isFastDoubleClick()) {
            startOpenCamera()
        }
    }

    /**
     * start to camera
     */
    protected fun startOpenCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no activity can handle image capture, nothing happens and mImageUri is left as it
        // was.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            var imageUri: Uri? = null
            if (SdkVersionUtils.isQ()) {
                // On Q and later the photo goes to a content URI, and its string form is kept as
                // mImageUri; if creation returns null, mImageUri keeps its old value and a null
                // output extra is sent.
                imageUri = CameraFileUtils.createImageUri(applicationContext, "", PictureMimeType.ofJPEG())
                imageUri?.let {
                    mImageUri=imageUri.toString()
                }

            } else {
                val cameraFile =
                    PictureFileUtils.createCameraFile(
                        applicationContext,
                        PictureConfig.TYPE_IMAGE, "", null, null
                    )
                // Before Q the file's absolute path is kept, so requestCamera takes its file
                // branch, while the camera receives the URI built from that file.
                mImageUri = cameraFile!!.absolutePath
                imageUri =
                    PictureFileUtils.parUri(this, cameraFile)
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(cameraIntent, 909)
        }
    }

    /**
     * The file is created in the app-specific Pictures directory with a timestamped name such as
     * JPEG_<time>_<random>.jpg. It returns null if createTempFile throws an IOException.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    //裁切部分区域
    private fun cropBitmap(bitmap: Bitmap): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        var wh = if (w < h) w / 2 else h / 2 // 裁切后所取区域的宽

        val retX = w / 3
        val newHeight = (wh / 1.2).toInt()
        return Bitmap.createBitmap(bitmap, retX, 0, wh, newHeight, null, false)
    }

    override fun startObserve() {
        // The dialog is shown for each emitted result and dismissed on error or success. On
        // success the first file's path is passed on to ReleaseVideoActivity.
        mViewModel.fileResult.observe(this, Observer { o->
            showProgressDialog()
            o.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }

            o.showSuccess?.let {
                dismissProgressDialog()
                it.files?.first()?.path?.let { path->
                    LogUtils.e(mUrl,fileName,mTime)

                    ReleaseVideoActivity.startActivity(this,path,mUrl,fileName,mTime)
                }
            }

        })

        mViewModel.imageTokenResult.observe(this, Observer {o ->
            showProgressDialog()
            o.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }
            o.showSuccess?.let {
                // The token is stored before the file is added and the upload started, because
                // onUploadStarted reads mToken for the upload auth and address.
                mToken = it
                val info = VodInfo()
                uploader.addFile(mUploadUri, info)
                uploader.start()

            }
        })
    }


    /**
     * The view model is resolved through Koin only on first use, here in startObserve or when a
     * crop result requests a token.
     */
    private val mViewModel: DynamicVideoViewModel by lazy {
        getViewModel<DynamicVideoViewModel>()
    }


    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return video_player
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {

        // These are the player options the base video activity obtains through this override.
        return GSYVideoOptionBuilder()
            .setCacheWithPlay(true)
            .setShowPauseCover(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(true)
            .setRotateViewAuto(true)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)


    }

    override fun clickForFullScreen() {

    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }
    private var mResultUri = Uri.parse("")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not RESULT_OK, including a cancelled capture or crop, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                909 -> {
                    // 909 is the request code startOpenCamera uses, so the shot at mImageUri is
                    // now ready to preview.
                    requestCamera()

                }

                // 69 is the request code UCrop's start(activity) uses. Only a crop file that
                // exists becomes mUploadUri and triggers a token request, and the upload then
                // starts from the imageTokenResult observer.
                69 -> {
                    val resultUri = data?.let { UCrop.getOutput(it) }
                    if(resultUri!=null){
                        val file = File(resultUri.path)
                        if(file.exists()){
                            mUploadUri=resultUri.path
                            mViewModel.getRefreshToken()
                        }else{
                            ToastUtils.showShort("裁剪失败，请重试")
                        }

                    }
                }
                96 -> LogUtils.e(data?.let {
                    UCrop.getError(it)
                    ToastUtils.showShort(data.toString())
                })

            }
        }
    }

    /**
     * Uses the location startOpenCamera stored in mImageUri to read the shot's size, type and
     * dimensions into a LocalMedia, then previews it and enables the right button for the album
     * tab.
     */
    private fun requestCamera() {
        val mCameraUri=mImageUri
        mCameraUri?.let {
            val isAndroidQ = SdkVersionUtils.isQ()
            if (!TextUtils.isEmpty(mCameraUri)) {
                val mImageFile=File(mCameraUri)
                if (!isAndroidQ) {// 对于AndroidQ上文件复制不要囖扫描
                    // The media scanner is only run on the pre-Q file path; on Q the shot is
                    // already behind a content URI.
                    PictureMediaScannerConnection(this, mCameraUri,
                        object : PictureMediaScannerConnection.ScanListener {
                            override fun onScanFinish() {

                            }
                        })
                }
                var duration: Long = 0
                var w = 0
                var h = 0
                val localMedia = LocalMedia()
                var size: Long
                val mimeType: String
                if (mCameraUri.startsWith("content://")) {
                    // A content URI is resolved to a real file path so its length and MIME type
                    // can be read from disk.
                    val path = PictureFileUtils.getPath(
                        applicationContext,
                        Uri.parse(mCameraUri)
                    )
                    val file = File(path)
                    size = file.length()
                    mimeType = PictureMimeType.getImageMimeType(file.absolutePath)
                    // 修正类型后获取宽高，否则出现获取得到的宽高为0的情况
                    if (PictureMimeType.isHasImage(mimeType)) {
                        val size = MediaUtils.getImageSize(
                            this,
                            mCameraUri
                        ).let { intArrayOf(it.width, it.height) }
                        w = size[0]
                        h = size[1]
                    } else {
                        val size = MediaUtils.getVideoSize(
                            this, mCameraUri
                        ).let { intArrayOf(it.width, it.height) }
                        w = size[0]
                        h = size[1]
                        duration = MediaUtils.getVideoSize(
                            this,
                            mCameraUri
                        ).duration
                    }
                    // For a string ending in "/media/123", the text after the last slash gives id
                    // 123; with no slash the index is 0 and id becomes -1.
                    val id = mCameraUri.lastIndexOf("/") + 1
                    localMedia.id = if (id > 0) ValueOf.toLong(
                        mCameraUri
                            .substring(id)
                    ) else -1
                    localMedia.realPath = path
                } else {

                    mimeType = PictureMimeType.getImageMimeType(mImageFile.absolutePath)
                    size = mImageFile.length()
                    if (PictureMimeType.isHasImage(mimeType)) {
                        // Before the size is read, a file-path image is rotated on disk when its
                        // recorded orientation is not zero.
                        val degree =
                            BitmapUtils.readPictureDegree(this, mCameraUri)
                        BitmapUtils.rotateImage(this, degree != 0, mCameraUri)
                        val size =
                            MediaUtils.getImageSize(mCameraUri).let { intArrayOf(it.width, it.height) }
                        w = size[0]
                        h = size[1]
                    } else {
                        val size =
                            MediaUtils.getVideoSize(this, mCameraUri).let { intArrayOf(it.width, it.height) }
                        w = size[0]
                        h = size[1]
                        duration = MediaUtils.getVideoSize(
                            this, mCameraUri
                        ).duration
                    }
                    // File-path shots have no store id, so the current time is used instead.
                    localMedia.id = System.currentTimeMillis()
                }
                localMedia.duration = duration
                localMedia.width = w
                localMedia.height = h
                localMedia.path = mCameraUri
                localMedia.mimeType = mimeType
                localMedia.size = size
                localMedia.chooseModel = PictureMimeType.ofImage()
                // Only the path of the assembled LocalMedia is used here, to load the preview into
                // img_prew.
                ImageLoader.displayImage(this@SelectVideoImgActivity,localMedia.path,img_prew)
                isImgSelectImg =true
            }
        }
    }

    private lateinit var uploader: VODUploadClientImpl
    private var mToken: UploadImgTokenResult? = null
    /**
     * Set from the crop result, and read when the token observer adds the file to the uploader.
     */
    private var mUploadUri:String?=null
    private val uploaderCallback = object : VODUploadCallback() {

        override fun onUploadSucceed(info: UploadFileInfo) {
            LogUtils.e("onUploadSucceed",info.toString())
            dismissProgressDialog()
            // The token's imageURL is handed on as the cover, with an empty string when the token
            // or its URL is null.
            ReleaseVideoActivity.startActivity(this@SelectVideoImgActivity,mToken?.imageURL?:"",mUrl,fileName,mTime)

        }

        override fun onUploadFailed(info: UploadFileInfo, code: String, message: String) {
            LogUtils.e("onUploadFailed",code,message,info.toString())
            dismissProgressDialog()

        }

        override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
            // The dialog is shown on every progress report and dismissed only by the success or
            // failure callbacks.
            showProgressDialog()

        }

        override fun onUploadRetry(code: String, message: String) {
            LogUtils.e("onUploadRetry",code,message)

        }

        override fun onUploadRetryResume() {

        }

        override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
            LogUtils.e("onUploadStarted",uploadFileInfo.toString())
            // The upload takes its auth and address from the token stored in the imageTokenResult
            // observer, so it depends on that token being set before start.
            uploader.setUploadAuthAndAddress(uploadFileInfo, mToken?.uploadAuth, mToken?.uploadAddress)

        }

        override fun onUploadTokenExpired() {
            LogUtils.e("onUploadTokenExpired")

        }
    }




}
