package com.ixvotra.tq

import android.app.Application
import channel.ChannelHelper
import com.kno.did.FAds

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getChannel() = ChannelHelper.getChannel(this)

    fun initSdk() = FAds.initEnable(true)

    companion object {
        private lateinit var instance: MainApplication

        fun instance() = instance
    }
}
