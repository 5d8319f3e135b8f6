package utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

object LogUtils {
    fun d(message: String) {
        Log.d("tq", message)
    }
}

object ToastUtils {
    fun show(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

object DialogUtils {
    fun showDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show()
    }
}
