/*
 * Subclasses FileProvider with no overrides, so it behaves exactly like FileProvider.
 */
package com.ralrora.wefun

import androidx.core.content.FileProvider

class CustomProvider : FileProvider() {

}
