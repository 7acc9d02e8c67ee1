/*
 * Transformer that starts a fresh thread for each subscription and emits results on the Android
 * main thread.
 */
package com.dorlelix.caicai.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadMainScheduler<T : Any> private constructor() : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
