/*
 * Lets the user choose at least three system tags from a grid and submit them, then moves on to
 * the main screen. The tag list comes from DynamicTagViewModel at start and again whenever the
 * network reconnects. Each tap toggles the item's isSelected flag and mirrors it in mHashMap,
 * keyed by tag_id. The confirm button gathers the flagged items and sends them through
 * setSystemTag. A successful post finishes the activity, and onDestroy then unregisters the
 * network listener and routes to the main screen.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.createGridLayoutManager
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.dynamic.model.bean.TagResult
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.NewsLabelAdapter
import com.ralrora.module_dynamic.viewmodel.DynamicTagViewModel
import kotlinx.android.synthetic.main.dynamic_activity_news_label.*
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/dynamic/NewsLabelSelectActivity")
class NewsLabelSelectActivity : BaseAppVMActivity() {

    /**
     * Koin supplies this view model; its sysTagResult and postTagResult LiveData feed the two
     * observers in startObserve.
     */
    private val mViewModel: DynamicTagViewModel by viewModel()

    /**
     * Current selection keyed by tag_id, so repeated ids collapse to one entry; its size drives
     * the confirm button's enabled state and count label.
     */
    private val mHashMap = HashMap<String, TagEntity>()
    private val mAdapter : NewsLabelAdapter by lazy { NewsLabelAdapter() }
    /**
     * Kept so that onDestroy can unregister the same instance that initView registered.
     */
    private var mNetListener: NetworkUtils.OnNetworkStatusChangedListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_news_label
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = createGridLayoutManager(this,3)
        recyclerview.adapter = mAdapter
        val animator = DefaultItemAnimator()
        // Items fade in and out over 1000 ms when the adapter adds or removes them.
        animator.addDuration = 1000
        animator.removeDuration = 1000
        recyclerview.itemAnimator = animator

        // A reconnect requests the tag list again, so a list that failed while offline loads once
        // the network returns.
        val listener = object :NetworkUtils.OnNetworkStatusChangedListener{
            override fun onDisconnected() {
                ToastUtils.showShort("网络断开")
            }

            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                mViewModel.getSystemTag()
            }

        }
        mNetListener = listener
        NetworkUtils.registerNetworkStatusChangedListener(listener)
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // Toggles the tapped tag in both the map and the item's flag. For example, tapping
                // a third distinct tag brings the size to 3, which enables the button and shows
                // the count 3.
                val tagEntity = mAdapter.getItem(position) as TagEntity
                if(mHashMap.containsKey(tagEntity.tag_id)){
                    mHashMap.remove(tagEntity.tag_id)
                    (mAdapter.getItem(position) as TagEntity).isSelected = false
                    mAdapter.notifyItemChanged(position)
                }else{
                    mHashMap[tagEntity.tag_id] = tagEntity
                    (mAdapter.getItem(position) as TagEntity).isSelected = true
                    mAdapter.notifyItemChanged(position)
                }
                // at least three tags must be chosen before confirming
                btn_sure.isEnabled = mHashMap.size >= 3
                // The label always shows the current number of selected tags, even while the
                // button is still disabled.
                btn_sure.text = "选好了(${mHashMap.size})"
            }
        })
        btn_sure.setOnOneClick {
            val mList = ArrayList<TagEntity>()
            // The submitted list is built from the adapter's isSelected flags, not from the map;
            // the click handler and the reload path update both together.
            for(item in mAdapter.mData as List<TagEntity>){
                if(item.isSelected){
                    mList.add(item)
                }
            }
            // The result arrives through postTagResult; success there closes this screen.
            mViewModel.setSystemTag(mList)
        }
    }
    override fun initData() {
        // First load; reconnects trigger further loads through the network listener.
        mViewModel.getSystemTag()
    }

    override fun startObserve() {
        // Every emission opens the progress dialog first, and the success or error branch closes
        // it.
        mViewModel.sysTagResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<TagResult>> {
            it.showLoading
            showProgressDialog()
            it.showSuccess?.let { itData ->
                dismissProgressDialog()
                // A reload brings fresh TagEntity objects that are not selected. Earlier choices
                // are carried over by id, and only ids that still exist are kept. For example,
                // with A, B and C selected, a reload returning A, C and D leaves A and C, so the
                // size is 2 and the button is disabled.
                itData.tags?.let { tags ->
                    if (mHashMap.isNotEmpty()) {
                        val kept = tags.filter { tag -> mHashMap.containsKey(tag.tag_id) }
                        mHashMap.clear()
                        kept.forEach { tag ->
                            tag.isSelected = true
                            mHashMap[tag.tag_id] = tag
                        }
                        btn_sure.isEnabled = mHashMap.size >= 3
                        btn_sure.text = "选好了(${mHashMap.size})"
                    }
                    // Set after the flags are applied so that kept tags render as selected.
                    mAdapter.setData(tags)
                }
            }
            it.showError?.let { itErr ->
                dismissProgressDialog()
                ToastUtils.showShort(itErr)
            }
        })

        // On success the screen finishes, and onDestroy then navigates to the main screen.
        mViewModel.postTagResult.observe(this, Observer {
            showProgressDialog()
            it.showSuccess?.let { itData ->
                dismissProgressDialog()
                finish()
            }
            it.showError?.let { itErr ->
                dismissProgressDialog()
                ToastUtils.showShort(itErr)
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no callback reaches a destroyed activity.
        mNetListener?.let { NetworkUtils.unregisterNetworkStatusChangedListener(it) }
        mNetListener = null
        super.onDestroy()
        // go on to the main screen once tag selection is left
        ARouter.getInstance().build("/home/MainActivity").navigation()
    }

    companion object{
        /**
         * Request code passed to startActivityForResult so the caller's onActivityResult can
         * recognise this screen.
         */
        const val LABEL_RESULT = 1001
        fun startActivity(context: Activity) {
            val intent = Intent(context, NewsLabelSelectActivity::class.java)
            context.startActivityForResult(intent, LABEL_RESULT)
        }
    }
}
