/*
 * Empty class with no fields or members, so only its type can carry meaning.
 */
package com.ralrora.module_friends.event

class BlackEvent {
}
