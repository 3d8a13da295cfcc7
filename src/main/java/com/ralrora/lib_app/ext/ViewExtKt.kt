/*
 * Throttles clicks and data: setOnOneClick gates clicks through isFastClick, which shares one
 * timestamp across every view, and throttleLast feeds a global stream that delivers only the last
 * item of each 500 ms window on the main thread.
 */
@file:JvmName("ViewExtKt")

package com.ralrora.lib_app.ext

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

private const val MIN_CLICK_DELAY_TIME = 500

/**
 * View点击扩展函数,设置防止重复点击
 * 点击小于500ms判定为重复点击
 */
private var lastClickTime: Long = 0

var emitter: ObservableEmitter<OnClick>? = null

val observable = Observable.create<OnClick> {
    // Assigned when the subscription below runs at file initialization.
    emitter = it
}.throttleFirst(MIN_CLICK_DELAY_TIME.toLong(), TimeUnit.MILLISECONDS)
    .subscribe {
        it.callback.invoke(it.view)
    }

//防抖：500毫秒之内发生多次点击事件只会响应最后一次的有效点击
var emitterLast: ObservableEmitter<Last>? = null
val observableLast = Observable.create<Last> {
    // Assigned on an io thread, so throttleLast calls made before then are dropped.
    emitterLast = it
}.throttleLast(MIN_CLICK_DELAY_TIME.toLong(), TimeUnit.MILLISECONDS)
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe {
        it.callback.invoke(it.data)
    }

inline fun View.setOnOneClick(crossinline callback: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {

        override fun onClick(v: View?) {
            if (isFastClick()) {
                v?.let(callback)
            }
            // Tracking runs for every click, including ignored ones.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    })
}

/**
 * 是否为有效点击（距上次有效点击不少于500ms）
 */
fun isFastClick(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    // E.g. last accepted at 1000 ms: a click at 1300 returns false, one at 1500 returns true and
    // moves the timestamp.
    if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
        flag = true
        lastClickTime = currentClickTime
    }
    return flag
}

/**
 * The receiver is unused.
 */
fun Any.throttleLast(data: String, callback: ((content: String) -> Unit)) {
    emitterLast?.onNext(Last(data = data, callback = callback))
}
