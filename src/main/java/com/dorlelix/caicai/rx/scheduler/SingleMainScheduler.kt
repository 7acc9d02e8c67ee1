/*
 * Transformer that runs upstream work on RxJava's shared single thread and delivers results on the
 * Android main thread.
 */
package com.dorlelix.caicai.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T : Any> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
