/*
 * Shows a dialog that previews a channel message and, on confirm, asks MarkViewModel to mark it.
 * getInstance packs the message, server id and role list into arguments, and initView reads them
 * back and fills the preview. initListener wires the close and create buttons. startObserve turns
 * the view model's add-mark result into loading state, a toast, and dismissal on success. The
 * preview matches the list holder's layout but also resizes the image to the attachment's aspect
 * ratio.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_im.viewmodel.MarkViewModel
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CreateMarkDialog : BaseDialog() {

    /**
     * Set from arguments in initView. The create button sends its channel_id and _id, passing null
     * for both if it is absent.
     */
    private var data: ChannelMessageDataEntity? = null
    private var serverId: String? = null

    /**
     * Resolved through Koin on first use, whether that is the observer setup or a click.
     */
    private val mViewModel : MarkViewModel by lazy {
        getViewModel()
    }

    override fun startObserve() {
        mViewModel.run {
            // Loading state is applied on every emission. Success shows a fixed toast and closes
            // the dialog, while an error string is shown as a toast and leaves it open.
            addMarkResult.observe(this@CreateMarkDialog){
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    ToastUtils.showShort("标记成功")
                    dismiss()
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_dialog_mark_create
    }

    override fun initData() {

    }

    override fun initListener() {
        // view!! assumes listeners are wired only after the dialog's view exists. Both close
        // controls just dismiss.
        view!!.findViewById<Button>(R.id.dialog_create_mark_btn_close).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<ImageView>(R.id.dialog_create_mark_img_close).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<Button>(R.id.dialog_create_mark_btn_create).setOnClickListener {
            // Nothing is checked here: a missing server id or message field reaches addMark as
            // null.
            mViewModel.addMark(serverId, data?.channel_id, data?._id)
        }
    }

    override fun initView() {
        // These keys must match the ones written in getInstance.
        serverId = arguments?.getString("serverId")
        data = arguments?.getParcelable("data")
        data?.let {
            setUpView(
                it,
                serverId,
                arguments?.getParcelableArrayList<RoleBean>("roleList") ?: emptyList()
            )
        }
    }

    private fun setUpView(
        currentData: ChannelMessageDataEntity,
        mServerId: String?,
        mRoleList: List<RoleBean>
    ) {
        view!!.run {
            findViewById<HeaderView>(R.id.dialog_create_mark_message_header)
                .setMessageUrl(currentData.author?.avatar ?: "", currentData.author?._id ?: "")
            currentData.content?.let {
                findViewById<AitTextView>(R.id.dialog_create_mark_message_content).setAitText(
                    it,
                    currentData.notices,
                    mRoleList
                )
            }
            findViewById<TextView>(R.id.dialog_create_mark_message_time)
                .text = TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
            findViewById<TextView>(R.id.dialog_create_mark_message_username)
                .text = currentData.author?.nickname ?: ""

            // Text is shown and the image hidden by default. An attachment with a non-empty path
            // swaps them.
            findViewById<RCImageView>(R.id.dialog_create_mark_message_img).visibility = View.GONE
            findViewById<AitTextView>(R.id.dialog_create_mark_message_content).visibility =
                View.VISIBLE
            currentData.attachments?.let {
                if (!it.path.isNullOrEmpty()) {
                    findViewById<AitTextView>(R.id.dialog_create_mark_message_content).visibility =
                        View.GONE
                    findViewById<RCImageView>(R.id.dialog_create_mark_message_img).visibility =
                        View.VISIBLE
                    val params = findViewById<RCImageView>(R.id.dialog_create_mark_message_img).layoutParams as ConstraintLayout.LayoutParams
                    // Scale the image view to the attachment's aspect ratio
                    it.height.let { height ->
                        it.width.let { width ->
                            if (height != null && width != null) {
                                // The copy starts from the view's current params, keeps one
                                // dimension and scales the other. For a 200-high, 100-wide
                                // attachment and a 300 px view height, the width becomes 300 × 0.5
                                // = 150. A wider-than-tall attachment scales the height from the
                                // width instead.
                                val newParams = ConstraintLayout.LayoutParams(params)
                                // A square attachment makes the view square using its existing
                                // height.
                                if (height == width) {
                                    newParams.width = newParams.height
                                } else if (height > width) {
                                    newParams.width =
                                        (newParams.height * (width.toFloat() / height)).toInt()
                                } else {
                                    newParams.height =
                                        (newParams.width * (height.toFloat() / width)).toInt()
                                }
                                findViewById<RCImageView>(R.id.dialog_create_mark_message_img).layoutParams =
                                    newParams
                            }
                        }
                    }
                    // Image loading is skipped if the dialog has no context.
                    this@CreateMarkDialog.context?.let { cc ->
                        ImageLoader.loadChatServerImage(
                            cc,
                            it.path,
                            mServerId ?: "",
                            findViewById(R.id.dialog_create_mark_message_img)
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun getInstance(
            data: ChannelMessageDataEntity?,
            serverId: String?,
            roleList: ArrayList<RoleBean>?
        ): CreateMarkDialog {
            // Arguments are stored under the keys initView reads. Null values are stored too and
            // come back as null.
            val fragment = CreateMarkDialog()
            fragment.arguments = Bundle().apply {
                putParcelable("data", data)
                putString("serverId", serverId)
                putParcelableArrayList("roleList", roleList)
            }
            return fragment
        }
    }
}
