/*
 * Declares an empty class with no members or behavior.
 */
package com.ralrora.module_user.ui.dialog

class BindTipDialog
