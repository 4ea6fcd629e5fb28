package com.pelrevan.saraframe_app2

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.pelrevan.saraframe_app2.utils.LanguageData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZzHelperScreensTmpTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun languageData() {
        val o = LanguageData.oLanguages
        assertEquals(9, o.size)
        o.forEach { assertEquals(o[0].size, it.size) }
        assertEquals("English", o[8][0]); assertEquals("Funds", o[8][o[0].indexOf("Funds")])
        println("LANG NAMES: " + (1..8).map { o[it][0] })
    }

    @Test fun translateToLogin() {
        val a = Robolectric.buildActivity(Translate::class.java).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.languages)
        assertEquals(8, list.childCount)
        println("TITLE " + a.findViewById<TextView>(R.id.title).text)
        (list.getChildAt(1) as AppCompatButton).performClick()
        assertEquals("2", SessionManager(app).getLanguage())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test fun loginEmptyAndReal() {
        Backend.reset()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.findViewById<AppCompatButton>(R.id.login).performClick()
        assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.mobile).setText("9876543210")
        a.findViewById<EditText>(R.id.password).setText("wrong")
        a.findViewById<AppCompatButton>(R.id.login).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != "Enter mobile number and password" }
        println("WRONG PW TOAST: " + ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.password).setText("secret123")
        a.findViewById<AppCompatButton>(R.id.login).performClick()
        waitUntil { a.isFinishing }
        val s = SessionManager(app)
        assertTrue(s.isLoggedIn()); assertEquals("101", s.getUserId()); assertEquals("9876543210", s.getMobile())
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun chat() {
        val c = Robolectric.buildActivity(ChatActivity::class.java).setup()
        app.sendBroadcast(Intent("ADMIN_CHAT_MESSAGE").putExtra("message", "hello").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val m = c.get().findViewById<LinearLayout>(R.id.messages)
        assertEquals(1, m.childCount); assertEquals("hello", (m.getChildAt(0) as TextView).text.toString())
        c.stop()
        app.sendBroadcast(Intent("ADMIN_CHAT_MESSAGE").putExtra("message", "x").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, m.childCount)
    }

    @Test fun plainAndGame() {
        online()
        for (cls in listOf(FundActivity::class.java, GameRatesActivity::class.java, MMAPPSWithdrawPoint::class.java, MMAPPSBank::class.java, MMAPPSHowPlay::class.java, Notification::class.java, MMAPPSPassword::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            println("PLAIN ${cls.simpleName}: " + a.findViewById<TextView>(R.id.title).text)
        }
        val i = Intent(app, GameStage::class.java).putExtra("gamename", "KALYAN").putExtra("opentime", "10:00").putExtra("closetime", "12:00")
        val g = Robolectric.buildActivity(GameStage::class.java, i).setup().get()
        println("GAME " + g.findViewById<TextView>(R.id.title).text + " / " + g.findViewById<TextView>(R.id.times).text)
        val n = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        n.findViewById<AppCompatButton>(R.id.retry).performClick(); assertTrue(n.isFinishing)
        SessionManager(app).setCall("9000000001"); SessionManager(app).setWA("")
        val c = Robolectric.buildActivity(MMAPPSContactus::class.java).setup().get()
        assertEquals("9000000001", c.findViewById<TextView>(R.id.call).text.toString())
        c.findViewById<android.widget.ImageView>(R.id.img4).performClick()
        assertEquals("WhatsApp number not available", ShadowToast.getTextOfLatestToast())
        SessionManager(app).setLang("3")
        val f = Robolectric.buildActivity(FundActivity::class.java).setup().get()
        println("GUJ FUNDS " + f.findViewById<TextView>(R.id.title).text)
    }
}
