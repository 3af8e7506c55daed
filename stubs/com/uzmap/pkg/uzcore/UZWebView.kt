// Stands in for the APICloud engine: the page's web view that a module is created for.
package com.uzmap.pkg.uzcore

class UZWebView
