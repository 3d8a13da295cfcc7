/*
 * A shared no-argument callback whose call does nothing.
 */
package com.ralrora.module_community.ui

object NoOpAction : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {}
}
