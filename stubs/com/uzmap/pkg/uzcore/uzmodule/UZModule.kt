// Stands in for the APICloud engine: a module, and one JS call with its params and callback.
package com.uzmap.pkg.uzcore.uzmodule

import com.uzmap.pkg.uzcore.UZWebView
import org.json.JSONObject

open class UZModule(webView: UZWebView) {
    fun makeRealPath(path: String) = path
}

class UZModuleContext(params: String, val callback: (JSONObject, JSONObject?) -> Unit) : JSONObject(params) {
    /**
     * delete is ignored here, whereas in APICloud false keeps the callback for further answers.
     */
    fun success(ret: JSONObject, delete: Boolean) = callback(ret, null)
    fun error(ret: JSONObject, err: JSONObject, delete: Boolean) = callback(ret, err)
}
