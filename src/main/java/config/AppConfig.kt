package config

import android.content.Context
import channel.ChannelHelper
import com.ixvotra.tq.MainApplication

object AppConfig {
    /** True once the user fetch has stored a token. */
    fun isLoggedIn() =
        MainApplication.instance().getSharedPreferences("user", Context.MODE_PRIVATE).contains("token")

    fun isWxLoginDisabled() = ChannelHelper.metaData(MainApplication.instance()).getBoolean("WX_LOGIN_DISABLED")

    fun getAppId() = "YOUR_WX_APP_ID"
}
