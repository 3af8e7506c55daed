/*
 * Runs one JS method, named by the method system property, with the JSON from the params property
 * as its arguments, prints whatever the callback receives, and waits up to a minute for that
 * answer.
 */
package com.dorrobex.generatevideo

import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Plays the engine's part for one JS call, as the README shows.
@RunWith(RobolectricTestRunner::class)
class ModuleExample {
    @Test fun call() {
        val module = GenerateVideoKTModule(UZWebView())
        val done = CountDownLatch(1)
        val context = UZModuleContext(System.getProperty("params")) { ret, err ->
            println("ret $ret\nerr $err")
            done.countDown()
        }
        // The method is found by reflection as jsmethod_ plus the given name, and an unknown name
        // throws NoSuchMethodException.
        module.javaClass.getMethod("jsmethod_" + System.getProperty("method"), UZModuleContext::class.java)
                .invoke(module, context)
        // The await result is not checked, so the call returns after a minute even without an
        // answer.
        done.await(60, SECONDS)
    }
}
