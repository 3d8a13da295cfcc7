/*
 * An EditText that converts emoji in its text after each change and watches itself to find the @
 * or # nearest before the caret, reporting the typed fragment to an
 * InputSpecialTextChangeListener. Control runs through onTextChanged, which converts emoji and
 * records where the change began and how long it was, then afterTextChanged, which scans for the
 * marker and moves the caret using those recorded values. addAit and addChannel then replace the
 * reported range with an image span drawn from a label, removing the watcher around the replace.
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
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.DynamicDrawableSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_base.ext.sp2px
import io.github.rockerhieu.emojicon.EmojiconHandler
import io.github.rockerhieu.emojicon.R

/**
 * 表情输入框
 * 支持 @ 和 # 特殊文本
 */
class EmojiInputEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        AppCompatEditText(context, attrs, defStyleAttr), TextWatcher {

    /**
     * True when the latest change inserted no characters, as with a backspace.
     */
    private var delContent:Boolean = false

    private var mSpecialTextChangeListener: InputSpecialTextChangeListener? = null

    /**
     * These default to the current text size and are overwritten from the Emojicon attributes when
     * XML attributes are given.
     */
    private var mEmojiconSize: Int = textSize.toInt()
    private var mEmojiconAlignment: Int = 0
    private var mEmojiconTextSize: Int = textSize.toInt()
    private var mUseSystemDefault = false


    init {
        // and we set a TextWatcher to detect the uses of the "@"
        if(attrs != null){
            init(attrs)
        }
        addTextChangedListener(this)

        setFocusableInTouchMode(true)
    }

    private var mDynamicLayout:DynamicLayout?= null

    /**
     * Reassigned on each createDrawable call as a new copy of the layout's paint, so the label's
     * size and colour stay off the EditText's own paint.
     */
    private lateinit var textPaint:TextPaint

    private val highLight = Path()

    private val highLightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Start and inserted length of the latest change; typing "ab" at index 3 gives 3 and 2, and
     * afterTextChanged then puts the caret at 5.
     */
    private var mStart = 0
    private var mCount = 0

