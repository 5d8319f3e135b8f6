package com.ixvotra.tq.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ixvotra.tq.R

/** Written by hand as view binding would generate it from layout/activity_splash.xml. */
class ActivitySplashBinding private constructor(val root: FrameLayout) {
    val splashContainer: FrameLayout = root.requireViewById(R.id.splash_container)
    val progressLayout: LinearLayout = root.requireViewById(R.id.progress_layout)
    val tvLoading: TextView = root.requireViewById(R.id.tv_loading)
    val progressBar: ProgressBar = root.requireViewById(R.id.progress_bar)
    val tvProgress: TextView = root.requireViewById(R.id.tv_progress)
    val wxLogin: Button = root.requireViewById(R.id.wx_login)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null) as FrameLayout)
    }
}
