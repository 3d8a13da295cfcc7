/*
 * Represents one node of a channel tree, holding its level, a visibility state, a selection flag,
 * optional child nodes and the ChannelEntity it stands for. Parcelling is recursive: each child
 * writes its full record, including its own children and channel, inside the parent's record. For
 * that reason createFromParcel must read in exactly the order writeToParcel writes.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.ralrora.lib_model.common.bean.ChannelEntity

data class TreeChannelItem(
    val id: String?=null,
    val title: String?=null,
    val itemLevel:Int,//第几级
    var itemState:Int = 1,// 隐藏属性
    var isSelected: Boolean = false,// 是否选中了
    val type:String?=null ,//频道类型
    var child: ArrayList<TreeChannelItem>?,
    val channel: ChannelEntity
): Parcelable  {
    companion object CREATOR : Parcelable.Creator<TreeChannelItem> {
        override fun createFromParcel(parcel: Parcel): TreeChannelItem {
            // The arguments are read in constructor order, and isSelected is stored as 1 or 0.
            return TreeChannelItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                if(parcel.readInt()!= 0){
                    // 子项按数量依次写入，无逐项标记
                    val child_size = parcel.readInt()
                    val child_list = ArrayList<TreeChannelItem>(child_size)
                    for (i in 0 until child_size) {
                        // Each call consumes one whole child record, nested children included,
                        // before the next child starts.
                        child_list.add(TreeChannelItem.CREATOR.createFromParcel(parcel))
                    }
                    child_list
                } else {null},
                ChannelEntity.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<TreeChannelItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.title)
        parcel.writeInt(this.itemLevel)
        parcel.writeInt(this.itemState)
        parcel.writeInt(if(this.isSelected)1 else 0)
        parcel.writeString(this.type)

        if(this.child != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.child!!.size)
            for (item in this.child!!) {
                item.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0)
        }

        // The channel is written after the children, so the reader reaches it only once the whole
        // subtree has been read.
        this.channel.writeToParcel(parcel, 0)
    }
}
