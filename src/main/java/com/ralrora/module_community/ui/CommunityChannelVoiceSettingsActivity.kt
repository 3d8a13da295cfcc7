/*
 * Shows and edits the settings of one voice channel, identified by server and channel ids read
 * from intent extras. initData requests the server's channel list. The observer searches top-level
 * channels and their children for the channel id, stores the match and fills the views through
 * setupView. Name, voice quality and member-limit edits each call
 * ChannelSettingsViewModel.updateChannel, and every successful update calls initData again, so the
 * screen redraws from the re-fetched list. Deletion goes through deleteChannel and closes the
 * screen on success, as does a type-1 CreateChannelEvent for this channel.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.dialog.BaseDeleteDialog
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_im.CreateChannelEvent
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel
import com.ralrora.module_community.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.community_activity_channel_setting_voice.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/community/CommunityChannelVoiceSettingsActivity")
class CommunityChannelVoiceSettingsActivity : BaseAppVMActivity() {

    companion object{
         fun startActivity(context:Context){
             val intent=Intent(context,CommunityChannelVoiceSettingsActivity::class.java)
             context.startActivity(intent)
         }
    }

    /**
     * When this is null, every update, delete and load request is skipped.
     */
    @Autowired(name = "server_id") @JvmField
    var mServerId:String?=null
    @Autowired(name = "channel_id") @JvmField
    var mChannelId:String?=null
    private val mViewModel: ChannelViewModel by lazy{ getViewModel(ChannelViewModel::class) }
    private lateinit var topWindow: FixedPopupWindow
    private lateinit var bubbleView: TextView

    private val mChannelSettingViewModel: ChannelSettingsViewModel by lazy{ getViewModel(
        ChannelSettingsViewModel::class) }

    /**
     * This is set only when the channel-list observer finds the channel id. Until then, copying
     * gives an empty string and quality clicks do nothing.
     */
    private var mChannelData:ChannelEntity?=null

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_channel_setting_voice
    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化提示view
        bubbleView = layoutInflater.inflate(R.layout.community_layout_popu_seekbar_bubble, null) as TextView
        // This bubble is shown above the seek bar while it is dragged and shows the current member
        // count.
        topWindow = FixedPopupWindow(bubbleView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false)
    }

    override fun initListener() {
        titlebar.setOnBackClickListener { finish() }
        //修改名称
        channel_settings_name.setOnOneClick {
            val baseInputDialog = BaseInputDialog.getInstance(
                title = "频道名称",
                maxLength = 50,
               hintTxt = "请输入频道名称"
            )
            baseInputDialog.show(supportFragmentManager,"channelNameDialog")
            // The row shows the typed name straight away; after a successful update, the reload
            // overwrites it with the server's value.
            baseInputDialog.setOnButtonClickListener { result, dialog ->
                channel_settings_name.setRightContent(result)
                if(mServerId!=null&&mChannelId!=null){
                    mChannelSettingViewModel.updateChannel(mServerId!!,mChannelId!!,result)
                }
            }

        }

        //号码复制
        community_creator_setting_server_id.setOnOneClick {
            val cm =
                this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // If the channel has not loaded, an empty string is copied.
            val mClipData = ClipData.newPlainText("Label", mChannelData?.short_id?:"")
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            ToastUtils.showShort("已复制到剪切板")
        }

        //点击删除
        settings_btn_deleted.setOnOneClick {
            // A null channel name shows as "null" in the message text but is passed as "" in the
            // third argument.
            BaseDeleteDialog.getInstance("删除频道","您确认要删除${mChannelData?.channel_name}吗？该操作不可撤销",mChannelData?.channel_name?:"")
                .setOnDeleteCallback {
                    // The result arrives in the deleteChannelResult observer, which closes the
                    // screen on success.
                    if(mServerId!=null&&mChannelId!=null){
                        mChannelSettingViewModel.deleteChannel(mServerId!!,mChannelId!!)
                    }
                }
                .show(supportFragmentManager,"BaseDeleteDialog")
        }

        // Clicking the row does not change the checkboxes here; they are set by setupView after
        // the update succeeds and the list reloads.
        rl_common.setOnOneClick {
            changeVoiceType(mChannelData,true)
        }

        //普通
        cb_common.setOnOneClick {
            // Unchecking the other box keeps the two choices exclusive before the server answers.
            cb_high.isChecked=false
            changeVoiceType(mChannelData,true)
        }

        rl_high.setOnOneClick {
            changeVoiceType(mChannelData,false)
        }

        //高清
        cb_high.setOnOneClick {
            cb_common.isChecked=false
            changeVoiceType(mChannelData,false)
        }





        seek_bar.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The bubble's x offset is the finger's raw x minus half the bubble width, so it
                // stays centred on the finger; for example, rawX 300 and a bubble 80 wide give
                // 260.
                val leftScroll= event.rawX.toInt()
                //当拖动滚动条时，在提示栏显示当前进度
                bubbleView.text =   seek_bar.progress.toString() + "人"
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The negative y offset lifts the bubble above the bar. For example, a bar 40
                    // high, a bubble 30 high, padding 4 and 2dp of 6px give -80.
                    topWindow.showAsDropDown(
                        seek_bar,
                        (leftScroll - topWindow.contentView.measuredWidth / 2f).toInt(),
                        -(seek_bar.measuredHeight
                                + topWindow.contentView.measuredHeight
                                + seek_bar.getPaddingTop()
                                + dip2px(2f, this@CommunityChannelVoiceSettingsActivity))
                    )
                }
                if (event.action == MotionEvent.ACTION_MOVE) {
                    topWindow.update(
                        seek_bar,
                        leftScroll - topWindow.contentView.measuredWidth / 2,
                        -(seek_bar.measuredHeight
                                + topWindow.contentView.measuredHeight
                                + seek_bar.getPaddingTop()
                                + dip2px(2f, this@CommunityChannelVoiceSettingsActivity)),
                        -1,
                        -1
                    )
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    topWindow.dismiss()
                }
                // This returns the activity's own onTouchEvent result instead of consuming the
                // event, so a false result leaves the SeekBar to handle the drag itself.
                return super@CommunityChannelVoiceSettingsActivity.onTouchEvent(event)
            }


        })


        seek_bar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isStartSeekBar=true
            }

            // The member count is sent once, on release, rather than on each progress change; a
            // null seekBar sends 0.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isStartSeekBar=false
               if(mServerId!=null&&mChannelId!=null){
                   mChannelSettingViewModel.updateChannel(mServerId!!,mChannelId!!,member_cnt=seekBar?.progress?:0)
               }
                // The release is reported to Sensors Analytics as a click on the seek bar.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })
    }

    /**
     * 改变音质类型
     * @param showClickCallBackLinsenter true 为普通音质(voice_quality = 0)，
     * false 为高清音质(voice_quality = 1)
     */
    private fun changeVoiceType(
        channelData:ChannelEntity?,
        showClickCallBackLinsenter: Boolean
    ){
        // Nothing is sent until channel data has loaded, because the channel id comes from the
        // loaded entity rather than from mChannelId.
        channelData?.let {
            if(showClickCallBackLinsenter){
                if(mServerId!=null){
                    // Voice quality 0 is standard and 1 is high definition, matching the check in
                    // setupView.
                    mChannelSettingViewModel.updateChannel(mServerId!!,it._id,voice_quality = 0)
                }
            }else{
                if(mServerId!=null){
                    mChannelSettingViewModel.updateChannel(mServerId!!,it._id,voice_quality = 1)
                }
            }
        }

    }

    override fun initData() {
        // Without a server id no request is made. This is also the reload path after each
        // successful update.
        mServerId?.let {
            mViewModel.getChannelList(it)
        }
    }

    override fun startObserve() {
        mViewModel.channelList.observe(this, Observer {
            it.showSuccess?.let {list->
                for (i in list){
                    // Every match triggers setupView, so if an id appears more than once, the last
                    // match is what stays on screen.
                    if(i._id==mChannelId){
                        mChannelData=i
                        setupView()
                        // A matching top-level entry skips the search of its own children.
                        continue
                    }
                    i.children?.let {
                        for(child in it){
                            if(child._id==mChannelId){
                                mChannelData=child
                                setupView()
                            }
                        }
                    }
                }
            }
            // The error value is shown as the toast text.
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })



        //更新频道信息
        mChannelSettingViewModel.updateChannelResult.observe(this, Observer {
            handleLoading(it.showLoading)

            it.showSuccess?.let {
                //重新请求频道信息
                initData()
            }

            it.showError?.let {
                ToastUtils.showShort("设置失败，请重新设置")
            }
        })

        //删除频道响应
        mChannelSettingViewModel.deleteChannelResult.observe(this, Observer {
            handleLoading(it.showLoading)

            it.showSuccess?.let {
                ToastUtils.showShort("刪除成功")
                finish()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

    }

    private fun setupView() {
        mChannelData?.let {
            LogUtils.e(it.toString())
            community_creator_setting_server_id.setRightImgeIconVisiblity()
            // member_cnt is a string: null becomes 0, and a non-numeric value makes toInt throw
            // NumberFormatException.
            seek_bar.progress=(it.member_cnt?:"0").toInt()
            channel_settings_name.setRightContent(it.channel_name.toString())
            // Any value other than "0", including null, checks the high-definition box.
            if(it.voice_quality == "0"){
                cb_common.isChecked=true
                cb_high.isChecked=false
            }else{
                cb_common.isChecked=false
                cb_high.isChecked=true
            }

            community_creator_setting_server_id.setRightContent(it.short_id?:"")
        }
    }

    private var isStartSeekBar=false

    override fun handleOtherEvent(event: Any) {
        if(event is CreateChannelEvent){
            // Only type 1 events for this channel's id close the screen; all other events are
            // ignored here.
            if(event.type==1&&event._id==mChannelId){
                finish()
            }
        }
    }
}
