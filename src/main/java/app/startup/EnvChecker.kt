package app.startup

import android.app.Activity
import com.ixvotra.tq.R
import com.utils.library.utils.ktxKillAppDialog

object EnvChecker {
    /** A device behind an HTTP proxy is unsafe. [allowAll] lets all through. */
    fun checkEnvironment(activity: Activity, allowAll: Boolean, next: () -> Unit) {
        if (!allowAll && !System.getProperty("http.proxyHost").isNullOrEmpty()) {
            ktxKillAppDialog(activity, activity.getString(R.string.not_safe_tip))
        } else {
            next()
        }
    }
}
