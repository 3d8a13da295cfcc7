/*
 * Starts a member lookup for the text typed after an @ sign. It uses the activity's server id and
 * the edit range it was built with.
 */
package com.ralrora.module_message.ui

class AiteTextChangeAction(
        private val listener: MessageDetailInputListener,
        private val start: Int,
        private val end: Int
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        val oldServerId = listener.activity.mServerId
        // Without a server id no lookup is made and nothing else happens.
        if (oldServerId != null) {
            listener.activity.mViewModel.getAiteMemberList(oldServerId, it, start, end)
        }
    }
}
