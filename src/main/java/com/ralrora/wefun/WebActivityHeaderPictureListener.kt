/*
 * Takes the picker's result and passes each compressed image that exists on disk to the WebView's
 * file callback as a one-element file Uri array. Missing files are skipped, and nothing is
 * delivered when the callback is null.
 */
package com.ralrora.wefun

import android.net.Uri
import android.webkit.ValueCallback

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import java.io.File

class WebActivityHeaderPictureListener(private val filePathCallback: ValueCallback<Array<Uri>>?) : OnResultCallbackListener<LocalMedia> {

    override fun onCancel() {

    }

    override fun onResult(result: MutableList<LocalMedia>) {
        result.forEach {
            val originalFile = File( it.compressPath)
            if (originalFile.exists()) {
                if(filePathCallback != null) {
                    filePathCallback.onReceiveValue(arrayOf<Uri>(Uri.fromFile(originalFile)))
                }
            }
        }
    }
}
