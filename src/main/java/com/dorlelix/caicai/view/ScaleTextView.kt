/*
 * Spaces letters by rebuilding the text with scaled no-break spaces on every setText. It keeps the
 * unspaced source so the spacing can be changed later.
 */
package com.dorlelix.caicai.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ScaleXSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * 可调字间距的 TextView：字符之间插入一个不换行空格，宽度为空格宽度的 spacing 倍
 */
class ScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var spacing = 0f
    private var original: CharSequence? = null

    fun setSpacing(spacing: Float) {
        this.spacing = spacing
        // Applies the new spacing to the stored source, not to the already spaced text. If no
        // source is stored, it falls back to the text currently shown.
        text = original ?: text
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        original = text
        if (text == null || spacing <= 0f || text.length < 2) {
            super.setText(text, type)
            return
        }
        val builder = SpannableStringBuilder()
        text.forEachIndexed { i, c ->
            if (i > 0) {
                builder.append('\u00A0')
                // For "AB" at spacing 2 the result is A, then one no-break space drawn twice as
                // wide, then B.
                builder.setSpan(ScaleXSpan(spacing), builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(c)
        }
        super.setText(builder, BufferType.SPANNABLE)
    }
}
