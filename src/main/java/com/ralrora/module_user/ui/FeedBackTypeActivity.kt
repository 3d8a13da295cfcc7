/*
 * Shows four feedback categories. Tapping one returns its numeric code (1 to 4) under "code" and
 * its label under "content", with result code 100, then closes the screen. Leaving through the
 * title bar's back button sends no result data, so FeedBackActivity keeps the category it already
 * had.
 */
package com.ralrora.module_user.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_user.R
import kotlinx.android.synthetic.main.user_activity_feedback_type.*

class FeedBackTypeActivity : BaseAppVMActivity() {
    companion object {
        fun startActivity(context: Activity) {
            // Request code 100 must match the check in FeedBackActivity.onActivityResult. The
            // caller has to be an Activity because the screen is started for a result.
            context.startActivityForResult(Intent(context, FeedBackTypeActivity::class.java), 100)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_feedback_type
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {

    }

    override fun initListener() {
        // Closing here sets no result, so the caller gets null data and falls back to its current
        // code and label.
        titlebar.setOnBackClickListener {
            finish()
        }

        txt_type_1.setOnOneClick {
            val intent = Intent()
            intent.putExtra("code",1)
            intent.putExtra("content","使用体验")
            // The result code is 100 and not RESULT_OK. The caller only checks the request code
            // and the extras.
            setResult(100, intent)
            finish()
        }
        txt_type_2.setOnOneClick {
            val intent = Intent()
            intent.putExtra("code",2)
            intent.putExtra("content","产品bug")
            setResult(100, intent)
            finish()
        }
        txt_type_3.setOnOneClick {
            val intent = Intent()
            intent.putExtra("code",3)
            intent.putExtra("content","功能建议")
            setResult(100, intent)
            finish()
        }
        txt_type_4.setOnOneClick {
            val intent = Intent()
            intent.putExtra("code",4)
            intent.putExtra("content","其他")
            setResult(100, intent)
            finish()
        }
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }
}
