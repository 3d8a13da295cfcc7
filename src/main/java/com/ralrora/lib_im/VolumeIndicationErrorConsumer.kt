/*
 * An RxJava error consumer that ignores every Throwable passed to it, null included.
 */
package com.ralrora.lib_im

import io.reactivex.functions.Consumer

object VolumeIndicationErrorConsumer : Consumer<Throwable>{
    override fun accept(e: Throwable?) {}
}
