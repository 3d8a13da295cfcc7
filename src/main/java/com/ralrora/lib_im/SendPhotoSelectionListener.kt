/*
 * Receives the photos picked in the photo fragment so that they can be sent.
 */
package com.ralrora.lib_im

import com.luck.picture.lib.entity.LocalMedia

internal class SendPhotoSelectionListener(private val listener: InputEventListener): (List<LocalMedia>) -> Unit {
    override fun invoke(it: List<LocalMedia>) {
      // With new messages pending, history is reloaded and the photos are neither sent nor
      // cleared; otherwise mSendFilePath is replaced by the selection, sent locally and then to
      // the network, and the selection is cleared.
      if (listener.activity.mNewMessageList.isNotEmpty()) {
        listener.activity.mChannelId?.let {id ->
          listener.activity.getChannelMessageHistoryList(id, null, null, null, null)
        }
      } else {
        listener.activity.mSendFilePath.clear()
        listener.activity.mSendFilePath.addAll(it)
        listener.activity.sendLocalImage()
        listener.activity.sendNetImage()
        listener.activity.mPhotoFragment.clearSelectedImage()
      }
    }
  }
