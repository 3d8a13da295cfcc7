/*
 * Starts a coroutine in this scope on the Main dispatcher that runs the block.
 */
package com.ralrora.lib_im.voice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.launchOnUI(block: suspend CoroutineScope.() -> Unit) = launch(Dispatchers.Main) { block() }
