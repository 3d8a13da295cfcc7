/*
 * Shows text with emoji codes turned into emoji image spans, and rewrites user mention tokens
 * (<@id>), role tokens (<@&id>), channel tokens (<#id>) and URLs into styled clickable spans. Each
 * match method finds the first token in the current text, swaps it through a
 * SpannableStringBuilder and reassigns text. That reassignment runs the setText override again,
 * which re-applies the emoji spans. The method then recurses on the new text until no token is
 * left. Taps are resolved in dispatchTouchEvent, which finds the ClickableSpan under the finger
 * and times the press to choose between the span's click and the long-press callback.
 */
package com.ralrora.lib_app.view.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.DynamicLayout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.RemarkListHelper
import com.ralrora.lib_base.ext.sp2px
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem

import io.github.rockerhieu.emojicon.EmojiconHandler
import io.github.rockerhieu.emojicon.R

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

class AitTextView : AppCompatTextView {

    /**
     * Emoji settings read from the Emojicon styleable in init and passed unchanged to
     * EmojiconHandler on every setText call.
     */
    private var mEmojiconSize: Int = 0
    private var mEmojiconAlignment: Int = 0
    private var mEmojiconTextSize: Int = 0
    private var mTextStart: Int = 0
    private var mTextLength = -1
    private var mUseSystemDefault = false

    private lateinit var textPaint: TextPaint

    /**
     * Loaded on first access, which is the first time a user mention span is drawn.
     */
    private val mUserBean: LoginUserBean by lazy { UserSpUtils.getLoginUserBean() }

    private val mRemarkListHelper = RemarkListHelper.instance


