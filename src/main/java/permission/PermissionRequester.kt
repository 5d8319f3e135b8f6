package permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions

/** Asks Android for permissions through the activity's result registry. */
class PermissionRequester private constructor(private val activity: ComponentActivity) {
    private var names = emptyArray<String>()

    fun permissions(vararg names: String) = apply { this.names = arrayOf(*names) }

    fun request(callback: PermissionCallback) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register("permissions", RequestMultiplePermissions()) { result ->
            launcher.unregister()
            val (granted, denied) = result.keys.partition { result[it] == true }
            if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) {
                callback.onDenied(denied, denied.any { !activity.shouldShowRequestPermissionRationale(it) })
            }
        }
        launcher.launch(names)
    }

    companion object {
        fun with(activity: ComponentActivity) = PermissionRequester(activity)
    }
}

interface PermissionCallback {
    fun onGranted(granted: List<String>, all: Boolean)

    fun onDenied(denied: List<String>, never: Boolean)
}
