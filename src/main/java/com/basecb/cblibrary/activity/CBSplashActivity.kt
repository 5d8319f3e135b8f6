package com.basecb.cblibrary.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import channel.ChannelHelper

/** The splash's base: a launch before the user has agreed shows the agreement dialog. */
abstract class CBSplashActivity : FragmentActivity() {
    abstract fun permissionTitle(): String
    abstract fun permissionText(): String
    abstract fun getPrivacyLink(): String
    abstract fun getUserLink(): String
    abstract fun getPrivacyUrl(): String
    abstract fun getUserUrl(): String
    abstract fun startSplash()
    abstract fun onSplashFinish()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (ChannelHelper.isPrivacyAgreed(this)) return
        val text = SpannableStringBuilder(permissionText()).append("\n")
            .append(getUserLink(), URLSpan(getUserUrl()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("\n")
            .append(getPrivacyLink(), URLSpan(getPrivacyUrl()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dialog = AlertDialog.Builder(this).setTitle(permissionTitle()).setMessage(text).setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                ChannelHelper.setPrivacyAgreed(this)
                startSplash()
            }
            .setNegativeButton("不同意") { _, _ -> onSplashFinish() }
            .show()
        dialog.requireViewById<TextView>(android.R.id.message).movementMethod = LinkMovementMethod.getInstance()
    }
}
