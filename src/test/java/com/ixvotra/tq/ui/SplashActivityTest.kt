package com.ixvotra.tq.ui

import android.app.AlertDialog
import android.content.*
import android.content.pm.PackageManager.*
import android.net.ConnectivityManager
import android.os.Looper
import android.view.*
import android.widget.*
import channel.ChannelHelper
import com.ixvotra.tq.*
import com.ixvotra.tq.widget.dialog.TipDialog
import com.ixvotra.tq.wxapi.WXEntryActivity
import com.kno.did.FAds
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_AUTH_DENIED
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import startup.AgreementText
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun sdkOff() = FAds.initEnable(false)

    private fun launch(): SplashActivity = Robolectric.buildActivity(
        SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)
    ).setup().get().also { looper.idle() }

    private fun launchGranted(): SplashActivity {
        ChannelHelper.setPrivacyAgreed(app)
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, GET_PERMISSIONS).requestedPermissions!!)
        return launch()
    }

    private fun <T : View> SplashActivity.view(id: Int) = requireViewById<T>(id)

    private fun started(splash: SplashActivity) = shadowOf(splash).nextStartedActivity?.component?.className

    private fun dialogText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    private fun answerPermissions(splash: SplashActivity, granted: (String) -> Boolean) {
        val request = shadowOf(splash).lastRequestedPermission
        val results = request.requestedPermissions.map { if (granted(it)) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray()
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        looper.idle()
    }

    private fun internal(wxLoginDisabled: Boolean) =
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.run {
            putString("CHANNEL", "nei_bu")
            putBoolean("WX_LOGIN_DISABLED", wxLoginDisabled)
        }

    private fun user(blackType: Int, interType: String, interName: String) = app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
        .putInt("blackType", blackType).putString("interType", interType).putString("interName", interName)
        .putString("token", "t").commit()

    @Test
    fun startsFromLauncherWithSplashLayout() {
        assertEquals(100, launch().view<ProgressBar>(R.id.progress_bar).max)
        val second = Robolectric.buildActivity(SplashActivity::class.java)
        shadowOf(second.get()).setIsTaskRoot(false)
        assertTrue(second.create().get().isFinishing)
    }

    @Test
    fun agreementLeadsSignedOutUserToPlancMain() {
        val splash = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.splash_permission_title), shadowOf(dialog).title)
        assertTrue(dialogText().startsWith(app.getString(R.string.splash_permission_text)))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(ChannelHelper.isPrivacyAgreed(app) && splash.isFinishing)
        val links = shadowOf(splash).nextStartedActivity.getStringArrayExtra("links")!!.toList()
        assertEquals(listOf(AgreementText.getPrivacy(app), AgreementText.getTerms(app), AgreementText.getUser(app)), links)
    }

    @Test
    fun consentedLaunchShowsAdThenMain() {
        val splash = launchGranted()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("广告", (splash.view<ViewGroup>(R.id.splash_container).getChildAt(0) as TextView).text)
        assertEquals(View.GONE, splash.view<View>(R.id.progress_layout).visibility)
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(started(splash) == MainActivity::class.java.name && splash.isFinishing)
    }

    @Test
    fun grantedLocationMovesOnAndDeniedShowsToast() {
        val denied = launch()
        answerPermissions(denied) { false }
        assertEquals("请同意定位权限已进入", ShadowToast.getTextOfLatestToast())
        assertNull(started(denied))
        val splash = launch()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null) // the user fetch fails
        answerPermissions(splash) { it.endsWith("LOCATION") }
        assertFalse(FAds.enabled)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun progressBandsThenTipDialogLeadsToAd() {
        user(1, "AD_CLICK_RATE", "点击异常")
        ShadowChoreographer.setPaused(true) // so that the animation moves only with idleFor
        val splash = launchGranted()
        for (text in listOf("卖力加载中...", "加载即将完成...", "数据准备完毕...", "准备完成...")) {
            repeat(125) { looper.idleFor(Duration.ofMillis(16)) }
            assertEquals(text, splash.view<TextView>(R.id.tv_loading).text)
            assertEquals("${splash.view<ProgressBar>(R.id.progress_bar).progress}%", splash.view<TextView>(R.id.tv_progress).text)
        }
        val tip = (splash.supportFragmentManager.findFragmentByTag("tip") as TipDialog).dialog as AlertDialog
        assertEquals("点击异常", shadowOf(tip).message)
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(1, splash.view<ViewGroup>(R.id.splash_container).childCount)
    }

    @Test
    fun proxyOrBlackTypeEndsInKillDialog() {
        System.setProperty("http.proxyHost", "localhost")
        try {
            launchGranted()
            assertEquals(app.getString(R.string.not_safe_tip), dialogText())
        } finally {
            System.clearProperty("http.proxyHost")
        }
        user(2, "", "")
        launchGranted()
        assertEquals(app.getString(R.string.not_safe_tip), dialogText())
    }

    @Test
    fun internalBuildSignsInWithWeChatBeforeConfigCheck() {
        internal(wxLoginDisabled = false)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launchGranted()
        val button = splash.view<View>(R.id.wx_login)
        assertEquals(View.INVISIBLE, splash.view<View>(R.id.progress_layout).visibility)
        repeat(2) { button.performClick() }
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast())
        val wxEntry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        wxEntry.onResp(SendAuth.Resp().apply { errCode = ERR_AUTH_DENIED })
        assertEquals(View.VISIBLE, button.visibility)
        wxEntry.onResp(SendAuth.Resp())
        looper.idle()
        assertTrue(button.visibility == View.INVISIBLE && ShadowDialog.getShownDialogs().size == 1)
        ShadowDialog.reset()
        internal(wxLoginDisabled = true)
        launchGranted()
        assertTrue(dialogText().startsWith("配置拉取失败:"))
    }
}
