package com.solrovia.app

import stubs.apiserver.ApiServer

/** Starts the API stand-in where the build points the app (surefire sets solrovia.api.url). */
object ApiStub {
    fun start(): String {
        val url = System.getProperty("solrovia.api.url")!!
        val port = Regex(":(\\d+)/").find(url)!!.groupValues[1].toInt()
        if (ApiServer.start(port) != url) {
            ApiServer.stop()
            ApiServer.start(port)
        }
        return url
    }
}
