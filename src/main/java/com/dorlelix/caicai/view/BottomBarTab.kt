/*
 * Builds its content in code: a box with icon and title fills the frame, and a badge floats over
 * it. setSelected is overridden so icon and title are recoloured together.
 */
package com.dorlelix.caicai.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.annotation.DrawableRes
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部导航的单个标签：图标 + 标题 + 右上角未读数；选中时图标和文字为绿色，未选中为灰色
 */
class BottomBarTab(context: Context, @DrawableRes icon: Int, title: String) : FrameLayout(context) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val badgeView = TextView(context)

    init {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        iconView.setImageResource(icon)
        box.addView(iconView, LinearLayout.LayoutParams(dp(22), dp(22)))
        titleView.text = title
        titleView.textSize = 11f
        box.addView(titleView)
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        badgeView.setTextColor(Color.WHITE)
        badgeView.textSize = 10f
        badgeView.gravity = Gravity.CENTER
        // A 16 dp minimum width and a 16 dp height with an 8 dp corner radius make a circle for
        // one digit and a pill for longer text such as 99+.
        badgeView.minWidth = dp(16)
        badgeView.setPadding(dp(4), 0, dp(4), 0)
        badgeView.background = GradientDrawable().apply {
            setColor(Color.RED)
            cornerRadius = dp(8).toFloat()
        }
        badgeView.visibility = GONE
        // Centred horizontally, then pushed 22 dp right and 2 dp down. Its centre lands 22 dp
        // right of the tab's centre, past the right edge of the 22 dp icon.
        addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            leftMargin = dp(22)
            topMargin = dp(2)
        })
        // Runs the overridden setSelected, so a new tab starts grey.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val color = if (selected) COLOR_SELECTED else COLOR_UNSELECTED
        iconView.setColorFilter(color)
        titleView.setTextColor(color)
    }

    /**
     * 未读数，0 及以下隐藏，超过 99 显示 "99+"
     */
    fun setUnreadCount(count: Int) {
        // The text is updated even when the badge is hidden; only a later positive count shows it
        // again.
        badgeView.text = if (count > 99) "99+" else count.toString()
        badgeView.visibility = if (count > 0) VISIBLE else GONE
    }

    /**
     * Adds 0.5 before truncating: 22 dp at density 2.625 is 57.75 + 0.5 = 58.25, so 58 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private val COLOR_SELECTED = Color.parseColor("#4ECD57")
        private val COLOR_UNSELECTED = Color.parseColor("#999999")
    }
}
