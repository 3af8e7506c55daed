/*
 * Encodes bitmaps one at a time into an MP4 file at one frame per second through jcodec's Android
 * sequence encoder; encodeImage must be called at least once before finish, which completes the
 * file.
 */
package com.dorrobex.generatevideo

import android.graphics.Bitmap
import java.io.File
import java.io.IOException
import org.jcodec.api.android.AndroidSequenceEncoder

class SequenceEncoderMp4(file: File) {
    private val frameRate = 1
    private val encoder = AndroidSequenceEncoder.createSequenceEncoder(file, frameRate)
    private var frames = 0

    fun encodeImage(bitmap: Bitmap) {
        // H.264 frames here need even sides, so an odd last row or column is cut.
        encoder.encodeImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width and -2, bitmap.height and -2))
        frames++
    }

    fun finish() {
        // With no frames, finish fails with this message instead of writing an empty video.
        if (frames == 0) throw IOException("no image to encode")
        encoder.finish()
    }
}
