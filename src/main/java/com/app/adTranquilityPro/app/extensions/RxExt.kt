package com.app.adTranquilityPro.app.extensions

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

fun <T : Any> io.reactivex.Single<T>.toV3Single(): io.reactivex.rxjava3.core.Single<T> = RxJavaBridge.toV3Single(this)

fun io.reactivex.Completable.toV3Completable(): io.reactivex.rxjava3.core.Completable = RxJavaBridge.toV3Completable(this)

fun <T : Any> io.reactivex.Flowable<T>.toV3Flowable(): io.reactivex.rxjava3.core.Flowable<T> = RxJavaBridge.toV3Flowable(this)

fun <T : Any> io.reactivex.Maybe<T>.toV3Maybe(): io.reactivex.rxjava3.core.Maybe<T> = RxJavaBridge.toV3Maybe(this)
