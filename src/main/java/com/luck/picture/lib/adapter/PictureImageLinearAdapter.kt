/*
 * Shows media thumbnails in rows of fixed height whose width follows each item's aspect ratio,
 * each with a checkbox for picking the item. Items arrive through bindImagesData, which refills
 * the inherited mData list. The picked items live in selectImages, which bindSelectImages replaces
 * and the checkbox handler edits. Each change renumbers the picked items' num fields in order and
 * reports the whole picked list to the OnPhotoSelectChangedListener. Tapping a row outside its
 * checkbox checks that the file exists, then passes the item and its position to the same
 * listener.
 */
package com.luck.picture.lib.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.R
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnPhotoSelectChangedListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.tools.StringUtils
import com.luck.picture.lib.tools.ToastUtils
import com.ralrora.lib_base.ext.holderCreateView
import java.io.File
import java.util.ArrayList

class PictureImageLinearAdapter:
        BaseAdapter<BaseHolder, LocalMedia>() {
    /**
     * Holds the last list given to bindImagesData, which getImages returns.
     */
    private var images: List<LocalMedia> = ArrayList()
    /**
     * Layout params copied from a row's container the first time a row is bound, then used as the
     * template for every later row; its height is the fixed row height.
     */
    private var mLayoutParams: RelativeLayout.LayoutParams? = null
    private var imageSelectChangedListener: OnPhotoSelectChangedListener<LocalMedia>? = null
    /**
     * Gives each picked item its 1-based order in num and redraws the row named by that item's
     * position field.
     */
    private fun subSelectPosition() {
        val size = selectImages?.size ?: 0
        for (index in 0 until size) {
            val media = selectImages?.get(index)
            media?.num = index + 1
            notifyItemChanged(media?.position?:0)
        }
    }

    fun setOnPhotoSelectChangedListener(imageSelectChangedListener: OnPhotoSelectChangedListener<LocalMedia>) {
        this.imageSelectChangedListener = imageSelectChangedListener
    }

    /**
     * Unchecks every picked item before emptying the list, so rows redrawn by the full refresh
     * show empty boxes.
     */
    fun clearSelected() {
        if (selectImages != null) {
            for (media in selectImages!!) {
                media.isChecked = false
            }
        }
        selectImages?.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取选中的图
     */
    fun getSelectedImages(): List<LocalMedia> {
        return if (selectImages == null) ArrayList() else selectImages!!
    }

    /**
     * 获取图片资源
     */
    fun getImages(): List<LocalMedia> {
        return if (images == null) ArrayList() else images
    }

    /**
     * 绑定output选中数据
     * @param images
     */
    fun bindSelectImages(images: List<LocalMedia>) {
        // The list is new, so later edits to selectImages leave the caller's list alone, though
        // the LocalMedia objects are shared.
        val temp: MutableList<LocalMedia> = ArrayList()
        val eSize = images.size
        for (index in 0 until eSize) {
            val media = images[index]
            temp.add(media)
        }
        selectImages = temp
        // Renumbers before notifying, so the listener sees the updated num values.
        subSelectPosition()
        imageSelectChangedListener?.onChange(selectImages)
    }

    /**
     * 选中的output
     */
    private var selectImages: MutableList<LocalMedia>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val view = holderCreateView(parent, R.layout.picture_item_chat_photo)
        return BaseHolder(view)
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every row is inflated from the same layout, so the container's params are read only
        // once.
        if (mLayoutParams == null) {
            val context1 =
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).layoutParams
            mLayoutParams = context1 as RelativeLayout.LayoutParams
        }
        val item = getItem(position)
        if (item != null) {
            if (mLayoutParams != null) {
                //生成LayoutParams
                var lp: RelativeLayout.LayoutParams? = null
                //需要改变成宽图的比例
                val changeProportionHeight = mLayoutParams!!.height
                val realHeight: Int
                // The height stays fixed and the width scales by width/height: an 800x400 item in
                // a 200px row becomes 800/400*200 = 400 wide, while a square item keeps width
                // equal to height.
                realHeight = if (item.height == item.width) {
                    changeProportionHeight
                } else {
                    if (item.height > item.width) {
                        (item.width.toFloat() / item.height * changeProportionHeight).toInt()
                    } else {
                        (item.width.toFloat() / item.height * changeProportionHeight).toInt()
                    }
                }
                // Works on a copy so the shared template keeps its original size.
                lp = RelativeLayout.LayoutParams(mLayoutParams)
                lp.width = realHeight
                //宽图自适应裁剪，避免出现宽图压缩根本看不懂在图片什么的...
                holder.itemView.findViewById<RelativeLayout>(R.id.container).layoutParams = lp
                //加载图片
                GlideEngine.createGlideEngine().loadLinerImage(holder.itemView.context, item.compressPath?:item.path,
                        holder.itemView.findViewById<ImageView>(R.id.item_chat_photo_image),changeProportionHeight,realHeight)
            }
            // Recycled rows still show the previous item's state, so the box is reset from this
            // item.
            holder.itemView.findViewById<CheckBox>(R.id.item_cb_photo_image).isChecked = item.isChecked
            holder.itemView.findViewById<CheckBox>(R.id.item_cb_photo_image).setOnClickListener(object :
                    View.OnClickListener {
                override fun onClick(view: View) {
                    // The checkbox has already toggled when the click arrives, so its new state
                    // becomes the item's.
                    item.isChecked = holder.itemView.findViewById<CheckBox>(R.id.item_cb_photo_image).isChecked
                    var index =0
                    val size = if (selectImages != null) selectImages!!.size else 0
                    // The message for the limit uses the first picked item's mime type, or an
                    // empty type when nothing is picked.
                    var pictureType =
                            if (size > 0) selectImages?.get(index)?.mimeType else ""
                    // At most 9 items can be picked; checking another shows a message and reverts
                    // both the item and the box.
                    if (size >= 9 && item.isChecked) {
                        ToastUtils.s(holder.itemView.context, StringUtils.getMsg(holder.itemView.context, pictureType, 9))
                        item.isChecked = !item.isChecked
                        holder.itemView.findViewById<CheckBox>(R.id.item_cb_photo_image).isChecked = (item.isChecked)
                        return
                    }
                    if (!item.isChecked) {
                        val selectImageSize = size
                        // Matches by path or id, removes the first match, renumbers the rest, and
                        // stops because the list has just changed.
                        for (i in 0 until selectImageSize) {
                            val media = selectImages?.get(i)
                            if (media != null && !TextUtils.isEmpty(media.path)
                                    && (media.path == item.path
                                            || media.id == item.id)
                            ) {
                                selectImages?.remove(media)
                                subSelectPosition()
                                break
                            }
                        }
                    } else {
                        // A newly picked item takes the new list size as its number; the third
                        // pick gets 3.
                        selectImages?.add(item)
                        item.num = selectImages?.size?:0
                    }
                    imageSelectChangedListener?.onChange(selectImages)

                }
            })
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val context = holder.itemView.context
                    // On Android Q and later, item.path is parsed as a Uri and resolved to a file
                    // path before the existence check.
                    val path = if (SdkVersionUtils.isQ())
                        PictureFileUtils.getPath(holder.itemView.context, Uri.parse(item.path)) else item.path
                    val file: File = File(path!!)
                    if (!file.exists()) {
                        ToastUtils.s(context, PictureMimeType.s(
                                context, item.mimeType
                        ))
                        return
                    }
                    // Uses the position captured when the row was bound.
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    if (SdkVersionUtils.isQ()) {
                        // Stores the resolved file path so the listener receives a usable path.
                        item?.realPath = path
                    }
                    imageSelectChangedListener?.onPictureClick(item, position)
                }
            })
        }
    }

    /**
     * 绑定图片数据
     * @param images
     */

    fun bindImagesData(images: List<LocalMedia>?) {
        // A null list becomes empty; mData is cleared, refilled and fully refreshed.
        this.images = images ?: ArrayList()
        mData.clear()
        images?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }
}