    /**
     * Each constructor delegates to the next and then runs init in its own body, so a view built
     * from code runs init three times and an inflated one twice.
     */
    constructor(context: Context) : this(context, null) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }


    /**
     * Property initializers run after the superclass constructor, which may already have called
     * setText while these fields still held JVM defaults.
     */
    private fun init(attrs: AttributeSet?) {
        // Emoji text size always follows the view's text size; without attributes the emoji size
        // does too.
        mEmojiconTextSize = this.textSize.toInt()
        if (attrs == null) {
            mEmojiconSize = this.textSize.toInt()
        } else {
            val a = context.obtainStyledAttributes(attrs,
                R.styleable.Emojicon
            )
            mEmojiconSize = a.getDimension(
                R.styleable.Emojicon_emojiconSize,
                textSize
            ).toInt()
            mEmojiconAlignment = a.getInt(
                R.styleable.Emojicon_emojiconAlignment,
                DynamicDrawableSpan.ALIGN_BASELINE
            )
            mTextStart = a.getInteger(
                R.styleable.Emojicon_emojiconTextStart,
                0
            )
            mTextLength = a.getInteger(
                R.styleable.Emojicon_emojiconTextLength,
                -1
            )
            mUseSystemDefault = a.getBoolean(
                R.styleable.Emojicon_emojiconUseSystemDefault,
                false
            )
            a.recycle()
        }

        // Reassigning the current text runs setText again, so any emoji spans built before the
        // sizes were read are rebuilt with the values just loaded.
        text = text
    }

    /**
     * Every text assignment, including the ones made by the mention and URL methods, passes
     * through here and gets emoji spans added to a builder copy.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        var spannable: Spannable? = null
        // Null or empty text skips emoji processing and is handed to the superclass unchanged.
        if (!TextUtils.isEmpty(text)) {
            val builder = SpannableStringBuilder(text)
            EmojiconHandler.addEmojis(
                context,
                builder,
                mEmojiconSize,
                mEmojiconAlignment,
                mEmojiconTextSize,
                mTextStart,
                mTextLength,
                mUseSystemDefault
            )
            spannable = builder
        }

        if (spannable == null || spannable.isEmpty()) {
            super.setText(text, type)
        } else {
            super.setText(spannable, type)
        }
    }

    /**
     * Only affects later setText calls; text already shown keeps its spans until it is set again.
     */
    fun setUseSystemDefault(useSystemDefault: Boolean) {
        this.mUseSystemDefault = useSystemDefault
    }


    /**
     * 绘制
     */
    private val highLight = Path()

    /**
     * Paint used to fill the highlight path in createDrawable; its color is set to fully
     * transparent there.
     */
    private val highLightPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Renders source, padded with one space on each side, into a bitmap at 15sp in the color
     * resource hight. It returns that bitmap as a drawable whose bounds equal the bitmap size.
     * Empty source returns the launcher icon instead.
     */
    private fun createDrawable(source: CharSequence, hight: Int): Drawable {
        if (source.isEmpty()) {
            return resources.getDrawable(com.ralrora.lib_app.R.mipmap.ic_launcher)
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                highLightPaint.color = 0x00000000
            } else {
                highLightPaint.color = 0x00000000
            }
            highLightPaint.style = Paint.Style.FILL

            // Takes the paint from the view's layout, so this can only run after the view has been
            // laid out.
            textPaint = layout.paint
            textPaint.textSize = sp2px(15f, context).toFloat()
            textPaint.setColor(resources.getColor(hight))
            val spann = SpannableString(" $source ")
            val erroWidth =
                textPaint.measureText(spann, 0, spann.length).toInt()

            // The width is the measured width of the padded text, so the layout holds it on a
            // single line whenever the measurement fits.
            val dynamicLayout = DynamicLayout(
                spann,
                textPaint,
                erroWidth,
                layout.alignment,
                layout.spacingMultiplier,
                layout.spacingAdd,
                true
            )

            val bitmap =
                Bitmap.createBitmap(
                    dynamicLayout.width,
                    dynamicLayout.height,
                    Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(bitmap)
            val width = bitmap.width
            val height = bitmap.height
            val rect = Rect(0, 0, width, height)
            highLight.reset()
            highLight.addRect(RectF(rect), Path.Direction.CCW)
            // The highlight path covers the whole bitmap and is drawn with the transparent paint
            // before the text.
            dynamicLayout.draw(canvas, highLight, highLightPaint, 0)
            var draw = BitmapDrawable(bitmap)
            draw.bounds = rect
            return draw
        }
    }


    /**
     * 匹配艾特用户
     */
    fun matchAitString(author: List<Author>?) {
        // Matches exactly 19 digits between "<@" and ">"; only the first match in the current text
        // is handled per call.
        val p = Pattern.compile("""\<@([0-9]{19})\>""")
        val m = p.matcher(text.toString())
        if (m.find()) {
            var aitName = m.group()
            var index = aitName.length - 1
            // For a token of length 22, index is 21 and substring(2, 21) yields the 19 digits
            // between the prefix and the closing bracket.
            var aitId = aitName.substring(2, index)
            // With a null or empty author list nothing is replaced and the method does not
            // recurse, so tokens stay as raw text.
            if (!(author.isNullOrEmpty())) {
                var isExpire = false
                // Every author whose _id equals the digits gets addAit called with the same match
                // offsets taken from the text before replacement.
                author.forEachIndexed { index, authorData ->
                    if (authorData._id == aitId) {
                        try {
                            addAit(authorData, m.start(), m.end())
                            isExpire = true
                        } catch (e: Exception) {
                            LogUtils.e("匹配错误")
                            // An exception from addAit ends this call and every pending recursive
                            // call, leaving later tokens unreplaced.
                            return
                        }
                    }
                }
                // Either branch replaces the token, so the next recursive call finds the following
                // token; recursion ends when find fails.
                if (isExpire) {
                    matchAitString(author)
                } else {
                    addAuthError(m.start(), m.end())
                    matchAitString(author)
                }
            }
        }
    }

    /**
     * 匹配艾特角色
     */
    fun matchRoleAitString(role: List<RoleBean>?) {
        if (role != null) {
            // Role tokens carry an extra "&" after "@", so the digits start at index 3 rather than
            // 2.
            val p = Pattern.compile("""\<@&([0-9]{19})\>""")
            val m = p.matcher(text.toString())
            if (m.find()) {
                var aitName = m.group()
                var index = aitName.length - 1
                var aitId = aitName.substring(3, index)
                if (!(role.isNullOrEmpty())) {
                    var isExpire = false
                    role.forEach {
                        // A role matches when its name field equals the 19-digit string taken from
                        // the token.
                        if (it.name == aitId) {
                            try {
                                addRole(it, m.start(), m.end())
                                isExpire = true
                            } catch (e: Exception) {
                                LogUtils.e("匹配错误")
                                return
                            }
                        }
                    }
                    if (isExpire) {
                        matchRoleAitString(role)
                    } else {
                        addRoleError(m.start(), m.end())
                        matchRoleAitString(role)
                    }
                }
            }
        }
    }

    /**
     * Replaces a channel token that matched no entry with a fixed placeholder label, styled like
     * the other spans, whose click does nothing.
     */
    private fun addChannelError(start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)
        var spann = SpannableString(" @该频道已删除 ")
        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#598CE9")
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.replace(start, end, spann)
        text = builder
    }

    /**
     * 匹配艾特频道
     */
    fun matchChannelAitString(role: List<TreeChannelItem>?) {
        if (role != null) {
            val p = Pattern.compile("""\<#([0-9]{19})\>""")
            val m = p.matcher(text.toString())
            if (m.find()) {
                var aitName = m.group()
                var index = aitName.length - 1
                // A channel token such as "<#" plus 19 digits plus ">" has length 21, so
                // substring(2, 20) yields the digits.
                var aitId = aitName.substring(2, index)
                if (!(role.isNullOrEmpty())) {
                    var isExpire = false
                    role.forEach {
                        // Each list entry is compared through its nested channel's _id, and that
                        // nested ChannelEntity is what addChannel receives.
                        if (it.channel._id == aitId) {
                            try {
                                addChannel(it.channel, m.start(), m.end())
                                isExpire = true
                            } catch (e: Exception) {
                                LogUtils.e("匹配错误")
                                return
                            }
                        }
                    }
                    if (isExpire) {
                        matchChannelAitString(role)
                    } else {
                        addChannelError(m.start(), m.end())
                        matchChannelAitString(role)
                    }
                }
            }
        }
    }

    /**
     * Replaces the token with " @" plus the name that RemarkListHelper returns for the author's id
     * and nickname. Tapping it posts AitAuthorClickEvent on the default EventBus.
     */
    private fun addAit(content: Author, start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)
        var spann = SpannableString(" @${mRemarkListHelper.getRemarkName(content._id,content.nickname)}")
        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                EventBus.getDefault().post(AitAuthorClickEvent(content))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // When the logged-in user's vip_id equals this author's _id, the mention is drawn
                // white on a blue background; other mentions get blue text only.
                if (mUserBean.vip_id == content._id) {
                    ds.color = Color.parseColor("#ffffff")
                    ds.bgColor = Color.parseColor("#598ce9")
                } else {
                    ds.color = Color.parseColor("#598CE9")
                }
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A failed replace is swallowed and the unchanged builder is still assigned, so text is
        // re-set either way.
        try {
            builder.replace(start, end, spann)
        } catch (e: Exception) {

        }
        text = builder
    }

    /**
     * Replaces a role token with the role's description as a blue span whose click does nothing.
     */
    private fun addRole(content: RoleBean, start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)

        val des = content.description ?: ""
        // A description that already contains "@" is used as is; otherwise "@" is prefixed, and a
        // null description becomes " @ ".
        var spann = if (des.contains("@"))
            SpannableString(" ${des} ")
        else
            SpannableString(" @${des} ")

        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#598CE9")
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.replace(start, end, spann)
        text = builder
    }

    /**
     * Replaces an unmatched role token with a fixed placeholder label in the same blue style, with
     * a no-op click.
     */
    private fun addRoleError(start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)
        var spann = SpannableString(" @该角色已删除 ")
        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#598CE9")
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.replace(start, end, spann)
        text = builder
    }

    /**
     * Replaces an unmatched user token with the same fixed placeholder label and no-op click that
     * addRoleError uses.
     */
    private fun addAuthError(start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)
        var spann = SpannableString(" @该角色已删除 ")
        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#598CE9")
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.replace(start, end, spann)
        text = builder
    }

    /**
     * Public, so callers can also use it directly with their own offsets. The label is " #" plus
     * the channel name plus a trailing space, drawn in the theme_blue color. Tapping it posts
     * AitChannelClickEvent on the default EventBus.
     */
    fun addChannel(content: ChannelEntity, start: Int, end: Int) {
        var builder = SpannableStringBuilder(text)
        var spann = SpannableString(" #${content.channel_name} ")
        spann.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                EventBus.getDefault().post(AitChannelClickEvent(content))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                ds.isUnderlineText = false//下划线
            }

        }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.replace(start, end, spann)
        text = builder
    }

    /**
     * 匹配Html
     */
    fun matchHtml(content: String) {
        val p =
            Pattern.compile("([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]")
        // Offsets come from content but are applied to the view's current text, so content must
        // equal that text's string for the replaced ranges to line up.
        val m = p.matcher(content)
        var builder = SpannableStringBuilder(text)
        while (m.find()) {
            val group = m.group()
            var spann = SpannableString(group)
            spann.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ARouter.getInstance().build("/web/web").withString("url", group).navigation()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                    ds.isUnderlineText = false//下划线
                }

            }, 0, spann.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Each match is replaced with a span over the same characters, so lengths never change
            // and later match offsets stay valid within the same builder.
            builder.replace(m.start(), m.end(), spann)
        }
        text = builder
    }

    /**
     * Time of the last ACTION_DOWN that landed on a clickable span, shared by all later ACTION_UP
     * checks.
     */
    private var lastClickTime = 0L
    /**
     * Releases under 500 ms count as a span click and releases at 800 ms or more as a long press;
     * a hold of 650 ms, for example, matches neither and falls through to the default dispatch.
     */
    private val CLICK_DELAY = 500L
    private val CLICK_DELAY_LONG = 800L


    /**
     * Only DOWN and UP events are inspected; moves, cancels and events that miss every span go to
     * the default dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
                var x = event.x;
                var y = event.y;
                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll, so the offset lookup matches the drawn text.
                x -= totalPaddingLeft
                y -= totalPaddingTop
                x += scrollX
                y += scrollY
                val layout = layout
                val line = layout.getLineForVertical(y.toInt())
                val off = layout.getOffsetForHorizontal(line, x)
                // Spans are looked up only when the text is a SpannedString or SpannableString;
                // any other text type yields no spans and takes the default path.
                val spans = when (text) {
                    is SpannedString -> {
                        (this.text as SpannedString).getSpans(off, off, ClickableSpan::class.java)
                    }
                    is SpannableString -> {
                        (this.text as SpannableString).getSpans(off, off, ClickableSpan::class.java)
                    }
                    else -> {
                        emptyArray<ClickableSpan>()
                    }
                }

                if (spans.isEmpty()) {
                    return super.dispatchTouchEvent(event);
                } else {
                    // Consuming the DOWN is what lets the matching UP be timed against
                    // lastClickTime.
                    if (action == MotionEvent.ACTION_DOWN) {
                        lastClickTime = System.currentTimeMillis()
                        return true
                    } else if (action == MotionEvent.ACTION_UP) {
                        if ((System.currentTimeMillis() - lastClickTime) < CLICK_DELAY) {
                            // When several spans cover the offset, only the first one returned is
                            // clicked.
                            spans[0].onClick(this)
                            return true
                        } else if ((System.currentTimeMillis() - lastClickTime) >= CLICK_DELAY_LONG) {
                            // Calls the lambda set through setOnLongClickListener and consumes the
                            // event even when no lambda is set.
                            mOnLongClickListener?.invoke()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }


    /**
     * Always returns false after logging DOWN and UP, so this view never keeps a touch sequence
     * through this path; span taps are resolved in dispatchTouchEvent instead.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
                LogUtils.e("onTouchEvent" + event.action)
            }
        }
        return false
    }

    /**
     * An overload taking a Kotlin lambda, separate from View's listener; it fires only for long
     * holds that start and end on a clickable span.
     */
    fun setOnLongClickListener(callback: () -> Unit) {
        mOnLongClickListener = callback
    }


    var mOnLongClickListener: (() -> Unit)? = null

    /**
     * Payloads posted to the default EventBus when a channel or user mention span is tapped.
     */
    data class AitChannelClickEvent(val data: ChannelEntity)

    data class AitAuthorClickEvent(val data: Author)

}
