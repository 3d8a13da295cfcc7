/*
 * Bottom dialog for writing a comment, with an emoji panel that takes the soft keyboard's place.
 * initListener wires the keyboard/panel switching and the send and close buttons, and keeps send
 * enabled only while the field holds text. initView mounts the emoji fragment and sets the hint.
 * The emoji listener methods edit the same input field, and the stored keyboard listener is
 * detached in onDestroyView.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.emoji.EmojiInputEditTextView
import com.ralrora.module_dynamic.R

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

class CommentBottomDialog : BaseDialog(), EmojiconsFragment.OnEmojiconBackspaceClickedListener,
	EmojiconGridFragment.OnEmojiconClickedListener {
	override fun getLayoutId(): Int = R.layout.dynamic_dialog_comment

	/**
	 * Null until setCommentCallback is called, and while it is null a send click does nothing.
	 */
	private var mCommentCallback: ((String, Dialog?) -> Unit)? = null
	private val mEmojiconsFragment = EmojiconsFragment()
	/**
	 * Holds the listener returned by KeyboardUtil.attach, kept only so onDestroyView can detach
	 * it.
	 */
	private var mKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

	companion object {
		/**
		 * initView reads the nickname back from the arguments, and a null nickname leaves the
		 * layout's own hint in place.
		 */
		fun getInstance(nickName: String?): CommentBottomDialog {
			val dialog = CommentBottomDialog()
			val bundle = Bundle()
			bundle.putString("nickName", nickName)
			dialog.arguments = bundle
			return dialog
		}
	}

	override fun initData() {
	}

	override fun startObserve() {
	}

	override fun initListener() {
		mKeyboardListener = KeyboardUtil.attach(
			requireActivity(),
			requireView().findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root)
		)
		KPSwitchConflictUtil.attach(
			requireView().findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root),
			requireView().findViewById<ImageView>(R.id.img_emoji),
			requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment),
			object : KPSwitchConflictUtil.SwitchClickListener {
				// Hides the keyboard before showing the panel, and turning the switch off needs no
				// step here.
				override fun onClickSwitch(switchOn: Boolean) {
					if (switchOn) {
						KeyboardUtil.hideKeyboard(requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment))
						KPSwitchConflictUtil.showPanel(requireView().findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
					}
				}
			}
		)

		requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment).addTextChangedListener(
			object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				}

				// Runs on every edit, so deleting the last character disables send again.
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					requireView().findViewById<TextView>(R.id.btn_send_comment).isEnabled =
						requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment).text.isNullOrEmpty()
							.not()
				}

				override fun afterTextChanged(s: Editable?) {
				}
			})
		// The dialog does not close after sending; the callback gets the text and the Dialog and
		// decides that.
		requireView().findViewById<TextView>(R.id.btn_send_comment).setOnOneClick({
			mCommentCallback?.invoke(
				requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment).text.toString(),
				dialog
			)
		})

		requireView().findViewById<ImageView>(R.id.img_dismiss_dialog).setOnOneClick({
			dialog?.dismiss()
		})
	}

	override fun initView() {
		// commitNow attaches the fragment synchronously, before this method returns.
		childFragmentManager.beginTransaction()
			.replace(R.id.emoji_fragment, mEmojiconsFragment)
			.commitNow()

		arguments?.getString("nickName")?.let {
			requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment).hint = "回复$it"
		}
	}

	/**
	 * A synthetic delete-key press makes the field remove text as the delete key would.
	 */
	override fun onEmojiconBackspaceClicked(v: View?) {
		val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
		requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment).dispatchKeyEvent(event)
	}

	/**
	 * With text "abc" and the cursor at 1, the field becomes "a" + emoji + "bc", and the cursor
	 * moves to 1 plus the emoji's length, just after it. With the cursor at the end, the emoji is
	 * simply appended.
	 */
	override fun onEmojiconClicked(emojicon: Emojicon?) {
		emojicon?.emoji?.let {
			val editText = requireView().findViewById<EmojiInputEditTextView>(R.id.edit_input_comment)
			val start = editText.selectionStart
			val end = editText.text.toString().length

			if (start == editText.text.toString().length) {
				editText.append(it)
			} else {
				val str1 = editText.text.toString().substring(0, editText.selectionStart)
				val str2 = editText.text.toString().substring(editText.selectionStart, end)
				val builder = StringBuilder(str1)
				builder.append(it)
				builder.append(str2)
				editText.setText(builder)
				editText.setSelection(str1.length + it.length)
			}
		}
	}

	override fun onDestroyView() {
		mKeyboardListener?.let { listener ->
			activity?.let { KeyboardUtil.detach(it, listener) }
		}
		// Cleared so that a second call does not detach the listener again.
		mKeyboardListener = null
		super.onDestroyView()
	}

	/**
	 * Returns this so the call can be chained after getInstance.
	 */
	fun setCommentCallback(commentCallback: ((String, Dialog?) -> Unit)?): CommentBottomDialog {
		mCommentCallback = commentCallback
		return this
	}
}
