/*
 * Transformer that runs upstream work on the I/O pool and emits on the Android main thread.
 */
package com.dorlelix.caicai.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T : Any> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
