/*
 * Builds a composite avatar view that inflates a layout of up to four image tiles separated by
 * dividers, styles them from XML attributes, and shows one, two, three or four tiles depending on
 * how many image names it gets. Construction inflates the layout before applying attributes, so
 * every tile has its shape and stroke before any image call. Both setImageUrl overloads first
 * reset the view to its single-tile state, then reveal only the tiles and dividers the count
 * needs. The setMessageUrl and loadIcon methods each load one image through Glide, using a shared
 * default header drawable as placeholder.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrora.lib_app.R
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.android.synthetic.main.app_view_header.view.*

class HeaderView : RelativeLayout {
    companion object{
        /**
         * Shared by every instance and read on each load, so reassigning it changes the prefix for
         * all later loads by the setMessageUrl overloads that build an /avatar/ path; loadIcon
         * reads ImageLoader.BASE_URL instead.
         */
        var BASE_URL = ConstantUtils.IMAGE_PATH
    }
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    // The shorter constructors chain here with null attributes and a zero default style, so this
    // body runs for every way the view is created.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true adds the layout's children to this view, and the
        // synthetic view properties that initAttrs touches resolve only after that, so inflation
        // must come first.
        LayoutInflater.from(context).inflate(R.layout.app_view_header, this, true)
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Any attribute left unset falls back to the default given in its read below.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        val round = ta.getBoolean(R.styleable.HeaderView_round_as_circle, false)
        val stroke = ta.getColorStateList(R.styleable.HeaderView_stroke_color)
        // Only the state list's default colour is used, so other states have no effect; when the
        // attribute is absent the stroke is white.
        val color = stroke?.defaultColor ?: Color.WHITE
        val strokeWidth = ta.getDimensionPixelSize(R.styleable.HeaderView_stroke_width, 0)
        val corner = ta.getDimensionPixelSize(R.styleable.HeaderView_round_corner, 0)
        // The default of 5 is already in pixels because it passes straight through
        // getDimensionPixelSize, so it does not scale with screen density.
        val dividerWidth = ta.getDimensionPixelSize(R.styleable.HeaderView_divider_width, 5)
        // All values are read into locals before recycling, since the typed array must not be used
        // after recycle.
        ta.recycle()
        rc_rl_container.setStrokeWidth(strokeWidth)
        rc_rl_container.setStrokeColor(color)
        // Dividers one and three become vertical bars of the configured thickness and the top
        // divider a horizontal one; these params replace whatever the layout XML gave them.
        v_header_one_divider.layoutParams = LinearLayout.LayoutParams(
                dividerWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        v_header_top_divider.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dividerWidth
        )
        v_header_three_divider.layoutParams = LinearLayout.LayoutParams(
                dividerWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        // All four tiles get the same shape settings, including those that start hidden, so
        // revealing them later needs no extra styling.
        rc_iv_header_one.setRoundAsCircle(round)
        rc_iv_header_one.setRadius(corner)

        rc_iv_header_two.setRoundAsCircle(round)
        rc_iv_header_two.setRadius(corner)

        rc_iv_header_three.setRoundAsCircle(round)
        rc_iv_header_three.setRadius(corner)

        rc_iv_header_four.setRoundAsCircle(round)
        rc_iv_header_four.setRadius(corner)
    }

    // Tile one is never hidden here, so it stays visible for every count, while the other tiles,
    // the bottom row and all dividers return to gone.
    private fun hideExtraTiles() {
        rc_iv_header_two.visibility = View.GONE
        rc_iv_header_three.visibility = View.GONE
        rc_iv_header_four.visibility = View.GONE
        ll_header_bottom.visibility = View.GONE
        v_header_one_divider.visibility = View.GONE
        v_header_top_divider.visibility = View.GONE
        v_header_three_divider.visibility = View.GONE
    }

    // Entries in array and ids pair up by index. Only the first four are used, so a list of six
    // shows the same grid as one of four.
    fun setImageUrl(array: Array<String>, ids: Array<String>){
        val length = array.size
        hideExtraTiles()
        when(length){
            0 -> {
                // With no names, tile one is still loaded, from the avatar path with an empty
                // name, so the request URL ends in /avatar/.
                setMessageUrl("", "0", rc_iv_header_one)
            }
            1 -> {
                setMessageUrl(array[0], ids[0], rc_iv_header_one)
            }
            2 -> {
                setMessageUrl(array[0], ids[0], rc_iv_header_one)
                setMessageUrl(array[1], ids[1], rc_iv_header_two)
                v_header_one_divider.visibility = View.VISIBLE
                rc_iv_header_two.visibility = View.VISIBLE
                // The extra cells and dividers are hidden before the branch, and only the ones
                // needed are shown again, so views reused in a list keep no stale tiles.
                ll_header_bottom.visibility = View.GONE
            }
            // Three entries reveal the bottom row and top divider but leave tile four and divider
            // three gone.
            3 -> {
                setMessageUrl(array[0], ids[0], rc_iv_header_one)
                setMessageUrl(array[1], ids[1], rc_iv_header_two)
                setMessageUrl(array[2], ids[2], rc_iv_header_three)
                rc_iv_header_two.visibility = View.VISIBLE
                rc_iv_header_three.visibility = View.VISIBLE
                ll_header_bottom.visibility = View.VISIBLE
                v_header_one_divider.visibility = View.VISIBLE
                v_header_top_divider.visibility = View.VISIBLE
            }
            else -> {
                setMessageUrl(array[0], ids[0], rc_iv_header_one)
                setMessageUrl(array[1], ids[1], rc_iv_header_two)
                setMessageUrl(array[2], ids[2], rc_iv_header_three)
                setMessageUrl(array[3], ids[3], rc_iv_header_four)
                rc_iv_header_two.visibility = View.VISIBLE
                rc_iv_header_three.visibility = View.VISIBLE
                rc_iv_header_four.visibility = View.VISIBLE
                ll_header_bottom.visibility = View.VISIBLE
                v_header_three_divider.visibility = View.VISIBLE
                v_header_one_divider.visibility = View.VISIBLE
                v_header_top_divider.visibility = View.VISIBLE
            }
        }
    }
    // The same default drawable shows while loading and on error; a null view makes the call do
    // nothing.
    fun setMessageUrl(url: String, id: String,imageView: RCImageView?) {
        if (imageView != null) {
            Glide.with(context)
                    .asBitmap()
                    .load("$BASE_URL/avatar/$url")
                    .placeholder(R.mipmap.icon_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.icon_default_header)
                    .into(imageView)
        }
    }
    // Like the overload above, but the target is always tile one.
    fun setMessageUrl(url: String,id: String) {
        if (rc_iv_header_one != null) {
            Glide.with(context)
                    .asBitmap()
                    .load("$BASE_URL/avatar/$url")
                    .placeholder(R.mipmap.icon_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.icon_default_header)
                    .into(rc_iv_header_one)
        }
    }

    // The Int goes straight to Glide with no base path, so it is treated as a resource id.
    fun setMessageUrl(url: Int) {
        if (rc_iv_header_one != null)
            Glide.with(context)
                    .asBitmap().load(url)
                    .placeholder(R.mipmap.icon_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.icon_default_header)
                    .into(rc_iv_header_one)
    }

    // Unlike the avatar overloads, the string is loaded as given, so callers must pass a complete
    // URL or path.
    fun setMessageUrl(url: String) {
        if (rc_iv_header_one != null)
            Glide.with(context)
                    .asBitmap().load(url)
                    .placeholder(R.mipmap.icon_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.icon_default_header)
                    .into(rc_iv_header_one)
    }

    // The path is built from the string form of any, so 42 loads from ImageLoader.BASE_URL
    // followed by /images/icon/42; no error drawable is set here.
    fun loadIcon(any:Any){
        if (rc_iv_header_one != null)
            Glide.with(context)
                    .asBitmap()
                    .load("${ImageLoader.BASE_URL}/images/icon/${any}")
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.icon_default_header)
                    .into(rc_iv_header_one)
    }

    // This takes the same layout branches as the overload above, but delegates loading to
    // ImageLoader. It also has the same cap of four entries and hides unused cells the same
    // way.
    fun setImageUrl(array: Array<String>){
        val length = array.size
        hideExtraTiles()
        // Reads the view's context once and reuses it for every displayImage call below.
        val context = context
        when(length){
            0 -> {
                // No view is passed, so nothing is loaded into tile one for an empty array.
                ImageLoader.displayImage(context, "", null)
            }
            1 -> {
                ImageLoader.displayImage(context, array[0], rc_iv_header_one)
            }
            2 -> {
                ImageLoader.displayImage(context, array[0], rc_iv_header_one)
                ImageLoader.displayImage(context, array[1], rc_iv_header_two)
                v_header_one_divider.visibility = View.VISIBLE
                rc_iv_header_two.visibility = View.VISIBLE
                ll_header_bottom.visibility = View.GONE
            }
            3 -> {
                ImageLoader.displayImage(context, array[0], rc_iv_header_one)
                ImageLoader.displayImage(context, array[1], rc_iv_header_two)
                ImageLoader.displayImage(context, array[2], rc_iv_header_three)
                rc_iv_header_two.visibility = View.VISIBLE
                rc_iv_header_three.visibility = View.VISIBLE
                ll_header_bottom.visibility = View.VISIBLE
                v_header_one_divider.visibility = View.VISIBLE
                v_header_top_divider.visibility = View.VISIBLE
            }
            else -> {
                ImageLoader.displayImage(context, array[0], rc_iv_header_one)
                ImageLoader.displayImage(context, array[1], rc_iv_header_two)
                ImageLoader.displayImage(context, array[2], rc_iv_header_three)
                ImageLoader.displayImage(context, array[3], rc_iv_header_four)
                rc_iv_header_two.visibility = View.VISIBLE
                rc_iv_header_three.visibility = View.VISIBLE
                rc_iv_header_four.visibility = View.VISIBLE
                ll_header_bottom.visibility = View.VISIBLE
                v_header_three_divider.visibility = View.VISIBLE
                v_header_one_divider.visibility = View.VISIBLE
                v_header_top_divider.visibility = View.VISIBLE
            }
        }
    }

    // Height is capped at the available width.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is ignored entirely: a width spec of 120 px becomes a height
        // spec of AT_MOST 120, so the view may reach 120 px tall even when the parent offered only
        // 80.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST))
    }

    fun setMessageUrl(author: Author) {
        // A null avatar counts as empty through the ?: true fallback, so both null and empty pick
        // the default header resource.
        val url = if ( author.avatar?.isEmpty() ?: true) R.mipmap.icon_default_header else author.avatar
        if (rc_iv_header_one != null) {
            Glide.with(context)
                    .asBitmap()
                    .load("$BASE_URL/avatar/$url")
                    .placeholder(R.mipmap.icon_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.mipmap.icon_default_header)
                    .into(rc_iv_header_one)
        }
    }
}
