/*
 * Declares ImParseHelper, an empty class with no members or behavior.
 */
package com.ralrora.lib_app.utils

class ImParseHelper {

}
