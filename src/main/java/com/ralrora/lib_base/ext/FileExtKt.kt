/*
 * Sums file lengths by walking the tree top-down, counting only regular files.
 */
@file:JvmName("FileExtKt")

package com.ralrora.lib_base.ext

import java.io.File

/**
 * Bytes of this file, or of all files under it for a directory; 0 when nothing is there.
 */
fun File.getTotalSize(): Long {
    return walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
