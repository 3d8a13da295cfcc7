/*
 * Lets the user pick a community and then a channel in it, to forward or publish the dynamic
 * entity held in mDynamicData, with mFrom choosing the mode. initData loads a community list into
 * the adapter, and tapping an entry stores it in mServerBean and requests its detail. When server
 * permissions arrive, the map is bound to the permission helper and the channel list for
 * mServerBean is requested. That list is built into a parent and child tree, filtered by a type
 * that depends on the mode, and passed to ForwordChannelDialog, or a toast is shown when nothing
 * matches.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.ForwordAdapter
import com.ralrora.module_community.ui.dialog.ForwordChannelDialog
import com.ralrora.module_community.util.DetailChannelHelper
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel

import kotlinx.android.synthetic.main.community_activity_dynamic_forword_to.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/community/ForwordCommunityActivity")
class ForwordCommunityActivity : BaseAppVMActivity() {

    /**
     * Holds the last map delivered by serverPermission, string keys to string sets, which is then
     * bound together with the tapped server's id.
     */
    private var mChannelPermissionMap: HashMap<String, HashSet<String>>? = null
    /**
     * The field is public and marked JvmField so the generated autowired injector can assign it
     * directly from the intent.
     */
    @JvmField
    var mDynamicData: DynamicEntity? = null
    /**
     * Stays 0 when the intent has no "from" extra; only the value 1 selects the publish layout,
     * title and channel filter.
     */
    @JvmField
    var mFrom = 0
    private var mServerBean: CommunityServerDetailBean? = null
    private val mPermissionHelper: WeFunPermissionHelper by lazy {
        WeFunPermissionHelper.instance
    }
    private val mAdapter: ForwordAdapter by lazy { ForwordAdapter() }
    private val mViewModel: CommunityHomeViewModel by lazy { getViewModel() }
    private val mChannelViewModel: ChannelViewModel by lazy { getViewModel() }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_dynamic_forword_to
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = createLinearLayoutManager()
        recyclerview.adapter = mAdapter
        // With mFrom 1 the cl_self row and divider are shown and the publish title is used;
        // otherwise those views keep their visibility from the layout.
        if (mFrom == 1) {
            cl_self.visibility = View.VISIBLE
            v_divider.visibility = View.VISIBLE
            titlebar.setTitleText("发布至社区频道")
        } else {
            titlebar.setTitleText("转发至社区频道")
        }
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // mServerBean is replaced on every tap, even when the new item has no server_id
                // and so no detail request is made.
                mServerBean = mAdapter.getItem(position) as CommunityServerDetailBean?
                if (mServerBean?.server_id != null) {
                    mViewModel.getCommunityDetail(mServerBean!!.server_id!!)
                }
            }

        })
    }

    override fun initData() {
        mViewModel.getMineCommunityList(1)
    }

    override fun startObserve() {
        // Drives the loading state from each emission, fills the adapter on success and toasts the
        // error text on failure.
        mViewModel.mineCommunityData.observe(this, Observer { it ->
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mAdapter.setData(it.data)
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
        // Only clears the loading state; the success and error branches are empty.
        mViewModel.communityDetail.observe(this, Observer { it ->
            handleLoading(false)
            it.showSuccess?.let {
            }
            it.showError?.let {
            }
        })
        // The channel list request depends on mServerBean, so nothing is requested unless a
        // community was tapped earlier.
        mViewModel.serverPermission.observe(this, Observer {
            mChannelPermissionMap = it
            mChannelPermissionMap?.let { map ->
                mPermissionHelper.bindChannelPermission(map, mServerBean?.server_id)
            }
            //获取频道列表
            mServerBean?.server_id?.let { it ->
                mChannelViewModel.getChannelList(it)
            }
        })
        // Builds a two-level tree from the returned channels and opens the channel picker for the
        // current mode.
        mChannelViewModel.channelList.observe(
            this,
            Observer { it ->
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    val mergeParentList: ArrayList<TreeChannelItem> = arrayListOf()
                    for (bean in it) {
                        // A type "3" channel is stored with type "0"; every other channel keeps
                        // its own channel_type.
                        if (bean.channel_type == "3") {
                            mergeParentList.add(
                                TreeChannelItem(
                                    bean._id,
                                    bean.channel_name,
                                    0,
                                    1,
                                    false,
                                    "0",
                                    null,
                                    bean
                                )
                            )
                        } else {
                            mergeParentList.add(
                                TreeChannelItem(
                                    bean._id,
                                    bean.channel_name,
                                    0,
                                    1,
                                    false,
                                    bean.channel_type,
                                    null,
                                    bean
                                )
                            )
                        }
                    }
                    // A child is attached only when its parent_id equals the parent's id, and the
                    // child list is created on the first match. Children use 1 as the third
                    // argument where parents use 0.
                    mergeParentList.forEach { parent ->
                        parent.channel.children?.forEach { child ->
                            if (child.parent_id == parent.id) {
                                if (parent.child == null) {
                                    parent.child = arrayListOf()
                                }
                                parent.child?.add(
                                    TreeChannelItem(
                                        child._id,
                                        child.channel_name,
                                        1,
                                        1,
                                        false,
                                        child.channel_type,
                                        null,
                                        child
                                    )
                                )
                            }
                        }
                    }
                    val treeList = DetailChannelHelper.handleChannelData(mergeParentList)
                    // mFrom 1 keeps only items of type "6", and any other value keeps type "1".
                    // For example, in forward mode a type "6" channel is dropped.
                    val data=when (mFrom) {
                           1->{
                               treeList.filter { item -> "6"==item.type }
                           }
                        else -> {
                            treeList.filter { item -> "1"==item.type }
                        }
                    }

                    // The dialog or the empty toast appears only when a community has been tapped,
                    // because both depend on mServerBean.
                    mServerBean?.let { serverBean ->
                        if (data.isNullOrEmpty()){
                            ToastUtils.showShort("该社区没有动态频道~")
                        }else {
                            // Only mFrom 0 gives "forword"; every other value, not just 1, gives
                            // "release".
                            val forwordType = if (mFrom == 0) "forword" else "release"
                            // The owner flag is true only when is_owner is exactly the string "1".
                            // The filtered list is copied into a new ArrayList for the dialog.
                            ForwordChannelDialog.getInstance(
                                serverBean,
                                ArrayList(data),
                                forwordType,
                                mServerBean?.is_owner == "1",
                                mDynamicData
                            ).show(supportFragmentManager, "ForwordChannelDialog")
                        }
                    }

                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }

            })
    }

    /**
     * No other events are handled, so anything delivered here is ignored.
     */
    override fun handleOtherEvent(event: Any) {

    }
}
