package channel

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

object ChannelHelper {
    private const val PRIVACY_AGREED = "privacy_agreed"

    fun metaData(context: Context): Bundle =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    fun getChannel(context: Context) = metaData(context).getString("CHANNEL", "")

    fun isPrivacyAgreed(context: Context) = prefs(context).getBoolean(PRIVACY_AGREED, false)

    fun setPrivacyAgreed(context: Context) = prefs(context).edit().putBoolean(PRIVACY_AGREED, true).apply()

    private fun prefs(context: Context) = context.getSharedPreferences("channel", Context.MODE_PRIVATE)
}
