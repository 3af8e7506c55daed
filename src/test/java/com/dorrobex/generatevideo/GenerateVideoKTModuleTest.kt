/*
 * Robolectric tests that call the module's JS methods with stub contexts whose callbacks push each
 * (ret, err) answer onto a queue, then check the answers in the order the calls were made.
 * frames() reads a success answer and counts the video frames in the MP4 at its path with jcodec's
 * demuxer.
 */
package com.dorrobex.generatevideo

import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import javax.imageio.ImageIO
import org.jcodec.common.io.NIOUtils
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenerateVideoKTModuleTest {
    val module = GenerateVideoKTModule(UZWebView())
    val answers = LinkedBlockingQueue<Pair<JSONObject, JSONObject?>>()

    fun context(params: String) = UZModuleContext(params) { ret, err -> answers.add(ret to err) }

    /**
     * This waits up to a minute; on a timeout poll gives null and the !! fails the test.
     */
    fun answer() = answers.poll(60, SECONDS)!!

    fun frames(): Int {
        val ret = answer().first
        assertEquals(true, ret.get("status"))
        return MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(File(ret.getString("path")))).videoTrack.meta.totalFrames
    }

    @Test fun testAnswersSuccess() {
        module.jsmethod_test(context("{}"))
        assertEquals("{\"status\":true}", answer().first.toString())
    }

    @Test fun startEncodesTheImagesThatExist() {
        val images = (1..3).map { File.createTempFile("img", ".png") }
        // The images have odd sides, 63x47, so each encode goes through the even-size crop.
        images.forEach { ImageIO.write(BufferedImage(63, 47, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Deleting the middle file makes the first call expect 2 frames, so a missing path is
        // skipped rather than failing the whole call.
        images[1].delete()
        module.jsmethod_start(context("{paths: ['${images[0]}', '${images[1]}', '${images[2]}']}"))
        module.jsmethod_start(context("{paths: ['${images[2]}']}"))
        assertEquals(2, frames())
        assertEquals(1, frames())
    }

    @Test fun startWithoutPathsAnswersAnError() {
        module.jsmethod_start(context("{}"))
        assertEquals("{\"msg\":\"no paths\"}", answer().second.toString())
        module.jsmethod_start(context("{paths: []}"))
        // An empty list gets past the path check but reaches the encoder's finish with no frames,
        // and that message is what comes back.
        assertEquals("{\"msg\":\"no image to encode\"}", answer().second.toString())
    }
}
