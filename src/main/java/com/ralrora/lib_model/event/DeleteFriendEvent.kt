/*
 * Empty class with no fields, so an instance carries no data.
 */
package com.ralrora.lib_model.event

class DeleteFriendEvent {
}
