/*
 * Handles events from the emoji keyboard input bar of VoiceGroupChatActivity. Focus on the text
 * field hides the picture panel. On send, any selected photos go first, then the typed text.
 * Picture, channel-text and mention-hide events are ignored, and mention text changes are only
 * logged.
 */
package com.ralrora.lib_im

import android.text.Editable
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.view.emoji.EmojiKeybordView

class InputEventListener(val activity: VoiceGroupChatActivity) :
  EmojiKeybordView.OnEventListener {


  override fun onPictureListener() {
  }

  override fun onEditTextFocusChangeListener(hasFocus: Boolean) {
    if (hasFocus) {
      activity.hidePicture()
    }

  }

  override fun onAfterChannelTextChangeListener(content: String, start: Int, end: Int) {
  }


  override fun onAfterAitTextChangeListener(content: String, start: Int, end: Int) {
    // Drops the leading character: "@" gives an empty name, "@Tom" gives "Tom".
    val name = if (content == "@") "" else content.substring(1, content.length)
    LogUtils.e("艾特输入的文字:${name}")
  }


  override fun onAfterAitHide() {

  }


  override fun onSendListener(edit: Editable) {
    // With images selected, the panel and keyboard close and the picture indicator is reset before
    // the images are sent through SendPhotoSelectionListener.
    if (activity.mPhotoFragment.getSelectedImageSize() != 0) {
      KPSwitchConflictUtil.hidePanelAndKeyboard(activity.findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
      activity.findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSelected(false)
      activity.findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSize(0)
      activity.mPhotoFragment.getSelectedImage(SendPhotoSelectionListener(this@InputEventListener))
    }
    // Text is sent on its own check, so one press can send both photos and text.
    if (edit.isNotEmpty()) {
      activity.sendMessage(edit, null, "")
    }
  }
}
