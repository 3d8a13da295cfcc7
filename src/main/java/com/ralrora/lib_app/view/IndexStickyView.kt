/*
 * Combines a vertical RecyclerView list with a SideBar of index entries, both taken from an
 * inflated layout. Construction inflates the layout, gives the bar its entries and this view as
 * its touch listener, then binds the shared layout manager and adapter to the list. Callers fill
 * the list through the adapter methods, and touches on the bar come back through onSideBarTouch,
 * which scrolls the shared layout manager.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.R
import com.ralrora.lib_app.view.adapter.ContactAdapter

/**
 * 索引sticky
 */
class IndexStickyView : RelativeLayout, SideBar.OnSideBarTouchListener{

    /**
     * These are the default bar entries, 26 letters then "#", 27 in total; setSideBarData can
     * replace what the bar shows without changing this list.
     */
    private val mDataList = listOf("A", "B", "C", "D", "E", "F","G", "H", "I",
        "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "#")
    /**
     * The adapter is built on first access, which happens in initRecyclerView during construction,
     * and starts with an empty list.
     */
    private val mAdapter by lazy { ContactAdapter(arrayListOf()) }
    private val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 设置adapter字段
     */
    fun setAdapterData(data: ArrayList<IndexData>){
        mAdapter.setData(data)
    }

    /**
     * 添加adapter字段
     */
    fun addAdapterData(data: ArrayList<IndexData>){
        mAdapter.addData(data)
    }

    /**
     * 返回recyclerView
     */
    fun getRecyclerView(): RecyclerView{
        return findViewById(R.id.app_recycler_index_sticky_view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is attached to this view first, because every findViewById call below depends
        // on these children already existing.
        LayoutInflater.from(context).inflate(R.layout.app_index_sticky_view, this, true)
        initSideBar(attrs)
        initRecyclerView()
    }


    private fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.app_recycler_index_sticky_view).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.app_recycler_index_sticky_view).adapter = mAdapter
    }

    /**
     * 侧边栏初始化
     */
    private fun initSideBar(attrs: AttributeSet?){
        findViewById<SideBar>(R.id.app_sid_bar).setData(mDataList)
        findViewById<SideBar>(R.id.app_sid_bar).setOnSideBarTouchListener(this)
    }

    /**
     * 侧边栏触摸接口
     */
    override fun onSideBarTouch(v: View, event: MotionEvent, touchPosition: Int) {
        //执行recyclerView 滚动
        when (event.action) {
            // Only press and move scroll the list; release, cancel and other actions are ignored.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->{
                val alphabet = findViewById<SideBar>(R.id.app_sid_bar)
                // Scrolling is skipped when the touched entry equals the bar's selectPosition, so
                // moving within one entry does not scroll again.
                if (alphabet?.selectPosition != touchPosition){
                    // Entry 0 scrolls straight to the top of the list.
                    if (touchPosition == 0){
                        mLayoutManager.scrollToPosition(0)
                    }else{
                        val scrollPosition = getScrollPositionBySideBarSelectPosition(touchPosition)
                        // An offset of 0 puts the target item at the top edge of the list.
                        mLayoutManager.scrollToPositionWithOffset(scrollPosition,0)
                    }
                }
            }
        }
    }

    /**
     * 根据触摸点击SideBar 的位置，获取 recyclerView 需要滚动的位置
     */
    private fun getScrollPositionBySideBarSelectPosition(touchPosition: Int): Int{
        val alphabet = findViewById<SideBar>(R.id.app_sid_bar)
        (alphabet?.getIndexValue(touchPosition))
        return 1
    }

    /**
     * 设置侧边栏数据
     */
    fun setSideBarData(list: ArrayList<String>){
        findViewById<SideBar>(R.id.app_sid_bar).setData(list)
    }

    data class IndexData(
        val type: Int,
        val value: String,
        val typeString: String
    )
}
