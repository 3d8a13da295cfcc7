/*
 * An activity with no behaviour of its own. The companion helper starts it, it finishes itself
 * during initView, and every other hook is left empty.
 */
package com.ralrora.lib_im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrora.lib_app.base.BaseAppVMActivity

class VoicePendingNotifyActivity : BaseAppVMActivity() {
    companion object {
        /**
         * Builds an explicit intent for this activity and starts it with the given context.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, VoicePendingNotifyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.im_activity_voice_pending_notify
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The screen closes at once during setup, so it never stays visible.
        finish()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(it: Any) {
    }
}
