package com.utils.library.utils

import android.app.Activity
import android.app.AlertDialog
import android.os.Process

/** A dialog that can't be cancelled. Its button ends the app. */
fun ktxKillAppDialog(activity: Activity, message: String) {
    AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
        .setPositiveButton("确定") { _, _ ->
            activity.finishAffinity()
            Process.killProcess(Process.myPid())
        }
        .show()
}
