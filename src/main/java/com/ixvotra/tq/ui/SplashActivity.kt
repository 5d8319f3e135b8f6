/*
 * Runs the app's startup screen, from the first launch checks to the hand-off to the main screen.
 * Internal-channel builds may first wait for a WeChat login reported on the event bus, and then
 * every build fetches remote config through RxInit. On success the chain is fixed: request
 * permissions, check the environment, show the progress bar, fetch the user, then load the user
 * and choose ads, a tip dialog or a kill dialog. The splash ad always ends in goToMain, whether it
 * closes or fails, and goToMain picks the next activity by login state.
 */
package com.ixvotra.tq.ui

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import startup.AgreementText
import app.startup.EnvChecker
import com.basecb.cblibrary.activity.CBSplashActivity
import com.inland.clibrary.bi.NetEventType
import com.inland.clibrary.net.okcore.ApiRequestService
import com.ixvotra.tq.MainApplication
import com.ixvotra.tq.R
import com.ixvotra.tq.bi.track.TractEventObject
import com.ixvotra.tq.databinding.ActivitySplashBinding
import com.ixvotra.tq.widget.dialog.TipDialog
import com.kno.did.FAds
import com.kno.did.FAdsSplash
import com.kno.did.FAdsSplashListenerExtend
import com.planc.charging.PlancMainActivity
import com.pu.una.RxCallback
import com.pu.una.RxInit
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.library.utils.ktxKillAppDialog
import channel.ChannelHelper
import permission.PermissionCallback
import permission.PermissionRequester
import stats.StatsReporter
import config.AppConfig
import utils.DialogUtils
import utils.EventBus
import utils.LogUtils
import utils.ToastUtils

