/*
 * Row holder for contact items that adds nothing to BaseHolder.
 */
package com.ralrora.module_friends.ui.holder

import android.view.View

import com.ralrora.lib_app.base.BaseHolder

class FriendContactHolder(itemView: View) : BaseHolder(itemView)
