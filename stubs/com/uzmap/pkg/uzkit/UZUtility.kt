// Stands in for the APICloud engine: its cache folder is this machine's temporary folder.
package com.uzmap.pkg.uzkit

object UZUtility {
    fun getExternalCacheDir(): String = System.getProperty("java.io.tmpdir")
}
