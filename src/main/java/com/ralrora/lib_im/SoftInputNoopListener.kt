/*
 * Soft-input change listener that ignores every reported keyboard height.
 */
package com.ralrora.lib_im

import com.blankj.utilcode.util.KeyboardUtils

internal object SoftInputNoopListener: KeyboardUtils.OnSoftInputChangedListener {
  override fun onSoftInputChanged(height: Int) {
  }

}
