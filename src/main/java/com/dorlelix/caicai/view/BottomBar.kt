/*
 * Lays tabs side by side, sends every tab click through setCurrentItem and reports changes to one
 * listener. The selected index is saved and restored with the view's state.
 */
package com.dorlelix.caicai.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 底部导航栏，横向平分放置 BottomBarTab，初始选中第 0 个；重建后恢复之前选中的位置
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tabs = ArrayList<BottomBarTab>()
    private var listener: OnTabSelectedListener? = null
    /**
     * Starts at 0, so the first tab added comes up selected.
     */
    private var currentPosition = 0

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = tabs.size
        tab.setOnClickListener { setCurrentItem(position) }
        tab.isSelected = position == currentPosition
        tabs.add(tab)
        // A width of 0 with weight 1 gives each tab an equal share of the bar.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun getItem(index: Int): BottomBarTab? = tabs.getOrNull(index)

    fun setCurrentItem(index: Int) {
        // Out-of-range indexes are ignored, and tapping the current tab only reports a reselect.
        if (index !in tabs.indices) return
        val pre = currentPosition
        if (index == pre) {
            listener?.onTabReselected(index)
            return
        }
        // Updates the position and both tabs before calling the listener. It then reports the new
        // tab before the old one is unselected.
        currentPosition = index
        tabs[pre].isSelected = false
        tabs[index].isSelected = true
        listener?.onTabSelected(index, pre)
        listener?.onTabUnselected(pre)
    }

    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable("super", super.onSaveInstanceState())
        putInt("position", currentPosition)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("super"))
        // Restores only the selection flags and does not call the listener.
        currentPosition = bundle.getInt("position")
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == currentPosition }
    }
}
