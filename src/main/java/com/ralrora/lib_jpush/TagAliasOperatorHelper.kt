/*
 * Holds a single mutable counter, starting at 1, shared by the whole process.
 */
package com.ralrora.lib_jpush

/**
 * Sequence numbers for the push SDK's alias calls: each call takes the next number, which the SDK
 * hands back with that call's result.
 */
object TagAliasOperatorHelper {
    var sequence: Int = 1
}
