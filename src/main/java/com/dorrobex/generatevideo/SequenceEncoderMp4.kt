package com.dorrobex.generatevideo

import android.graphics.Bitmap
import java.io.File
import org.jcodec.api.android.AndroidSequenceEncoder

class SequenceEncoderMp4(file: File) {
    private val frameRate = 1
    private val encoder = AndroidSequenceEncoder.createSequenceEncoder(file, frameRate)

    fun encodeImage(bitmap: Bitmap) = encoder.encodeImage(bitmap)

    fun finish() = encoder.finish()
}
