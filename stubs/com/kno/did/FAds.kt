// Stand-in for the ad SDK, which no registry serves.
package com.kno.did

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

object FAds {
    var enabled = false

    fun initEnable(enable: Boolean) {
        enabled = enable
    }
}

interface FAdsSplashListenerExtend {
    fun onSplashAdShowed()
    fun onSplashAdClosed()
    fun onSplashAdFailed(message: String)
}

class FAdsSplash {
    fun show(activity: Activity, adId: String, container: ViewGroup, listener: FAdsSplashListenerExtend) {
        if (!FAds.enabled) return listener.onSplashAdFailed("广告SDK未启用: $adId")
        val ad = TextView(activity).apply {
            text = "广告"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener.onSplashAdShowed()
        container.postDelayed({
            container.removeView(ad)
            listener.onSplashAdClosed()
        }, 3000)
    }
}
