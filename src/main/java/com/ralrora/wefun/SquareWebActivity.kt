/*
 * Shows a single web page. start() puts the address in the "url" extra, initView reads it back and
 * wires the title bar's back button to finish, and initData enables JavaScript on the web view and
 * loads the address through the Sensors Data tracking helper.
 */
package com.ralrora.wefun

import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_square_web.*

class SquareWebActivity : BaseActivity() {
    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, SquareWebActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    // Assigned only in initView from the "url" extra; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var url: String

    override fun getLayoutResId(): Int {
        return R.layout.activity_square_web
    }

    override fun initView() {
        titlebar.setOnBackClickListener {
            finish()
        }

        val intent = intent
        if (null != intent) {
            url = intent.getStringExtra("url")
        }
    }

    override fun initData() {
        val webSettings = web.settings
        webSettings.javaScriptEnabled = true
        SensorsDataAutoTrackHelper.loadUrl(web, url);

    }

    override fun initListener() {
    }
}
