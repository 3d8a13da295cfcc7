/*
 * Shows message text with emoji images and turns mention tokens into coloured names. Every text
 * change, whether from XML, from callers or from the replace helper, passes through setText.
 * setText runs EmojiconHandler over a copy of the text, using the sizes read from the Emojicon
 * attributes. matchAitString and matchRoleAitString work on the text already set: each one keeps
 * finding the first remaining token and swaps it through replaceWithMention, which writes the text
 * back. The two can therefore run in either order, and each sees the other's result.
 */
package com.ralrora.lib_app.view.emoji

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.utils.RemarkListHelper
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import io.github.rockerhieu.emojicon.EmojiconHandler
import io.github.rockerhieu.emojicon.R
import java.util.regex.Pattern

/**
 * Text with emojis and @ mentions like AitTextView, for rows that are clicked as a whole: the
 * mentions are only coloured, they take no taps, and touches go to the row.
 */
class AitTextUnClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Emoji image size in px; without attributes it stays at the text size the view had when it
     * was built.
     */
    private var mEmojiconSize: Int = textSize.toInt()
    private var mEmojiconAlignment: Int = DynamicDrawableSpan.ALIGN_BASELINE
    /**
     * Never read from attributes, so it is always the text size at construction.
     */
    private var mEmojiconTextSize: Int = textSize.toInt()
    private var mTextStart: Int = 0
    /**
     * Passed unchanged to EmojiconHandler, together with mTextStart; these two and
     * mUseSystemDefault keep their defaults when attrs is null.
     */
    private var mTextLength = -1
    private var mUseSystemDefault = false

    private val mRemarkListHelper = RemarkListHelper.instance

    // False while the super constructor runs (it already calls setText).
    private var mInitialized = false

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon)
            mEmojiconSize = a.getDimension(R.styleable.Emojicon_emojiconSize, textSize).toInt()
            mEmojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE)
            mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0)
            mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1)
            mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false)
            a.recycle()
        }
        mInitialized = true
        // The super constructor set the XML text before the sizes above were known.
        text = text
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Kotlin property initialisers run after the super constructor, so a call from there would
        // read the sizes as 0. Such text is stored as is and reprocessed from init. Empty text has
        // nothing to convert.
        if (TextUtils.isEmpty(text) || !mInitialized) {
            super.setText(text, type)
            return
        }
        // The copy keeps spans already on the text, such as mention colours, and receives the
        // emoji spans.
        val builder = SpannableStringBuilder(text)
        EmojiconHandler.addEmojis(
            context, builder, mEmojiconSize, mEmojiconAlignment, mEmojiconTextSize,
            mTextStart, mTextLength, mUseSystemDefault
        )
        super.setText(builder, type)
    }

    /**
     * Text with no mention lists, e.g. a channel title.
     */
    fun setAitText(content: String?) {
        // Goes to the imported three-argument setAitText with both lists null.
        setAitText(content, null, null)
    }

    /**
     * Replaces each "<@id>" token with " @name" (remark name first) of the matching author; an id
     * not in the list shows as deleted. Nothing is replaced when the list is null or empty.
     */
    fun matchAitString(authors: List<Author>?) {
        if (authors.isNullOrEmpty()) return
        // Matches exactly 19 digits between "<@" and ">". The role form "<@&...>" has an "&"
        // there, so it never matches here.
        val pattern = Pattern.compile("""\<@([0-9]{19})\>""")
        while (true) {
            // A new matcher runs over the current text each round, because every replacement
            // shifts later offsets; the loop ends when no token is left. Example: "hi
            // <@1234567890123456789>" with a matching author whose shown name is Ann becomes "hi
            // @Ann".
            val m = pattern.matcher(text.toString())
            if (!m.find()) return
            val author = authors.firstOrNull { it._id == m.group(1) }
            val name = if (author != null) {
                " @${mRemarkListHelper.getRemarkName(author._id, author.nickname)}"
            } else {
                " @该角色已删除 "
            }
            replaceWithMention(m.start(), m.end(), name)
        }
    }

    /**
     * Replaces each "<@&id>" token with " @description" of the role whose name is that id, or
     * with the deleted-role text. Nothing is replaced when the list is null or empty.
     */
    fun matchRoleAitString(roles: List<RoleBean>?) {
        if (roles.isNullOrEmpty()) return
        val pattern = Pattern.compile("""\<@&([0-9]{19})\>""")
        while (true) {
            val m = pattern.matcher(text.toString())
            if (!m.find()) return
            // The role is found by a name equal to the captured id string.
            val role = roles.firstOrNull { it.name == m.group(1) }
            val name = if (role != null) {
                val des = role.description ?: ""
                // A description that already has an "@" gets none added, so "admin" and "@admin"
                // both show as " @admin ". A null description shows as " @ ".
                if (des.contains("@")) " $des " else " @$des "
            } else {
                " @该角色已删除 "
            }
            replaceWithMention(m.start(), m.end(), name)
        }
    }

    private fun replaceWithMention(start: Int, end: Int, name: String) {
        // Built from the current text, so emoji spans and earlier mentions survive the
        // replacement.
        val builder = SpannableStringBuilder(text)
        val span = SpannableString(name)
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name uncoloured.
        span.setSpan(
            ForegroundColorSpan(resources.getColor(com.ralrora.lib_app.R.color.theme_blue)),
            0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.replace(start, end, span)
        // Goes through setText, so emoji handling runs again on the whole text after each mention.
        text = builder
    }
}
