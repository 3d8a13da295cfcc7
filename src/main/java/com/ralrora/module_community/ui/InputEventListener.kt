/*
 * Reacts to events from the emoji keyboard view on behalf of the activity. Focusing the text field
 * hides the picture panel, and @-input is throttled into member searches for the current server.
 * Send first handles any selected pictures and then sends the typed text. The channel-text and
 * picture callbacks do nothing.
 */
package com.ralrora.module_community.ui

import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.entity.LocalMedia
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.emoji.EmojiKeybordView
import com.ralrora.module_community.R

class InputEventListener(private val activity: CommunityDetailNewActivity) : EmojiKeybordView.OnEventListener {

    override fun onAfterChannelTextChangeListener(source: String, start: Int, end: Int) {
    }

    override fun onPictureListener() {
    }

    override fun onEditTextFocusChangeListener(hasFocus: Boolean) {
        if (hasFocus) {
            activity.hidePicture()
        }
    }

    override fun onAfterAitHide() {
        activity.findViewById<LinearLayout>(R.id.aite_container).visibility = View.GONE
    }

    override fun onAfterAitTextChangeListener(source: String, start: Int, end: Int) {
        // Drops the leading character of the source. For example, "@abc" yields "abc", and a lone
        // "@" yields an empty keyword.
        val temp = if (source == "@") {
            ""
        } else {
            source.substring(1, source.length)
        }
        LogUtils.e("艾特输入的文字:" + temp)
        // The search only runs when the server and its server_id are non-null. The start and end
        // offsets are passed on unchanged.
        throttleLast(temp) { keyword ->
            activity.mServer?.let {
                it.server_id?.let { serverId ->
                    activity.mMemberViewModel.getAiteMemberList(serverId, keyword, start, end)
                }
            }
        }
    }

    override fun onSendListener(editable: Editable) {
        // When any picture is selected, the panel and keyboard are hidden and the keyboard view's
        // picture state is reset before the selection is read.
        if (activity.mPhotoFragment.getSelectedImageSize() != 0) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(activity.findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
            activity.findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSelected(false)
            activity.findViewById<EmojiKeybordView>(R.id.emoji_keybord_view).setPictureSize(0)
            activity.mPhotoFragment?.getSelectedImage {
                // If isMarkClick is set or new messages are pending, the channel history is
                // reloaded with null paging arguments instead of sending the pictures.
                // clearSelectedImage is not called on that path.
                if (activity.isMarkClick || activity.mNewMessageList.isNotEmpty()) {
                    activity.mCurrentChannel?.let {
                        it._id?.let { channelId ->
                            activity.getChannelMessageHistoryList(channelId, null, null, null, null)
                        }
                    }
                } else {
                    activity.mSendFilePath.clear()
                    // The send path list is replaced, not appended to, before the local and
                    // network sends run. The selection is cleared afterwards.
                    activity.mSendFilePath.addAll(it as ArrayList<LocalMedia>)
                    activity.sendLocalImage()
                    activity.sendNetImage()
                    activity.mPhotoFragment.clearSelectedImage()
                }
            }
        }
        // Text is sent independently of the picture branch, so one send can dispatch both pictures
        // and text. Empty text sends nothing.
        if (editable.isNotEmpty()) {
            activity.sendMessage(editable, null, "")
        }
    }
}
