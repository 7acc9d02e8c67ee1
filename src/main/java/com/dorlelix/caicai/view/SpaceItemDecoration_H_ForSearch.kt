/*
 * Gives every item the same inset on all four sides, whatever its position.
 */
package com.dorlelix.caicai.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 搜索页热词网格的间距：每个 item 四周各留 space / 2，相邻 item 间隔 space
 */
class SpaceItemDecoration_H_ForSearch(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Uses integer halving: a space of 10 gives 5 on each side, and an odd 7 gives 3.
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
