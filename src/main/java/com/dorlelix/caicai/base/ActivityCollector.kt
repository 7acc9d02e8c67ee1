/*
 * Keeps a list of live activities that callers register and unregister, so every activity except
 * those of one class can be finished in a single call.
 */
package com.dorlelix.caicai.base

import android.app.Activity

/**
 * 管理所有打开的Activity
 */
object ActivityCollector {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * 关闭除指定类之外的所有Activity
     */
    fun finishAllExceptOne(cls: Class<*>) {
        // Loops over a copy, so removals made while the loop runs cannot break the iteration.
        for (activity in ArrayList(activities)) {
            if (activity.javaClass != cls && !activity.isFinishing) activity.finish()
        }
    }
}
