/*
 * Downloads attachment files over HTTP into local storage and reports progress to listeners
 * registered per URL. downloadSong builds a DownloadInfo from the attachment's name, md5 and
 * service id, then download wraps a DownloadSubscribe in an Observable whose blocking OkHttp work
 * runs on the io scheduler while its observer runs on the main thread. The worker writes chunks
 * into a RandomAccessFile and calls listeners' onNext itself, on the worker thread, while
 * onComplete and onError reach listeners through the main-thread observer. addListener,
 * removeListener and the worker lock the manager while touching the shared listeners map, and one
 * shared instance is created lazily through a compare-and-set loop.
 */
package com.ralrora.lib_model.im.http

import android.annotation.SuppressLint
import android.os.Environment
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.interptor.OkhttpHeaderInterptor
import com.ralrora.lib_model.common.bean.Attachments

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class DownloadFileManager {
    /**
     * Maps a URL to its in-flight Call; the entry is added before the request executes and removed
     * only after the read loop reaches end of stream.
     */
    private val downCalls: HashMap<String, Call> = HashMap()
    var client: OkHttpClient? = null

    // 监听器链表
    var listeners = hashMapOf<String, ArrayList<DownloadListener>>()

    /**
     * Builds the single client used by every request: basic logging, a 24-hour connect timeout,
     * and an OkhttpHeaderInterptor given an empty map.
     */
    init {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC//日志拦截器
        builder.addInterceptor(loggingInterceptor)
            .connectTimeout(24 * 60 * 60, TimeUnit.SECONDS)

        val interptor: Interceptor = OkhttpHeaderInterptor(hashMapOf())
        builder.addInterceptor(interptor)

        client = builder.build()
    }

    /**
     * progress counts bytes written so far and is also the offset the file is seeked to before
     * writing; null is treated as 0.
     */
    data class DownloadInfo(
        val url: String,
        // 已下载文件大小
        var progress: Long?,
        // 儲存路径
        var dir: String? = null,
        var fileName: String? = null,
        // 文件总大小
        var total: Long? = null
    ) {
        companion object {
            /**
             * Returned by getContentLength when the request fails, throws IOException or reports a
             * zero length.
             */
            const val TOTAL_ERROR: Long = -1 //获取进度失败
        }
    }

    /**
     * onNext is called on the download worker thread once per chunk, onComplete and onError on the
     * main thread; nothing in this class calls onProgress.
     */
    interface DownloadListener {
        fun onProgress(downloadInfo: DownloadInfo?)
        fun onComplete(downloadInfo: DownloadInfo?)
        fun onError(t: Throwable?)
        fun onNext(downloadInfo: DownloadInfo?)
    }

    /**
     * 服务器url下载文件
     */
    fun downloadSong(
        song: Attachments,
        serviceId: String,
    ) {
        getSongNetInfo(song, serviceId)
    }

    /**
     * 创建下载信息并开始下载
     */
    fun getSongNetInfo(
        song: Attachments,
        serviceId: String,
    ) {
        Log.e("DownloadManager", "getSongNetInfo")

        download(
            song,
            createSongDownloadInfo(song, serviceId)
        )
    }

    // 开始下载
    @SuppressLint("CheckResult")
    private fun download(
        file: Attachments,
        downloadInfo: DownloadInfo?
    ) {
        // Returns without any callback when the attachment had no name (createSongDownloadInfo
        // gave null) or the URL is empty.
        if (downloadInfo?.url == "" || downloadInfo == null) return
        Log.e("DownloadManager", "download")
        // flatMap defers the blocking work into DownloadSubscribe, so it starts on the io thread
        // only at subscription.
        val observable = Observable.just(downloadInfo)
            .flatMap { Observable.create(DownloadSubscribe(it)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The last onNext value is kept because onComplete carries no DownloadInfo; before any
        // chunk arrives, it is null and onComplete reaches no listener. onError reaches the
        // request's listeners here, on the main thread.
        observable.subscribe(object : Observer<DownloadInfo> {
            private var mDownloadInfo: DownloadInfo? = null

            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
                mDownloadInfo?.url?.let { listeners[it] }?.forEach {
                    it.onComplete(mDownloadInfo)
                }
            }

            override fun onNext(t: DownloadInfo) {
                mDownloadInfo = t
                Log.e("DownloadManager", "正在下载..." + t.progress)
            }

            override fun onError(e: Throwable) {
                downloadInfo.url.let { listeners[it] }?.forEach {
                    it.onError(e)
                }
            }
        })

    }

    /**
     * 获取文件总长度
     */
    private fun getDownloadInfo(downloadInfo: DownloadInfo) {
        // Runs a blocking GET through getContentLength, so it must be called off the main thread;
        // an existing file's length becomes progress, which the worker uses as its seek offset.
        downloadInfo.total = downloadInfo.url.let { getContentLength(it) }
        val file = File(downloadInfo.dir, downloadInfo.fileName)
        LogUtils.e("DownloadManager", downloadInfo.total)
        if (file.exists()) {
            //检测本地文件长度
            downloadInfo.progress = file.length()
            LogUtils.e("DownloadManager", downloadInfo.toString())
        }
    }

    // 获取内容长度
    private fun getContentLength(url: String): Long {
        val request = Request.Builder()
            .url(url)
            .build()
        try {
            Log.e("getContentLength", "执行")

            if (client == null) {
                Log.e("getContentLength", "client is null!")

            }
            val response = client!!.newCall(request).execute()
            Log.e("getContentLength", "执行完成")
            if (response.isSuccessful) {
                val contentLength = response?.body()!!.contentLength()
                response.close()
                // OkHttp reports an unknown length as -1, which equals TOTAL_ERROR, and a zero
                // length is mapped to it too, so callers cannot tell these cases from a failed
                // request.
                return if (contentLength == 0L)
                    DownloadInfo.TOTAL_ERROR
                else
                    contentLength
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return DownloadInfo.TOTAL_ERROR
    }

    /**
     * 实例化下载信息
     * [song] 初始化下载文件信息
     */
    private fun createSongDownloadInfo(
        song: Attachments,
        serviceId: String
    ): DownloadInfo? {
        // Example: name "song.mp3", md5 "abc", serviceId "7" gives url IMAGE_PATH +
        // "/files/7/abc.mp3" and fileName "abcsong.mp3"; the extension is the text after the last
        // dot, so a name "readme" with no dot gives "abc.readme".
        return if (song.name != null && song.name != "") {
            val type = song.name!!.split(".")
            return DownloadInfo(
                ConstantUtils.IMAGE_PATH + "/files/" + serviceId + "/" + song.md5 + "." + type.last(),
                null
            ).apply {
                fileName = song.md5 + song.name
                dir =
                    Environment.getExternalStorageDirectory().absolutePath + "/wefun/"
            }
        } else {
            null
        }
    }

    private inner class DownloadSubscribe(
        private val downloadInfo: DownloadInfo
    ) : ObservableOnSubscribe<DownloadInfo> {

        /**
         * Runs on the io scheduler thread chosen by the outer download.
         */
        override fun subscribe(e: ObservableEmitter<DownloadInfo>) {
            Log.e("DownloadSubscribe", "subscribe")

            download(downloadInfo, e)
        }

        /**
         * Canonical paths resolve ".." and symlinks before comparing; the trailing separator stops
         * a sibling such as /sd/wefun2 matching /sd/wefun, and the length test rejects the
         * directory itself. Example: "a.mp3" gives /sd/wefun/a.mp3 and passes, "../x" gives /sd/x
         * and fails.
         */
        private fun isInsideDir(dir: File, file: File): Boolean {
            val basePath = dir.canonicalPath
            val filePath = file.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            return filePath.startsWith(prefix) && filePath.length > prefix.length
        }

        private fun download(
            downloadInfo: DownloadInfo?,
            e: ObservableEmitter<DownloadInfo>
        ) {
            Log.e("DownloadSubscribe", "DownloadSubscribe")
            if (downloadInfo == null) return
            val url = downloadInfo.url

            var inputStream: InputStream? = null

            var saveFile: RandomAccessFile? = null

            val request = Request.Builder()
                .url(url)
                .build()
            // 绑定请求地址
            val call = client!!.newCall(request) // 获取文件
            downCalls.put(url, call)
            // 放入hash表
            val response = call.execute()
            if (downloadInfo.progress == null) downloadInfo.progress = 0
            if (!response.isSuccessful) {
                // onError is emitted only when the URL has a listener entry; otherwise the method
                // returns without emitting anything.
                synchronized(this@DownloadFileManager) { listeners.get(downloadInfo.url) }?.let {
                    LogUtils.e(response.body().toString())
                    e.onError(Throwable("下载失败"))
                }
                return
            }

            try {
                val dir = File(downloadInfo.dir ?: "")
                // 获取文件夹
                if (!dir.exists()) { // 如果文件夹不存在
                    dir.mkdirs() // 创建文件夹
                }
                val file = File(downloadInfo.dir, downloadInfo.fileName ?: "") // 保存到本地
                // Rejects a fileName that would place the file outside dir, such as one containing
                // "../".
                if (!isInsideDir(dir, file)) {
                    e.onError(Throwable("下载失败"))
                    return
                }
                if (!file.exists()) { // 标记不存在，创建文件
                    file.createNewFile()
                }
                saveFile = RandomAccessFile(file, "rw")

                // Writing starts at the byte offset already counted in progress, so a progress of
                // 0 writes from the start of the file.
                downloadInfo.progress?.let { saveFile.seek(it) }

                if (!response.isSuccessful) {
                    try {
                        inputStream?.close()
                        saveFile?.close()
                        response?.body()?.close()

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    return
                } else {
                    inputStream = response.body()!!.byteStream() // 读取
                    val len: Int = 2048
                    val buf = ByteArray(len)
                    var readLength = 0
                    // Each read returns at most 2048 bytes and progress grows by the real count:
                    // reads of 2048 and 500 bytes move progress from 0 to 2548 and emit two onNext
                    // calls.
                    while (inputStream.read(buf).also { readLength = it } != -1) {
                        Log.e("DownloadSubscribe", "while循环")

                        downloadInfo.progress = downloadInfo.progress?.plus(readLength)

                        saveFile.write(buf, 0, readLength)

                        e.onNext(downloadInfo)

                        // Checked after every chunk: with no entry for the URL the streams close
                        // and the method returns without onComplete; an empty list left by
                        // removeListener keeps the download going.
                        if (synchronized(this@DownloadFileManager) { listeners[downloadInfo.url] } == null) {
                            try {
                                inputStream?.close()
                                saveFile?.close()
                                response?.body()?.close()
                                return
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        } else {
                            // The list is copied inside the lock so callbacks, run outside it on
                            // the worker thread, can add or remove listeners without disturbing
                            // the iteration.
                            synchronized(this@DownloadFileManager) { listeners[downloadInfo.url]?.toList() }?.let {
                                it.forEach {
                                    it.onNext(downloadInfo)
                                }
                            }
                        }
                    }
                    downCalls.remove(url)
                }
            } finally {
                // Runs on every exit from the try, including the early returns, so the stream,
                // file and body are closed once.
                try {
                    inputStream?.close()
                    saveFile?.close()
                    response?.body()?.close()

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Reached only after the read loop hits end of stream; the returns inside the try skip
            // it.
            e.onComplete()
        }
    }

    /**
     * The key must equal the URL built by createSongDownloadInfo; adding the same listener twice
     * makes it be called twice.
     */
    fun addListener(urlString: String, listener: DownloadListener?) {
        if (listener == null) return
        synchronized(this) {
            if (listeners.containsKey(urlString)) {
                listeners.get(urlString)?.add(listener)
            } else {
                listeners[urlString] = arrayListOf()
                listeners.get(urlString)?.add(listener)

            }
        }
    }

    /**
     * Removes one occurrence but keeps the key, even with an empty list.
     */
    fun removeListener(urlString: String, listener: DownloadListener?) {
        if (listener == null) return
        synchronized(this) {
            if (listeners.containsKey(urlString)) {
                listeners[urlString]?.remove(listener)
            }
        }
    }

    companion object {

        private val INSTANCE = AtomicReference<DownloadFileManager>()

        /**
         * Every caller that finds no instance builds one, but only the first compareAndSet stores
         * it; the others loop and return the stored manager, discarding theirs along with its
         * OkHttpClient.
         */
        val instance: DownloadFileManager
            get() {
                while (true) {
                    var instance = INSTANCE.get()
                    if (instance != null) return instance
                    instance = DownloadFileManager()
                    if (INSTANCE.compareAndSet(null, instance)) return instance
                }

            }

    }
}