    private fun init(attrs: AttributeSet) {

        val a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon)
        mEmojiconSize = a.getDimension(R.styleable.Emojicon_emojiconSize, textSize).toInt()
        mEmojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE)
        mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false)
        a.recycle()
        mEmojiconTextSize = textSize.toInt()
        // Setting the current text again runs it through onTextChanged, so emoji are converted
        // with the sizes just read.
        setText(text)
    }

    fun setOnSpecialTextChangeListener(specialTextChangeListener: InputSpecialTextChangeListener) {
        mSpecialTextChangeListener = specialTextChangeListener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    override fun afterTextChanged(s: Editable?) {
        val content = (s as SpannableStringBuilder).toString()
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd

        // With a range selected, no listener call is made, though the caret is still moved below.
        if (selectionStart == selectionEnd)
            // Only the text before the caret is searched, and the later marker wins: for "hi @bo
            // #x" with the caret at the end, # at 7 beats @ at 3, so "#x" is reported.
            content.substring(0, selectionStart).also { run{
                val aitPosition = it.lastIndexOf("@", ignoreCase = false)
                val channelPosition = it.lastIndexOf("#", ignoreCase = false)
                if(aitPosition == -1 && channelPosition == -1){
                    handleAitHide()
                }else if(aitPosition > channelPosition){
                    handleAit(content, aitPosition, selectionEnd)
                }else{
                    handleChannel(content, channelPosition, selectionEnd)
                }
            } }
        setSelection(mStart+mCount)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, count: Int) {
        // we update emoji text with our library methods
        updateText()
        // For example, a backspace reports count 0.
        delContent = count == 0
        // 记录本次输入的起始位置和输入长度
        mStart = start
        mCount = count
        mSpecialTextChangeListener?.onTextChanged(text, start, lengthBefore, count)
    }


    /**
     * Draws the label, padded with one space on each side, at 15sp in the given colour into a
     * bitmap of exactly the laid-out size. For an empty label it returns the app launcher icon.
     */
    private fun createDrawable(source:CharSequence, color: Int): Drawable {
        if(source.isNullOrEmpty()){
            return resources.getDrawable(com.ralrora.lib_app.R.mipmap.ic_launcher)
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            highLightPaint.color = 0x00000000
        } else {
            highLightPaint.color = 0x00000000
        }

        highLightPaint.style = Paint.Style.FILL

        // This reads the view's current layout, so it needs the view to be laid out already. It
        // changes the size and colour of a copy of that paint.
        textPaint = TextPaint(this.layout.paint)
        textPaint.run {
            textSize = 15f.sp2px(context)
            setColor(color)
            val content = "$source"
            // 此处用副本计算文字的宽度
            val copy = SpannableString(" $content ")
            // The layout width is the measured width of the padded text, so " @bo " is laid out on
            // one line as wide as itself.
            val w = measureText(copy, 0, copy.length).toInt()
            // The view's own alignment and line spacing are reused, so the bitmap's height follows
            // the editor's line metrics.
            val mLayout = DynamicLayout(copy, this, w, this@EmojiInputEditTextView.layout.alignment, this@EmojiInputEditTextView.layout.spacingMultiplier, this@EmojiInputEditTextView.layout.spacingAdd, true)
            val bitmap = Bitmap.createBitmap(mLayout.width, mLayout.height, Bitmap.Config.ARGB_8888)
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val rect = Rect(0, 0, bitmapWidth, bitmapHeight)
            highLight.reset()
            highLight.addRect(RectF(rect), Path.Direction.CCW)
            val canvas = Canvas(bitmap)
            // The path covers the whole bitmap, so highLightPaint fills the background before the
            // text is drawn on top.
            mLayout.draw(canvas, highLight, highLightPaint, 0)
            return BitmapDrawable(bitmap).also {
                // The bounds equal the bitmap's pixel size, which is the size the span takes in
                // the line.
                it.setBounds(rect)
            }
        }
    }

    // #
    private fun handleChannel(content:String, channelPosition: Int, selectionEnd: Int){
        // The fragment runs from the # through the caret, marker included.
        val channelInput = content.subSequence(channelPosition, selectionEnd)
        mSpecialTextChangeListener?.onAfterChannelTextChangeListener(channelInput.toString(), channelPosition, selectionEnd)
        LogUtils.e("input:${text}", "contentPosition:${channelPosition}", "aitInput:${ channelInput }")
    }

    // 结束提醒
    private fun handleAitHide(){
        mSpecialTextChangeListener?.onAfterHide()
    }

    //@
    private fun handleAit(content:String, aitPosition: Int, selectionEnd: Int){
        val aitInput = content.subSequence(aitPosition, selectionEnd)
        mSpecialTextChangeListener?.onAfterAitTextChangeListener(aitInput.toString(), aitPosition, selectionEnd)
        LogUtils.e("input:${text}", "aitPosition:${aitPosition}", "aitInput:${aitInput}")
    }

    /**
     * Replaces [startPosition, endPosition) with the id string, which stays in the editable while
     * a span shows the content label over it. A non-null color goes through Color.parseColor,
     * which throws on a string it cannot parse, and null uses theme_blue.
     */
    fun addAit(content: String, startPosition:Int, endPosition:Int, id:String, color:String?){
        val editable = text as SpannableStringBuilder

        val userColor = color?.run{
            return@run Color.parseColor(this)
        } ?: resources.getColor(com.ralrora.lib_app.R.color.theme_blue)

        var drawable = createDrawable(content, userColor)

        val span = SpecialImageSpan(drawable)
        val append = SpannableStringBuilder(id)
        append.setSpan(span, 0, id.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Removing the watcher keeps this replace from reaching afterTextChanged, which would
        // rescan for @ and # and move the caret.
        removeTextChangedListener(this)
        LogUtils.e("startPosition:${startPosition}", "startPosition + endPosition:${endPosition}")
        editable.replace(startPosition, endPosition, append)
        addTextChangedListener(this)

        // The caret lands right after the inserted id: start 3 with id "42" puts it at 5.
        setSelection(startPosition + append.length)
    }

    fun addChannel(content: String, startPosition:Int, endPosition:Int){
        val editable = text as SpannableStringBuilder

        var drawable = createDrawable(content, resources.getColor(com.ralrora.lib_app.R.color.red))
        val span = SpecialImageSpan(drawable)

        span.setData(0, startPosition, endPosition, content)
        // Shown as "[content]"; "news" becomes "[news]", six characters, and the span covers all
        // of them, brackets included.
        val replace = SpannableString("""[$content]""")
        replace.setSpan(span, 0, content.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        removeTextChangedListener(this)
        editable.replace(startPosition, endPosition, replace)
        addTextChangedListener(this)
    }

    override fun getText(): Editable? {
        super.getText()
        return super.getText()
    }

    /**
     * 更新表情
     */
    private fun updateText() {
        // Converts emoji across the whole current text in place, using the sizes and alignment
        // read from attributes.
        EmojiconHandler.addEmojis(context, text as Spannable?, mEmojiconSize,
                mEmojiconAlignment, mEmojiconTextSize, mUseSystemDefault)
    }

}