@SuppressLint("SetTextI18n")
class SplashActivity : CBSplashActivity() {
    private val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }
    /**
     * Counts from 0 to 100 over ten seconds with easing, so the bar fills slowly at the start and
     * end and faster in the middle; it only displays time passing and does not measure real
     * loading.
     */
    private val progressAnimator by lazy {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 10_000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue.toString().toInt()

                // The text switches at fixed bands, 0–20, 21–50, 51–80 and 81–100; for example 35
                // shows the second message and 81 the last.
                when {
                    progress <= 20 -> binding.tvLoading.setText("卖力加载中...")
                    progress in 21..50 -> binding.tvLoading.setText("加载即将完成...")
                    progress in 51..80 -> binding.tvLoading.setText("数据准备完毕...")
                    else -> binding.tvLoading.setText("准备完成...")
                }

                binding.progressBar.progress = progress
                binding.tvProgress.text = "$progress%"
            }
        }
    }
    /**
     * A channel name containing "nei_bu" marks an internal build, which changes the failure
     * handling here and the permission rules in requestPermissions.
     */
    private fun isInternalBuild(): Boolean {
        return ChannelHelper.getChannel(this).contains("nei_bu")
    }
    private fun checkRemoteConfig() {
        // The login button is hidden as soon as the config check begins, so it cannot be pressed
        // again while the chain runs.
        binding.wxLogin.visibility = View.INVISIBLE
        RxInit.with(this)
            .check(object : RxCallback {
                // Internal builds stop at a kill dialog that shows the error; other builds go
                // straight to the ad step without the permission and user steps.
                override fun failed(code: String, error: String) {
                    if (isInternalBuild()) {
                        ktxKillAppDialog(this@SplashActivity, "配置拉取失败:$error")
                    } else {
                        initAds()
                    }
                }

                override fun success(res: String) {
                    val activity = this@SplashActivity

                    // Each step runs only inside the callback of the one before it, so the
                    // progress bar appears only after permissions pass and the environment check
                    // calls back.
                    requestPermissions {
                        EnvChecker.checkEnvironment(activity, false) {
                            binding.progressLayout.visibility = View.VISIBLE
                            progressAnimator.start()
                            ApiRequestService.INSTANCES.userConnector.fetchUser(false, activity, {
                                // The user load runs once the activity is at least CREATED and is
                                // cancelled when the activity is destroyed.
                                activity.lifecycleScope.launchWhenCreated {
                                    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                                        ApiRequestService.INSTANCES.userConnector.loadUser(activity, {
                                            // The start-page event is reported on both the success
                                            // and failure paths before anything else happens.
                                            TractEventObject.tractEventMap(
                                                NetEventType.START_PAGE.value,
                                                mapOf("start" to "启动页")
                                            )
                                            // Only a zero blackType with a logged-in user goes
                                            // straight to ads; a non-zero blackType with interType
                                            // "AD_CLICK_RATE" shows a tip that leads to ads on
                                            // confirm; any other combination ends in the kill
                                            // dialog.
                                            if (it.blackType == 0 && AppConfig.isLoggedIn()) {
                                                initAds()
                                            } else if (it.blackType != 0 && it.interType.isNotEmpty() && it.interType == "AD_CLICK_RATE") {
                                                val dialog = TipDialog()
                                                dialog.setMessage(it.interName)
                                                dialog.setListener(object :TipDialog.Callback {
                                                    override fun onConfirm() {
                                                        initAds()
                                                    }

                                                })
                                                dialog.show(activity.supportFragmentManager,"tip")
                                            } else {
                                                ktxKillAppDialog(
                                                    activity,
                                                    activity.getString(R.string.not_safe_tip)
                                                )
                                            }
                                        }, {
                                            TractEventObject.tractEventMap(
                                                NetEventType.START_PAGE.value,
                                                mapOf("start" to "启动页")
                                            )
                                            // On failure the user sees the error dialog and the
                                            // flow stops here, with no ads and no navigation.
                                            DialogUtils.showDialog(activity, it)
                                        })
                                    }
                                }
                            }, {
                                // Only internal builds show the fetch error. Other builds go on to ads.
                                if (isInternalBuild()) {
                                    ktxKillAppDialog(
                                        activity,
                                        it
                                    )
                                } else {
                                    initAds()
                                }
                            })
                        }
                    }
                }
            })

    }

    private fun initAds() {
        // The ad SDK is enabled only after privacy consent, but showSplashAd runs either way.
        if (ChannelHelper.isPrivacyAgreed(this)) {
            FAds.initEnable(true)
        }
        showSplashAd()
    }

    override fun permissionText() = getString(R.string.splash_permission_text)


    /**
     * The privacy link and privacy URL overrides both return AgreementText.getPrivacy, and the two
     * user overrides both return AgreementText.getUser.
     */
    override fun getPrivacyLink() = AgreementText.getPrivacy(this)


    override fun getUserLink() = AgreementText.getUser(this)


    override fun permissionTitle() = getString(R.string.splash_permission_title)


    override fun getPrivacyUrl() = AgreementText.getPrivacy(this)


    override fun getUserUrl() = AgreementText.getUser(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is not the root of its task, for example when it is launched again
        // into a running task, it closes before any startup work.
        if (!isTaskRoot) {
            finish(); return
        }
        setContentView(binding.root)
        // The progress bar is display-only
        binding.progressBar.setOnTouchListener { _, _ -> true }
        binding.progressBar.isClickable = false
        // Stats are initialised with the application channel before any branch, so every startup
        // path is covered.
        StatsReporter.init(MainApplication.instance(), MainApplication.instance().getChannel())
        // Internal-channel builds require a WeChat login first unless it is disabled
        if (ChannelHelper.getChannel(this).contains("nei_bu")) {
            if (AppConfig.isWxLoginDisabled()) {
                checkRemoteConfig()
            } else {
                binding.progressLayout.visibility = View.INVISIBLE
                binding.wxLogin.visibility = View.VISIBLE
                binding.wxLogin.setOnClickListener {
                    // Old observers are removed before a new one is added, so repeated clicks keep
                    // a single observer and checkRemoteConfig runs once for each true login event.
                    EventBus.get().with("WX_LOGIN", Boolean::class.java).apply { removeObservers(this@SplashActivity) }.observe(this, {
                        if (it) {
                            checkRemoteConfig()
                        }
                    })
                    val iwxapi =
                        WXAPIFactory.createWXAPI(this, AppConfig.getAppId(), true)
                    if (iwxapi == null) return@setOnClickListener
                    iwxapi.registerApp(AppConfig.getAppId())
                    // Without WeChat installed, a toast is shown and no auth request is sent, so
                    // the flow waits on this screen.
                    if (!iwxapi.isWXAppInstalled) {
                        ToastUtils.show(this, "没有安装微信")
                        return@setOnClickListener
                    }
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // The request carries this fixed scope and state string to WeChat.
                    req.state = "inland_weather_wx_state"
                    iwxapi.sendReq(req)
                }
            }
        } else {
            checkRemoteConfig()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A logged-in user gets the SDK (only after privacy consent) and the splash ad; otherwise
     * navigation happens at once.
     */
    override fun startSplash() {
        if (AppConfig.isLoggedIn()) {
            if (ChannelHelper.isPrivacyAgreed(this)) MainApplication.instance().initSdk()
            showSplashAd()
        } else {
            onSplashFinish()
        }
    }

    /**
     * Both the close and failure callbacks call onSplashFinish, so navigation happens whether or
     * not an ad is shown.
     */
    private fun showSplashAd() {
        FAdsSplash()
            .show(this, "YOUR_SPLASH_AD_ID", binding.splashContainer, object :
                FAdsSplashListenerExtend {
                override fun onSplashAdShowed() {
                    // Once the ad is visible, the progress layout is removed and the animator
                    // stops, so it no longer updates views under the ad.
                    binding.progressLayout.visibility = View.GONE
                    progressAnimator.cancel()
                    progressAnimator.removeAllUpdateListeners()
                }

                override fun onSplashAdClosed() {
                    onSplashFinish()
                }

                override fun onSplashAdFailed(message: String) {
                    LogUtils.d("splash_error=$message")
                    onSplashFinish()
                }

            })
    }

    override fun onSplashFinish() {
        goToMain()
    }

    /**
     * Logged-in users go to MainActivity; others go to PlancMainActivity with the privacy, terms
     * and user agreement links. Both branches call finish, so Back does not return to this screen.
     */
    private fun goToMain() {
        if (AppConfig.isLoggedIn()) {
            binding.progressLayout.visibility = View.GONE
            progressAnimator.cancel()
            progressAnimator.removeAllUpdateListeners()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            PlancMainActivity.start(
                this@SplashActivity,
                AgreementText.getPrivacy(this@SplashActivity),
                AgreementText.getTerms(this@SplashActivity),
                AgreementText.getUser(this@SplashActivity)
            )
            finish()
        }
    }

    /**
     * next() is called only from onGranted. Internal builds call it only when every permission was
     * granted. Other builds call it only when a location permission is among the granted ones.
     * onDenied never calls next() and only shows toasts.
     */
    private fun requestPermissions(next: () -> Unit) {
        PermissionRequester.with(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .request(object : PermissionCallback {
                override fun onGranted(granted: List<String>, all: Boolean) {
                    if (isInternalBuild()) {
                        // When an internal build is missing any permission, the chain stops here;
                        // the denial toast comes from onDenied.
                        if (all) {
                            next()
                        }
                        return
                    }
                    // For example, if a non-internal build is granted READ_PHONE_STATE and
                    // ACCESS_COARSE_LOCATION but not storage, next still runs.
                    if (!granted.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !granted.contains(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) {
                        return
                    }
                    next()
                }

                override fun onDenied(denied: List<String>, never: Boolean) {
                    if (isInternalBuild()){
                        // Internal builds get the all-permissions toast for any denial, location
                        // or not.
                        ToastUtils.show(this@SplashActivity,"请同意所有权限已进入")
                        return
                    }
                    // Nothing is shown when neither location permission is in the denied list.
                    // The toast appears only when at least one location permission was denied.
                    if (!denied.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !denied.contains(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) {
                        return
                    }
                    ToastUtils.show(this@SplashActivity,"请同意定位权限已进入")
                }
            })
    }
}
