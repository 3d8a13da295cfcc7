package com.ralrora.lib_app.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ralrora.lib_app.R

/**
 * Loading dialog of the base screens: a spinner on a dimmed, transparent window. Back cancels it,
 * a tap outside does not.
 */
class AppLoadingDialog(context: Context) : Dialog(context, R.style.AppLoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_dialog_loading)
        setCanceledOnTouchOutside(false)
    }
}
