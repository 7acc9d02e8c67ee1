/*
 * Transformer that queues upstream work on the subscribing thread, then delivers results on the
 * Android main thread.
 */
package com.dorlelix.caicai.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T : Any> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
