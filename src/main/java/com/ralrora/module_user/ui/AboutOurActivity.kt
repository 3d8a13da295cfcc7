/*
 * Shows the app version, links to the privacy and user agreements, opens the app's store page and
 * checks for updates. initData asks UserViewModel for an update check. startObserve receives the
 * result, forwards the loading state, marks the update row when a version is returned and caches
 * the bean in mUpdateBean. A tap on the check-update row reads that cached bean. Every store
 * launch is wrapped so that a missing market app shows a toast instead.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_model.user.model.bean.UpdateBean
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.user_activity_about_our.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AboutOurActivity : BaseAppVMActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AboutOurActivity::class.java))
        }
    }


    /**
     * Holds the last successful update result; until it arrives, tapping the check-update row does
     * nothing.
     */
    private var mUpdateBean: UpdateBean? = null

    private val mUpdateViewModel: UserViewModel by viewModel()

    override fun getLayoutResId():Int {
        return R.layout.user_activity_about_our
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both version labels are fixed literals, so they must be edited together.
        txt_tip.text = "版本号: squash v1.0.4"
        mine_check_update.setRightContent("v1.0.4")
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        // Both agreement links open the "/web/web" route with a full URL built from
        // SERVER_BASE_URL plus a page path.
        txt_private_protocol.setOnOneClick {
            ARouter.getInstance().build("/web/web").withString("url", ConstantUtils.SERVER_BASE_URL+"/w/conceal.html").navigation()
        }
        txt_user_protocol.setOnOneClick {
            ARouter.getInstance().build("/web/web").withString("url", ConstantUtils.SERVER_BASE_URL+"/w/user.html").navigation()
        }
        mine_go_to_store.setOnOneClick{
            // If no app handles the market: URI, startActivity throws and the catch shows a toast.
            try {
                val uri: Uri =
                    Uri.parse("market://details?id=" + getPackageName())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        mine_check_update.setOnOneClick{
            // The dialog opens only when the cached bean has non-empty content; null or empty
            // content makes the tap a no-op.
            if(mUpdateBean != null && mUpdateBean?.content != null) {
                if (!mUpdateBean?.content.isNullOrEmpty()) {
                    AlertDialog.Builder(this).apply {
                        setTitle("检查更新")
                        setMessage(mUpdateBean?.content)
                        // The update action is the dialog's only button.
                        setNegativeButton(
                            "更新"
                        ) { dialog, which ->
                            try {
                                val uri: Uri =
                                    Uri.parse("market://details?id=" + getPackageName())
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            } catch (e: Exception) {
                                // The outer activity is named here because inside apply, this is
                                // the AlertDialog.Builder.
                                Toast.makeText(this@AboutOurActivity, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show()
                                e.printStackTrace()
                            }
                        }
                    }
                    .show()
                }
            }
        }
    }

    override fun initData() {
        // The result comes back through updateCheckResult, observed in startObserve.
        mUpdateViewModel.checkUpdate()
    }

    override fun startObserve() {
        mUpdateViewModel.updateCheckResult.observe(this, Observer { uiModel ->
            handleLoading(uiModel.showLoading)
            // A null showSuccess means the emission carries only loading state.
            uiModel.showSuccess?.apply { 
                if(this.version != null) {
                    mine_check_update.setUpdateVisibility()
                } else {
                    ToastUtils.showShort("没有更新的版本啦~")
                }
                // The bean is cached even when version is null, so its content can still open the
                // dialog.
                mUpdateBean = this
            }
        })
    }

    override fun handleOtherEvent(event: Any) {

    }

}
