/*
 * Transformer that runs upstream work on the computation pool and delivers results on the Android
 * main thread.
 */
package com.dorlelix.caicai.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationMainScheduler<T : Any> private constructor() : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
