/*
 * Factory that returns a new I/O-to-main-thread transformer on each call, with the element type
 * inferred.
 */
package com.dorlelix.caicai.rx.scheduler

object SchedulerUtils {
    fun <T : Any> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
