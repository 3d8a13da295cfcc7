/*
 * Wraps a single string id, and two Members are equal when their ids match.
 */
package com.ralrora.lib_im.event

data class Member(
        val _id: String
)
