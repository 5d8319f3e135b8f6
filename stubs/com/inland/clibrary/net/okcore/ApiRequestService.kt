// Stand-in for the account service's client, a sign-in service that can't be had here.
package com.inland.clibrary.net.okcore

import android.app.Activity
import android.net.ConnectivityManager
import java.util.UUID

enum class ApiRequestService {
    INSTANCES;

    val userConnector = UserConnector()
}

class UserInfo(val blackType: Int, val interType: String, val interName: String)

class UserConnector {
    fun fetchUser(refresh: Boolean, activity: Activity, success: () -> Unit, fail: (String) -> Unit) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        if (cm?.activeNetworkInfo?.isConnected != true) return fail("无网络连接")
        val prefs = activity.getSharedPreferences("user", Activity.MODE_PRIVATE)
        if (refresh || !prefs.contains("token")) {
            prefs.edit().putInt("blackType", 0).putString("interType", "").putString("interName", "")
                .putString("token", UUID.randomUUID().toString()).apply()
        }
        success()
    }

    fun loadUser(activity: Activity, success: (UserInfo) -> Unit, fail: (String) -> Unit) {
        val prefs = activity.getSharedPreferences("user", Activity.MODE_PRIVATE)
        if (!prefs.contains("token")) return fail("未登录")
        success(UserInfo(prefs.getInt("blackType", 0), prefs.getString("interType", "")!!, prefs.getString("interName", "")!!))
    }
}
