/*
 * Shows one attachment's icon, name and size, and either opens a local copy or downloads it from
 * the server. initView picks the icon, fills the title bar and labels, then calls exitFile to look
 * for a local copy, and starts a download by itself only on Wi-Fi. downLoad routes through
 * exitFile: an existing non-empty file is opened on a button click, while a missing or empty file
 * registers a DownloadFileManager listener and starts the download. The listener callbacks then
 * update the progress bar, the button and the loading state.
 */
package com.ralrora.module_community.ui

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.WefunFileUtils
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.WebProgress
import com.ralrora.lib_base.ext.getTotalSize
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.im.http.DownloadFileManager
import com.ralrora.module_community.R
import java.io.File

/**
 * Opened through ARouter at this path; the companion injector fills the two fields below from the
 * "attachments" and "serverId" intent extras.
 */
@Route(path = "/community/FileDownloadActivity")
class FileDownloadActivity : BaseAppVMActivity() {

    /**
     * Attachment being shown; when null the title is blank, the size prints as 0 and the download
     * branch only shows the toast and loading state.
     */
    @JvmField
    var mAttachments: Attachments? = null

    /**
     * Server id placed in the download path; when null no download is started.
     */
    @JvmField
    var mServerId: String? = null

    override fun getLayoutResId(): Int = R.layout.community_activity_file_download

    override fun initView(savedInstanceState: Bundle?) {
        var match = false
        // Every dot-separated piece of the name is tested, not only the last, so for "report.pdf"
        // both "report" and "pdf" are looked up, and the last matching piece sets the icon.
        mAttachments?.name?.split(".")?.forEach {
            if (WefunFileUtils.fileType.containsKey(it)) {
                match = true
                ImageLoader.displayImage(
                    this@FileDownloadActivity,
                    WefunFileUtils.fileType[it]
                        ?: R.mipmap.icon_unknow_file,
                    findViewById<ImageView>(R.id.img_file_type)
                )
            }
        }
        // No piece matched a known type, so the generic unknown-file icon is used.
        if (!match) {
            ImageLoader.displayImage(
                this@FileDownloadActivity,
                R.mipmap.icon_unknow_file,
                findViewById<ImageView>(R.id.img_file_type)
            )
        }

        findViewById<RelativeLayout>(R.id.cl_download)
        findViewById<TitleBar>(R.id.titlebar).run {
            setLeftText(mAttachments?.name ?: "")
        }
        //文件名字
        findViewById<TextView>(R.id.txt_file_name).run {
            text = mAttachments?.name
        }
        //文件大小
        findViewById<TextView>(R.id.txt_file_size).run {
            // A missing size prints as 0 bytes.
            text = WefunFileUtils.getPrintSize(mAttachments?.size?.toLong() ?: 0)
        }
        // Called without callbacks, this only relabels the button when a non-empty copy exists, or
        // deletes an empty one.
        exitFile()
        // On Wi-Fi the download starts by itself; isClick is false, so an existing file is not
        // opened automatically.
        if (NetworkUtils.isWifiConnected()) {
            downLoad(false)
        }
    }

    /**
     * Builds <external storage>/wefun/<md5><name>, e.g. md5 "ab" and name "x.pdf" give
     * wefun/abx.pdf; a name whose canonical path leaves that folder, such as one containing "../",
     * yields null.
     */
    private fun attachmentFile(): File? {
        val baseDir = File(Environment.getExternalStorageDirectory().absolutePath + "/wefun/")
        val file = File(baseDir, mAttachments?.md5 + mAttachments?.name)
        return if (file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) file else null
    }

    /**
     * Runs exit when a non-empty local copy exists and none otherwise; when attachmentFile is
     * null, neither callback runs.
     */
    private fun exitFile(
        exit: (() -> Unit)? = null,
        none: (() -> Unit)? = null) {
        val fileName: File = attachmentFile() ?: return
        if (fileName.exists()) {
            // A zero-length file counts as absent: it is deleted and the download branch runs.
            if(fileName.getTotalSize()==0L){
                fileName.delete()
                none?.invoke()
            }else{
                findViewById<Button>(R.id.btn_download).run {
                    text = "打开文件"
                }
                exit?.invoke()
            }
        } else {
            none?.invoke()
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_download).setOnOneClick {
            downLoad(true)
        }
    }

    /**
     * isClick decides whether an existing copy is opened; a missing copy is downloaded either way.
     */
    private fun downLoad(isClick:Boolean){
        exitFile(exit = {
            if(isClick){
                attachmentFile()?.let { fileName ->
                    WefunFileUtils.openFile(this, fileName)
                }
            }
        }, none = {
            handleLoading(true)
            ToastUtils.showShort("下载中....")
            mAttachments?.let { file ->
                mServerId?.let { id ->
                    val path =
                        ConstantUtils.IMAGE_PATH + "/files" + "/" + id + "/" + file.md5 + "." + file.name?.split(
                            "."
                        )?.last()
                    // The remote path is IMAGE_PATH/files/<serverId>/<md5>.<last name piece>, e.g.
                    // id "7", md5 "ab" and name "x.tar.gz" give …/files/7/ab.gz; a name with no
                    // dot uses the whole name as the extension.
                    DownloadFileManager.instance.addListener(path,
                        object : DownloadFileManager.DownloadListener {
                            private var isError = false
                            // Each update is posted to mHandler as message 1, which onDestroy
                            // removes.
                            override fun onNext(downloadInfo: DownloadFileManager.DownloadInfo?) {
                                val msg = Message.obtain()
                                msg.obj = downloadInfo
                                msg.what = 1
                                mHandler.sendMessage(msg)
                            }

                            // Completion fills the bar, hides the size text and relabels the
                            // button, so a later click opens the saved file.
                            override fun onComplete(downloadInfo: DownloadFileManager.DownloadInfo?) {
                                LogUtils.e("Download", "onComplete")
                                findViewById<WebProgress>(R.id.progress).run {
                                    setProgress(100)
                                }

                                findViewById<TextView>(R.id.txt_cl_download_size).run {
                                    visibility = View.GONE
                                }

                                findViewById<Button>(R.id.btn_download).run {
                                    visibility = View.VISIBLE
                                }

                                findViewById<Button>(R.id.btn_download).run {
                                    text = "其他应用打开"
                                }
                                handleLoading(false)
                            }

                            override fun onProgress(downloadInfo: DownloadFileManager.DownloadInfo?) {
                                LogUtils.e("Download", "onProgress")
                            }

                            // On failure the button stays visible with retry text, and the loading
                            // state is cleared so the user can try again.
                            override fun onError(downloadInfo: Throwable?) {
                                LogUtils.e("Download", "onError")
                                ToastUtils.showShort("下载失败")
                                findViewById<Button>(R.id.btn_download).run {
                                    visibility = View.VISIBLE
                                }
                                findViewById<Button>(R.id.btn_download).run {
                                    text = "重新下载"
                                }
                                handleLoading(false)
                            }

                        })
                    DownloadFileManager.instance.downloadSong(file, id)
                }
            }
        })

    }

    /**
     * Receives the onNext messages; handleMessage only passes them to the base class.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun initData() {

    }


    override fun startObserve() {
    }

    /**
     * Drops queued message-1 updates so none are delivered after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(1)
    }

    override fun handleOtherEvent(event: Any) {
    }

}
