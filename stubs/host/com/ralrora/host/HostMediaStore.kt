/*
 * Stands in for the system's media provider: query lists the host's videos from an in-memory list,
 * and each inserted image gets a cache file that openFile and Robolectric's resolver streams read
 * and write by its id.
 */
package com.ralrora.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.RandomAccessFile

/**
 * The device's media store (the system's MediaProvider, authority "media", which Robolectric does not have): the videos
 * the person has on the device (handed by the host: `pick` with no photo picker open), and the images the app saves
 * into it (MediaStore.Images.Media.insertImage), readable back by their content URI. Other media queries answer null,
 * as they did without a provider.
 */
class HostMediaStore : ContentProvider() {
    private val videos = mutableListOf<File>()
    private val images = LinkedHashMap<Long, File>()

    override fun onCreate() = true

    /** Puts the person's video files on the device. */
    fun addVideos(files: List<File>) = synchronized(this) { videos += files }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? =
        synchronized(this) {
            when (uri.path) {
                "/external/video/media" -> MatrixCursor(arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE)).apply {
                    videos.forEachIndexed { i, f -> addRow(arrayOf<Any>(i + 1L, f.nameWithoutExtension, f.absolutePath, durationMs(f), f.length())) }
                }
                "/external/video/thumbnails" -> MatrixCursor(projection ?: arrayOf(MediaStore.Video.Thumbnails.DATA))
                else -> null
            }
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = synchronized(this) {
        if (uri.path?.startsWith("/external/images/media") != true) return null
        val id = images.size + 1L
        val dir = File(context!!.cacheDir, "media").apply { mkdirs() }
        val file = File(dir, "$id.jpg").apply { createNewFile() }
        images[id] = file
        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).also { item ->
            // the item's bytes, as the system's resolver streams them (Robolectric's resolver reads its streams here)
            val resolver = org.robolectric.Shadows.shadowOf(context!!.contentResolver)
            resolver.registerOutputStreamSupplier(item) { java.io.FileOutputStream(file) }
            resolver.registerInputStreamSupplier(item) { java.io.FileInputStream(file) }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val file = synchronized(this) { images[ContentUris.parseId(uri)] } ?: throw java.io.FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Update changes nothing and answers 0, and insert ignores its values, where the system's
     * MediaProvider stores them.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) =
        synchronized(this) { if (images.remove(runCatching { ContentUris.parseId(uri) }.getOrDefault(-1)) != null) 1 else 0 }
    override fun getType(uri: Uri): String? = null

    /** The duration in milliseconds an MP4's movie header (mvhd) gives, 0 when it has none. */
    private fun durationMs(file: File): Long = runCatching {
        RandomAccessFile(file, "r").use { f ->
            val bytes = ByteArray(minOf(f.length(), 1L shl 20).toInt()).also { f.readFully(it) }
            com.shuyu.gsyvideoplayer.GSYVideoManager.movieHeaderMs(bytes, bytes.size)
        }
    }.getOrDefault(0L)
}
