/*
 * Small helpers that log under one tag, answer an APICloud JS call with a status flag, and decode
 * an image file downsampled by powers of two while keeping both sides at or above a requested
 * size.
 */
package com.dorrobex.generatevideo.Utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import java.io.IOException
import org.json.JSONObject

object LogUtil {
    fun logi(msg: String) = Log.i("generateVideo", msg)
}

object ModuleUtil {
    fun success(uzModuleContext: UZModuleContext) = success(uzModuleContext, HashMap(), true)

    /**
     * The result map becomes the JSON answer with status true added to it, and delete is passed on
     * to the context.
     */
    fun success(uzModuleContext: UZModuleContext, result: HashMap<String, Any>, delete: Boolean) =
            uzModuleContext.success(JSONObject(result).put("status", true), delete)

    /**
     * Error answers carry status false in ret and the message in a separate err object.
     */
    fun error(uzModuleContext: UZModuleContext, msg: String?) =
            uzModuleContext.error(JSONObject().put("status", false), JSONObject().put("msg", msg), true)
}

object BitmapUtil {
    fun decodeSampledBitmapFromFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Decoding with inJustDecodeBounds reads only the image size, so outWidth and outHeight
        // hold the full dimensions without allocating pixels.
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = 1
        // The sample size doubles while the next halving still meets both requested sides; for
        // 4000x3000 with a 1000x1000 request, 2 passes (2000x1500), 4 fails (750 high), so the
        // decode is 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth &&
                options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options) ?: throw IOException("cannot decode $path")
    }
}
