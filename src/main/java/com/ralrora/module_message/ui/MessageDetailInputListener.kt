/*
 * Receives events from the activity's EmojiKeybordView input bar and routes them to
 * MessageDetailActivity. Focusing the edit field hides the picture panel. Text typed after an @
 * becomes a throttled member lookup through AiteTextChangeAction. Sending dispatches any selected
 * images through SendImagesAction and then sends any typed text.
 */
package com.ralrora.module_message.ui

import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.emoji.EmojiKeybordView
import com.ralrora.module_message.R

class MessageDetailInputListener(val activity: MessageDetailActivity) :
        EmojiKeybordView.OnEventListener {

    override fun onEditTextFocusChangeListener(hasFocus: Boolean) {
        if (hasFocus) {
            activity.hidePicture()
        }
    }

    override fun onAfterAitHide() {
        // Hides the @ member list container.
        activity.findViewById<LinearLayout>(R.id.aite_container).visibility = View.GONE
    }

    override fun onAfterAitTextChangeListener(content: String, start: Int, end: Int) {
        // In type "4" no @ lookup is made.
        if (activity.mType == "4") return
        val key =
                if (content == "@") "" else content.substring(1, content.length)
        LogUtils.e("艾特输入的文字:$key")
        // The lookup is handed to throttleLast with the key instead of being run directly.
        throttleLast(key, AiteTextChangeAction(this, start, end))
    }

    override fun onAfterChannelTextChangeListener(content: String, start: Int, end: Int) {

    }

    override fun onSendListener(edit: Editable) {
        val emojiKeybordView = activity.findViewById<EmojiKeybordView>(R.id.keybord)
        // The keyboard's picture-selected flag and picture count are reset before anything is
        // sent.
        emojiKeybordView.setPictureSelected(false)
        activity.findViewById<EmojiKeybordView>(R.id.keybord).setPictureSize(0)
        // Images and text are handled independently, so both are sent when both are present.
        if (activity.mPhotoFragment.getSelectedImageSize() != 0) {
            // The panel and keyboard are closed before the selected images are fetched.
            KPSwitchConflictUtil.hidePanelAndKeyboard(activity.findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
            activity.mPhotoFragment.getSelectedImage(SendImagesAction(this))
        }
        if (edit.isNotEmpty()) {
            activity.sendMessage(edit, null, "")
        }
    }

    override fun onPictureListener() {

    }
}
