/*
 * Turns a list of image paths from the script side into an MP4 video. jsmethod_start reads the
 * "paths" array, and parsePaths resolves each entry through makeRealPath into the shared imgs
 * list. performJcodec then copies that list under a lock and queues the encoding on a one-thread
 * executor. The job writes a timestamp-named file into videoFolder and answers the caller with its
 * path, or with the IOException message.
 */
package com.dorrobex.generatevideo

import com.dorrobex.generatevideo.Utils.BitmapUtil
import com.dorrobex.generatevideo.Utils.LogUtil
import com.dorrobex.generatevideo.Utils.ModuleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.uzmap.pkg.uzkit.UZUtility
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray

class GenerateVideoKTModule(webView: UZWebView) : UZModule(webView) {

    /**
     * With one worker thread, jobs queued by repeated start calls run in order, one at a time.
     */
    val executor = Executors.newScheduledThreadPool(1)
    /**
     * Shared between calls; each start clears and refills it before the job copies it.
     */
    val imgs = ArrayList<String>()
    var videoFolder = UZUtility.getExternalCacheDir() + File.separator + "generateVideo/"
    /**
     * Each job reassigns this on the worker thread before creating its file.
     */
    var videoName = "final.mp4"


    fun jsmethod_test(uzModuleContext: UZModuleContext) {
        GlobalScope.launch {
        }
        ModuleUtil.success(uzModuleContext)
    }
    fun repeatTest() {
        runBlocking {
            for (i in 0..1) {
            }
        }
    }

    /**
     * generat video
     */
    fun jsmethod_start(uzModuleContext: UZModuleContext) {
        val paths = uzModuleContext.optJSONArray("paths")
        // When "paths" is absent the call answers an error and leaves imgs unchanged.
        if (paths != null) {
            parsePaths(paths)
            performJcodec(uzModuleContext)
        } else {
            ModuleUtil.error(uzModuleContext, "no paths")
        }
    }

    /**
     * 处理从前端传过来的图片的路径参数
     * @param paths
     */
    private fun parsePaths(paths: JSONArray?) {
        if (paths != null) {
            imgs.clear()
            // For an empty array the range 0..-1 is empty, so imgs stays cleared.
            for (i in 0..paths.length() - 1) {
                imgs.add(makeRealPath(paths.getString(i)))
            }
        }
        LogUtil.logi("parsedPahtSize" + imgs.size)
    }

    private fun performJcodec(uzModuleContext: UZModuleContext) {
        // Encoding runs later on the worker thread, so the job takes its own copy of the paths.
        synchronized(this) {
            val imgs = ArrayList(imgs)
            // The call returns at once; success or error is reported later from the worker thread.
            executor.execute {
                try {
                    LogUtil.logi("执行开始")
                    // The millisecond timestamp gives each job its own file name, so videos from
                    // separate jobs do not overwrite each other.
                    videoName = "" + System.currentTimeMillis() + ".mp4"
                    var videoFolderFile = File(videoFolder)
                    if (!videoFolderFile.exists()) {
                        videoFolderFile.mkdirs()
                    }
                    var videoFile = File(videoFolder, videoName)
                    var encoder = SequenceEncoderMp4(videoFile)
                    val size = imgs.size
                    val mSelected = arrayOfNulls<File>(size)
                    for (i in 0..size - 1) {
                        mSelected[i] = File(imgs.get(i))
                        LogUtil.logi("mSelected: " + imgs.get(i))
                        // Paths whose file does not exist are skipped, so the video can have fewer
                        // frames than paths; with none existing, finish throws and the call
                        // answers an error.
                        if (mSelected[i]!!.exists()) {
                            encoder.encodeImage(
                                    BitmapUtil.decodeSampledBitmapFromFile(mSelected[i]!!.absolutePath, 480, 320))
                            LogUtil.logi("执行到的图片是 $i")
                        }
                    }

                    // Runs after every frame is added, so the reported path points at a completed
                    // file.
                    encoder.finish()
                    var result: HashMap<String, Any> = HashMap<String, Any>(1)
                    result["path"] = videoFile.absolutePath
                    ModuleUtil.success(uzModuleContext, result, false)
                    LogUtil.logi("执行完成")
                } catch (e: IOException) {
                    LogUtil.logi("执行异常 " + e)
                    ModuleUtil.error(uzModuleContext, e.message)
                }
            }
        }
    }

}
