/*
 * Takes an EditText and does nothing with it when invoked.
 */
package com.ralrora.lib_im

import android.widget.EditText

internal object EditTextNoopListener: (EditText) -> Unit {
  override fun invoke(it: EditText) {
  }

}
