/*
 * Lets the user choose up to three tags for a post and passes them back to whoever listens on
 * EventBus. The tag list is requested once through getTag and shown in a grid. Each tap toggles
 * the item's isSelected flag and mirrors it in mHashMap, keyed by tag_id. The map enforces the
 * limit of three and drives the title bar's right action. That action posts a LabelEvent with the
 * comma-joined ids and the selected entities, then finishes.
 */
package com.ralrora.module_dynamic.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.createGridLayoutManager
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.dynamic.model.bean.TagResult
import com.ralrora.lib_model.event.LabelEvent
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.LabelAdapter
import com.ralrora.module_dynamic.viewmodel.DynamicTagViewModel
import kotlinx.android.synthetic.main.dynamic_activity_release_label.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReleaseLabelSelectActivity: BaseAppVMActivity() {
    private val mViewModel: DynamicTagViewModel by viewModel()

    /**
     * Current selection keyed by tag_id; never holds more than three entries, because additions
     * stop at size 3.
     */
    private val mHashMap = HashMap<String, TagEntity>()
    private val mAdapter : LabelAdapter by lazy{ LabelAdapter() }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_release_label
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = createGridLayoutManager(this,3)
        recyclerview.adapter = mAdapter
        val animator = DefaultItemAnimator()
        // Items fade in and out over 1000 ms when the adapter adds or removes them.
        animator.addDuration = 1000
        animator.removeDuration = 1000
        recyclerview.itemAnimator = animator
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // Toggles the tapped tag. A tap that would add a fourth tag shows a toast and
                // returns early, so the map, the flag and the title bar all stay unchanged.
                val tagEntity = mAdapter.getItem(position) as TagEntity
                if(mHashMap.containsKey(tagEntity.tag_id)){
                    mHashMap.remove(tagEntity.tag_id)
                    (mAdapter.getItem(position) as TagEntity).isSelected = false
                    mAdapter.notifyItemChanged(position)
                }else{
                    // no more than three tags may be selected
                    if(mHashMap.size >= 3){
                        ToastUtils.showShort("只能选三个哦~")
                        return
                    }
                    mHashMap[tagEntity.tag_id] = tagEntity
                    (mAdapter.getItem(position) as TagEntity).isSelected = true
                    mAdapter.notifyItemChanged(position)
                }
                // The right action is enabled only when at least one tag is selected, and its
                // label shows the count.
                titlebar.rightTextEnable = mHashMap.size != 0
                titlebar.setRightText("选好了(${mHashMap.size})")
            }
        })

        titlebar.setOnRightClickListener {
            // Ids are joined in adapter order, not click order, and each is followed by a comma.
            // For example, ids 4 and 9 give "4,9,".
            val sb = StringBuilder()
            val mList = ArrayList<TagEntity>()
            for(item in mAdapter.mData as List<TagEntity>){
                if(item.isSelected){
                    sb.append(item.tag_id + ",")
                    mList.add(item)
                }
            }

            // The selection reaches any EventBus subscriber for LabelEvent, and the screen closes
            // right after posting.
            EventBus.getDefault().post(LabelEvent(sb.toString(),mList))
            finish()
        }
    }
    override fun initData() {
        // The tag list is requested only once; the observer below fills the adapter.
        mViewModel.getTag()
    }

    override fun startObserve() {
        mViewModel.tagResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<TagResult>> {
            it.showLoading
            // Every emission opens the progress dialog first, and the success or error branch
            // closes it.
            showProgressDialog()
            it.showSuccess?.let { itData ->
                dismissProgressDialog()
                itData.tags?.let { tags ->
                    mAdapter.setData(tags)
                }
            }
            it.showError?.let { itErr ->
                dismissProgressDialog()
                ToastUtils.showShort(itErr)
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

    companion object{
        /**
         * Request code for startActivityForResult; the chosen tags themselves come back through
         * the LabelEvent posted on confirm.
         */
        const val LABEL_RESULT = 1001
        fun startActivity(context: Activity) {
            val intent = Intent(context, ReleaseLabelSelectActivity::class.java)
            context.startActivityForResult(intent, LABEL_RESULT)
        }
    }
}
