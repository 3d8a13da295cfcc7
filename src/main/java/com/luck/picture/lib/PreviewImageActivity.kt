/*
 * Full-screen image preview that downloads the image at the url extra, shows it in a zoomable view
 * and lets the user save it to the device gallery. initView starts the download and wires
 * tap-to-close and long-press menus. The decoded bitmap is kept in bmp, which both menu entries
 * read when the save action runs. Every touch passes through dispatchTouchEvent into a gesture
 * detector, so a mostly vertical fling closes the screen. Saving writes a JPEG into the public
 * Pictures directory and registers it with the media store, reporting the combined outcome in a
 * toast.
 */
package com.luck.picture.lib

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.photoview.PhotoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.util.ConstantUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class PreviewImageActivity : BaseAppVMActivity() {
    private var mGestureDetector: GestureDetector? = null
    private var currentFile: File? = null
    var mUrl: String = ""
    var bmp: Bitmap? = null

    var BASE_URL: String = ConstantUtils.IMAGE_PATH

    companion object {
        /**
         * Passes the image address under the "url" key, which initView reads back.
         */
        fun startActivity(context: Context, img: String) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            intent.putExtra("url", img)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.picture_activity_preview_img
    }

    override fun initView() {
        setGestureDetector()
        intent.getStringExtra("url")?.let {
            val requestManager = Glide.with(this)
            // downloadOnly fetches the image into Glide's cache as a File rather than a drawable,
            // so the listener decodes it itself.
            val builder = requestManager.downloadOnly()
            builder.load(it)
            builder.listener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide; the preview then stays
                        // empty and bmp stays null.
                        return false
                    }

                    override fun onResourceReady(
                        resource: File?,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            val fis = FileInputStream(resource)
                            // bmp is set only here, so until the download finishes the save
                            // callbacks find it null and do nothing.
                            bmp = BitmapFactory.decodeStream(fis)
                            findViewById<PhotoView>(R.id.preview_image).setImageBitmap(bmp)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return false
                    }
                })
            // preload starts the request without a view target; the image reaches the screen only
            // through onResourceReady above.
            builder.preload()
        }

        findViewById<PhotoView>(R.id.preview_image).setOnClickListener{ view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<PhotoView>(R.id.preview_image).setOnLongClickListener {
            // Long press and the more button open the same menu; the save callback is ignored
            // while bmp is null, and the dialog then stays open.
            MenuDialog.getInstance(mUrl).saveImage{ dialog ->
                bmp?.let {
                    saveImageToGallery(this,
                        it, dialog
                    )
                }
            }.show(supportFragmentManager, "MenuDialog")
            true
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_more).setOnOneClick {
            MenuDialog.getInstance(mUrl).saveImage{ dialog ->
                bmp?.let {
                    saveImageToGallery(this,
                        it, dialog
                    )
                }
            }.show(supportFragmentManager, "MenuDialog")
        }
    }

    override fun startObserve() {

    }

    fun saveImageToGallery(context: Context, bmp: Bitmap, dialog: BottomSheetDialog) {
        // 首先保存图片

        var docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Creates the folder under Pictures on first use; mkdirs also builds any missing parent
        // directories.
        var folder = "wefun".let {
            File(docs.absoluteFile, it).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
        // The millisecond timestamp name keeps repeated saves from overwriting each other, unless
        // two saves fall in the same millisecond.
        val fileName = "${System.currentTimeMillis()}.jpg"
        currentFile = File(folder, fileName)


        var fos: FileOutputStream? = null
        var saved = false
        try {
            fos = FileOutputStream(currentFile)
            // Quality 100 is the maximum JPEG quality; compress returns false when encoding fails,
            // and that result becomes the saved flag.
            saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is closed whether or not writing threw, and a failure while closing is
            // only logged.
            try {
                if (fos != null) {
                    fos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // insertImage copies the JPEG into the media store as well; if the write above failed, the
        // file may be missing or empty, so the insert is only attempted after a successful write.
        try {
            val contentResolver = context.contentResolver
            saved = saved && MediaStore.Images.Media.insertImage(
                contentResolver,
                currentFile?.absolutePath, fileName, null
            ) != null
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            saved = false
        }
        // The success toast is shown only when both the write and the media insert succeeded.
        if (saved) {
            ToastUtils.showShort("保存成功")
        } else {
            ToastUtils.showShort("保存失败")
        }
        // Dismissal happens in every outcome, after the toast.
        dialog.dismiss()


    }

    fun setGestureDetector() {
        mGestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {

            override
            fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling whose vertical travel exceeds 100 pixels closes the preview. For
                // example, a start at rawY 300 and an end at 450 give 150 and finish the activity;
                // the horizontal checks below never run in that case.
                if (Math.abs(e1.rawY - e2.rawY) > 100) {//滑动的角度
                    finish()
                    return false
                }
                // The remaining branches all return false, so only a fast, short horizontal fling
                // reaches the default handler, which also returns false.
                if (Math.abs(velocityX) < 150) {//slide speed control
                    return false
                }
                if (e1.rawX - e2.rawX > 200) {//左滑
                    return false
                }
                if (e2.rawX - e1.rawX > 200) {//右滑
                    return false
                }
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches are fed to the detector before normal dispatch, so flings are seen even when the
        // image view consumes the events.
        mGestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
