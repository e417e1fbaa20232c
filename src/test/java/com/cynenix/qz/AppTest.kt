package com.cynenix.qz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.blankj.utilcode.util.Utils
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Base of the app's tests: the stand-in backend from stubs/ runs in-process on 127.0.0.1 and the
 * app's server setting (qz.server) points at it; screens start through Robolectric as Android starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** Started afresh for each test on the same port, so each test sees the seeded data. */
        lateinit var backend: Backend
        private var port = 0
    }

    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun resetApp() {
        if (port != 0) backend.stop()
        backend = Backend.start(port)
        port = backend.port
        System.setProperty("qz.server", "http://127.0.0.1:$port/")
        val pref = UserManager::class.java.getDeclaredMethod("getSPref").apply { isAccessible = true }
        (pref.invoke(UserManager) as android.content.SharedPreferences).edit().clear().commit()
        UserManager.logout()
        UserManager.currentCity = com.cynenix.qz.bean.City()
        // utilcode keeps the first test's Application; its activity stack must follow this test's
        Utils.init(app)
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(c)
        idle()
        return c.get()
    }

    /** Starts the screen the app asked for last, as Android would. */
    fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got $intent", intent?.component?.className == cls.name)
        return launch(cls, intent)
    }

    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
    }

    /** Runs the main looper until [cond] holds (network answers arrive on io threads). */
    fun waitFor(what: String, timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(a: Activity) = texts(a.window.decorView).joinToString("|")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The latest toast, also one shown by utilcode's ToastUtils (its text is in the toast's own view). */
    fun shownToast(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("|") } ?: toast()

    /** Signs in through the app's own model and stores the token and user as the login screens do. */
    fun signIn(mobile: String = "13800000001", password: String = "123456") {
        val model = UserModel()
        UserManager.saveUserToken(model.loginByPwd(mobile, password).blockingFirst())
        UserManager.saveUserInfo(model.getUserInfo().blockingFirst())
    }
}
