package com.ralrora.lib_app.dialog

import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import kotlinx.android.synthetic.main.dialog_coin_sure.*

/**
 * The defaults give the no-argument constructor that the fragment manager re-creates a shown
 * dialog with (rotation, a restored process); such a copy keeps the layout's text and charges nothing.
 */
class CoinSureDialog(val type: String = "", val action: (String) -> Unit = {}) :
    BaseDialog() {
    override fun getLayoutId(): Int {
       return R.layout.dialog_coin_sure
    }

    override fun initView() {
        // Any type other than "0", "1" or "2" leaves the title and amount as set in the layout.
        when (type) {
            "0" -> {
                tvTitle.text = "本次发起语音，需要5"
                etInput.text = "5"
            }
            "1" -> {
                tvTitle.text = "创建社区，需要1"
                etInput.text = "1"
            }
            "2" ->{
                tvTitle.text = "本次发起消息，需要3"
                etInput.text = "3"
            }
        }
    }

    override fun initListener() {
        imgClose.setOnOneClick {
            dismiss()
        }
        // Dismisses before calling action, which always receives an empty string.
        tvSure.setOnOneClick {
            dismiss()
            action("")
        }
        // Tapping the outer layout dismisses without calling action.
        rl.setOnClickListener {
            dismiss()
        }
    }

    override fun startObserve() {
    }

    override fun initData() {
    }

}
