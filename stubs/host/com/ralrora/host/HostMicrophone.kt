/*
 * Feeds every Robolectric AudioRecord: install registers a source reading the Sound current when
 * the source is made, hand swaps in a new Sound and waits for two reads of it, and Sound resamples
 * and copies each sample to every channel.
 */
package com.ralrora.host

import android.media.AudioRecord
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger

/**
 * The device's microphone, as an app recording through android.media.AudioRecord hears it (Robolectric's AudioRecord
 * takes its samples from here). `mic <file>` plays a recording into it from its start, then silence once it has
 * played: a WAV file of 16-bit PCM (any rate, channels mixed down), or a raw file of 16-bit little-endian mono samples
 * taken at the recorder's own rate. `mic off`: silence, as at the start.
 */
object HostMicrophone {
    @Volatile private var sound = Sound(ShortArray(0), 0)
    /** The last recorder that read the microphone. */
    @Volatile private var recorder: AudioRecord? = null

    /** The microphone hears silence; installed as the source of every AudioRecord. */
    fun install() {
        sound = Sound(ShortArray(0), 0)
        recorder = null
        ShadowAudioRecord.setSourceProvider { record ->
            recorder = record
            val heard = sound
            object : ShadowAudioRecord.AudioRecordSource {
                /**
                 * Reads return at once with the size asked and ignore blocking, where a real
                 * blocking read waits for audio captured in real time; byte reads are always
                 * 16-bit little-endian samples whatever the recorder's encoding.
                 */
                override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, blocking: Boolean) =
                    heard.read(record, audioData, offset, size)

                override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    val samples = ShortArray(size / 2)
                    heard.read(record, samples, 0, samples.size)
                    samples.forEachIndexed { i, v ->
                        audioData[offset + 2 * i] = v.toByte()
                        audioData[offset + 2 * i + 1] = (v.toInt() shr 8).toByte()
                    }
                    return samples.size * 2
                }
            }
        }
    }

    /**
     * Hands the microphone this recording (null: silence). While an app is recording, returns once it has taken in
     * some of the new sound and come back for more (at most 10 s later), so that what the app made of it shows after
     * the line.
     */
    fun hand(file: File?) {
        val next = if (file == null) Sound(ShortArray(0), 0) else load(file)
        sound = next
        if (recorder?.recordingState != AudioRecord.RECORDSTATE_RECORDING) return
        val end = System.currentTimeMillis() + 10_000
        while (next.reads.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    /** Mono samples at [rate] Hz (0: the recorder's rate), played from the start as they are read. */
    class Sound(private val samples: ShortArray, private val rate: Int) {
        val reads = AtomicInteger()
        private var position = 0.0

        @Synchronized
        fun read(record: AudioRecord, out: ShortArray, offset: Int, size: Int): Int {
            val channels = maxOf(1, record.channelCount)
            val step = if (rate == 0) 1.0 else rate.toDouble() / record.sampleRate
            for (frame in 0 until size / channels) {
                val v = samples.getOrElse(position.toInt()) { 0 }
                for (c in 0 until channels) out[offset + frame * channels + c] = v
                position += step
            }
            for (i in size / channels * channels until size) out[offset + i] = 0
            reads.incrementAndGet()
            return size
        }
    }

    private fun load(file: File): Sound {
        val bytes = file.readBytes()
        val le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        if (bytes.size < 12 || String(bytes, 0, 4, Charsets.US_ASCII) != "RIFF" || String(bytes, 8, 4, Charsets.US_ASCII) != "WAVE") {
            return Sound(mono(le, 0, bytes.size, 1), 0)
        }
        var at = 12
        var channels = 1
        var rate = 0
        var bits = 0
        while (at + 8 <= bytes.size) {
            val size = le.getInt(at + 4)
            val body = at + 8
            when (String(bytes, at, 4, Charsets.US_ASCII)) {
                "fmt " -> {
                    require(le.getShort(body).toInt() == 1) { "not a PCM WAV file: $file" }
                    channels = le.getShort(body + 2).toInt()
                    rate = le.getInt(body + 4)
                    bits = le.getShort(body + 14).toInt()
                }
                "data" -> {
                    require(bits == 16) { "not 16-bit PCM: $file" }
                    val length = if (size < 0 || size > bytes.size - body) bytes.size - body else size
                    return Sound(mono(le, body, length, channels), rate)
                }
            }
            if (size < 0) break
            at = body + size + (size and 1)
        }
        error("no sound in $file")
    }

    private fun mono(le: ByteBuffer, from: Int, length: Int, channels: Int) = ShortArray(length / 2 / channels) { frame ->
        ((0 until channels).sumOf { c -> le.getShort(from + (frame * channels + c) * 2).toInt() } / channels).toShort()
    }
}
