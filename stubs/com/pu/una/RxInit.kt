// Stand-in for the remote-config SDK, which no registry serves. The config it holds is empty.
package com.pu.una

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

interface RxCallback {
    fun failed(code: String, error: String)
    fun success(res: String)
}

class RxInit private constructor(private val context: Context) {
    fun check(callback: RxCallback) {
        val connected = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
        Handler(Looper.getMainLooper()).post {
            if (connected) callback.success("{}") else callback.failed("-1", "无网络连接")
        }
    }

    companion object {
        fun with(context: Context) = RxInit(context)
    }
}
