/*
 * Keeps the login session, device id, payment and contact details, limits and cached game data in
 * one private SharedPreferences file, with a setter and a getter for each value. All writes go
 * through one Editor made with the object, and each setter applies at once. Getters read straight
 * from the preferences and fall back to fixed defaults when a key is absent. The device id is the
 * one value that can come from the network: on first read, getUuid asks the server through
 * fetchHttp, waits up to five seconds, and stores either the returned id or a random UUID.
 * clearSession wipes everything except the device id, user id and language.
 */
package com.pelrevan.saraframe_app2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrevan.saraframe_app2.model.DashboardGame
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Build it with any Context; getSharedPreferences returns the same named file, so separate
 * instances read and write the same stored values.
 */
class SessionManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * Every write goes through this one editor, so a value staged but not yet applied is written
     * by whichever apply runs next.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()
    val notification2: String = ""
    val wterm: String = ""
    val sound: Int = 1
    val allanguage: String = "1"

    fun getUuid(): String {
        // A stored id is returned as it is, even one from an earlier fallback, so the server is
        // asked only while this key is absent.
        var deviceId = prefs.getString(KEY_UUID, null)
        if (deviceId == null) {
            Log.d(TAG, "Device UUID not found locally. Fetching from API...")
            // A failed fetch keeps a random id instead, so the device id is never the text "null".
            deviceId = fetchDeviceIdFromApi() ?: generateFallbackUuid()
            // Saving here makes the choice permanent: clearSession keeps this key, so a fallback
            // UUID is not swapped for a server id later.
            editor.putString(KEY_UUID, deviceId).apply()
        }
        return deviceId.toString()
    }

    /**
     * Posts the device model and brand, then blocks the calling thread until a callback fires or
     * five seconds pass, and returns the systemid field or null.
     */
    private fun fetchDeviceIdFromApi(): String? {
        var result: String? = null
        // Either callback releases the wait; if neither runs within the timeout, await returns
        // anyway and result stays null.
        val latch = CountDownLatch(1)

        try {
            val json = JSONObject().apply {
                put("device_model", Build.MODEL)
                put("device_brand", Build.BRAND)
                put("device_os", "Android")
            }

            val requestBody = json.toString()

            // The request body is a small JSON object, for example {"device_model":...,
            // "device_brand":..., "device_os":"Android"}, built from the Build fields.
            fetchHttp.postNoCookie(
                "/systemid/",
                requestBody,
                object : fetchHttp.HttpCallback {
                    override fun onSuccess(response: String?) {
                        try {
                            // A null body becomes an empty object, which has no systemid, so
                            // result stays null and getUuid falls back to a random UUID.
                            val jsonResponse = JSONObject(response ?: "{}")
                            // The null fallback leaves a missing key as null rather than an empty
                            // string, which the elvis in getUuid relies on.
                            result = jsonResponse.optString("systemid", null)
                            Log.d(TAG, "\u2705 Device ID fetched from API: $result")
                        } catch (e: Exception) {
                            Log.e(TAG, "Error parsing device ID response", e)
                        } finally {
                            // Counting down in finally means a parse failure still releases the
                            // wait instead of holding the caller for the full five seconds.
                            latch.countDown()
                        }
                    }

                    override fun onError(error: String?) {
                        Log.e(TAG, "\u274c Failed to fetch device ID: $error")
                        latch.countDown()
                    }
                }
            )

            // Wait for API call (timeout 5 seconds)
            latch.await(5, TimeUnit.SECONDS)

        } catch (e: Exception) {
            // Catches exceptions thrown while building or starting the request, or while waiting;
            // result is then null.
            Log.e(TAG, "Exception fetching device ID from API", e)
        }

        // Null in three cases: the error callback ran, the timeout passed, or the response had no
        // systemid.
        return result
    }

    /**
     * A random 36-character UUID string with hyphens; getUuid calls this only when the server
     * returns no id.
     */
    private fun generateFallbackUuid(): String {
        val fallbackId = UUID.randomUUID().toString()
        Log.w(TAG, "\u26a0\ufe0f Using fallback UUID: $fallbackId")
        return fallbackId
    }

    fun isLoggedIn(): Boolean {
        // False when never set, and again after clearSession, because the flag is not among the
        // kept keys.
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun setLoggedIn(value: Boolean) {
        editor.putBoolean(KEY_IS_LOGGED_IN, value).apply()
    }

    fun saveUsername(username: String) {
        editor.putString(KEY_USERNAME, username).apply()
    }
    fun setName(v: String) = editor.putString(KEY_NAME, v).apply()
    fun setEmail(v: String) = editor.putString(KEY_UEMAIL, v).apply()
    fun saveMobile(mobile: String) {
        editor.putString(KEY_MOBILE, mobile).apply()
    }

    fun setLoginTime(time: Long) {
        editor.putLong(KEY_LOGIN_TIME, time).apply()
    }
    /**
     * Each one-line setter stages one key on the shared editor and applies it; the write to disk
     * is asynchronous, but the matching getter sees the new value at once.
     */
    fun setWallet(wallet:Int) = editor.putInt(KEY_WALLET, wallet).apply()
    fun setMinBid(mb: Int) = editor.putInt(KEY_MIN_BID, mb).apply()
    fun setMaxBid(mxb: Int) = editor.putInt(KEY_MAX_BID, mxb).apply()
    fun setLang(lang:String) = editor.putString(KEY_LANGUAGE, lang).apply()
    fun setVideo(v: String) = editor.putString(KEY_VIDEO, v).apply()
    fun setNote123(v: String) = editor.putString(KEY_NOTE123, v).apply()
    fun setUpi(v: String) = editor.putString(KEY_UPI, v).apply()
    fun setNote1(v: String) = editor.putString(KEY_NOTE1, v).apply()
    fun setCall(v: String) = editor.putString(KEY_CALL, v).apply()
    fun setUCall(v: String) = editor.putString(KEY_UCALL, v).apply()
    fun setWA(v: String) = editor.putString(KEY_WA, v).apply()
    fun setBankName(v: String) = editor.putString(KEY_BANKNAME, v).apply()
    fun setBankAccount(v: String) = editor.putString(KEY_BACCOUNT, v).apply()
    fun setBankAccount1(v: String) = editor.putString(KEY_BACCOUNT1, v).apply()
    fun setBankBranch(v: String) = editor.putString(KEY_BBRANCH, v).apply()
    fun setBankIfsc(v: String) = editor.putString(KEY_BIFSC, v).apply()
    fun setPaytm(v: String) = editor.putString(KEY_PAYTM, v).apply()

    fun setGPay(v: String) = editor.putString(KEY_GPAY, v).apply()
    fun setPhonePe(v: String) = editor.putString(KEY_PHONEPAY, v).apply()
    fun setMainNotification(v: String) = editor.putString(KEY_MNOTIFY, v).apply()
    fun setGaliNotification(v: String) = editor.putString(KEY_GNOTIFY, v).apply()
    fun setStarNotification(v: String) = editor.putString(KEY_SNOTIFY, v).apply()
    fun setAPPLINK(v: String) = editor.putString(KEY_APPLINK, v).apply()
    fun setBookShow(v: String) = editor.putString(KEY_BOOK, v).apply()
    /**
     * Deposit and withdrawal limits; until they are set, the getters return 100, 10000, 1000 and
     * 10000.
     */
    fun setMD(v: Int) = editor.putInt(KEY_MD, v).apply()
    fun setMXD(v: Int) = editor.putInt(KEY_MXD, v).apply()
    fun setMWD(v: Int) = editor.putInt(KEY_MWD, v).apply()
    fun setMXWD(v: Int) = editor.putInt(KEY_MXWD, v).apply()
    /**
     * The withdrawal window start and end are stored exactly as given; nothing here checks their
     * time format.
     */
    fun setWTS(v: String) = editor.putString(KEY_WTS, v).apply()
    fun setWTE(v: String) = editor.putString(KEY_WTE, v).apply()
    /**
     * Stores the long as decimal text, so 1234567 becomes "1234567", and getExtra1 reads it back
     * as a String.
     */
    fun setExt1(time: Long) = editor.putString(KEY_EXT1, time.toString()).apply()
    /**
     * Each list is turned into JSON text by putList and stored under one string key.
     */
    fun setGL1(v: List<DashboardGame>) = editor.putList(KEY_GL1, v).apply()
    fun setGL2(v: List<DashboardGame>) = editor.putList(KEY_GL2, v).apply()
    fun setGL3(v: List<DashboardGame>) = editor.putList(KEY_GL3, v).apply()
    fun setTextsNote(v: String) = editor.putString(KEY_NOTES, v).apply()

    /**
     * Stages all the login fields on the shared editor and applies them once, so they arrive
     * together. It also sets the logged-in flag and records the current epoch milliseconds as the
     * login time.
     */
    fun saveCompleteSession(
        userId: String,
        username: String,
        token: String,
        name: String,
        level: String
    ) {
        editor.putString(KEY_USER_ID, userId)
        editor.putString(KEY_USERNAME, username)
        editor.putString(KEY_TOKEN, token)
        editor.putString(KEY_NAME, name)
        editor.putString(KEY_LEVEL, level)
        editor.putBoolean(KEY_IS_LOGGED_IN, true)
        editor.putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Same as saveCompleteSession, but the stored username is left untouched.
     */
    fun updateCompleteSession(
        userId: String,
        token: String,
        name: String,
        level: String
    ) {
        editor.putString(KEY_USER_ID, userId)
        editor.putString(KEY_TOKEN, token)
        editor.putString(KEY_NAME, name)
        editor.putString(KEY_LEVEL, level)
        editor.putBoolean(KEY_IS_LOGGED_IN, true)
        editor.putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
        editor.apply()
    }

    //=============================main cached=========================
    fun saveMainGames(json: String) {
        // Raw JSON text, kept exactly as given; getMainGames returns null until the first save and
        // again after clearSession.
        editor.putString("MAIN_GAMES_CACHE", json)
        editor.apply()
    }

    fun getMainGames(): String? {
        return prefs.getString("MAIN_GAMES_CACHE", null)
    }

    //===============================gali cached=======================
    fun saveGaliGames(json: String) {
        editor.putString("GALI_GAMES_CACHE", json)
        editor.apply()
    }

    fun getGaliGames(): String? {
        return prefs.getString("GALI_GAMES_CACHE", null)
    }

    //=================================star cached=========================
    fun saveStarGames(json: String) {
        editor.putString("STAR_GAMES_CACHE", json)
        editor.apply()
    }

    //=================================history cached=========================
    fun saveHistory(json: String, key:String) {
        // The key gets a prefix, so "wallet" is stored as "HISTORY_wallet" and cannot collide with
        // the setting keys above.
        editor.putString("HISTORY_$key", json)
        editor.apply()
    }
    fun getHistory(key: String): String? {
        return prefs.getString("HISTORY_$key", null)
    }

    fun getStarGames(): String? {
        return prefs.getString("STAR_GAMES_CACHE", null)
    }

    /**
     * Logs the user out by emptying the whole file, but keeps the device id, user id and language
     * chosen before.
     */
    fun clearSession() {
        // Preserve UUID and important settings
        val savedUuid = prefs.getString(KEY_UUID, null)
        // These reads must come before the clear, because once it is applied the in-memory
        // preferences are empty.
        val savedUserId = prefs.getString(KEY_USER_ID, null)
        val savedLang = prefs.getString(KEY_LANGUAGE, null)

        // Clear all data
        editor.clear()
        // Applying the clear on its own removes every key, including caches, history entries and
        // the login flag, before the kept values are written back.
        editor.apply()

        // Restore preserved data
        savedUuid?.let { editor.putString(KEY_UUID, it).apply() }
        // Null values are skipped, so a key that was absent before stays absent rather than
        // becoming an empty string.
        savedUserId?.let { editor.putString(KEY_USER_ID, it).apply() }
        savedLang?.let { editor.putString(KEY_LANGUAGE, it).apply() }

        Log.d(TAG, "Session cleared but UUID preserved: $savedUuid")
    }


    // Extensions
    fun SharedPreferences.Editor.putList(key: String, list: List<DashboardGame>): SharedPreferences.Editor {
        val json = Gson().toJson(list)
        putString(key, json)
        return this
    }

    fun SharedPreferences.getList(
        key: String,
        defaultValue: List<DashboardGame> = emptyList()
    ): List<DashboardGame> {
        // A missing key returns the given default without touching Gson.
        val json = getString(key, null) ?: return defaultValue
        return try {
            // The anonymous TypeToken keeps the generic element type, so Gson builds DashboardGame
            // objects instead of plain maps.
            val type = object : TypeToken<List<DashboardGame>>() {}.type
            // Text that is not a valid JSON array of games throws inside fromJson and returns the
            // default instead.
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Each string getter returns "" when the key is absent, and the elvis turns a nullable result
     * into a non-null String.
     */
    fun getUserId(): String = prefs.getString(KEY_USER_ID, "") ?: ""
    fun getUsername(): String = prefs.getString(KEY_USERNAME, "") ?: ""
    fun getToken(): String = prefs.getString(KEY_TOKEN, "") ?: ""
    fun getName(): String = prefs.getString(KEY_NAME, "") ?: ""
    fun getEmail(): String = prefs.getString(KEY_UEMAIL, "") ?: ""
    fun getMobile(): String = prefs.getString(KEY_MOBILE, "") ?: ""
    fun getLevel(): String = prefs.getString(KEY_LEVEL, "") ?: ""
    fun getLoginTime(): Long = prefs.getLong(KEY_LOGIN_TIME, 0)
    fun getWallet(): Int= prefs.getInt(KEY_WALLET, 0)
    /**
     * The language defaults to "8" when none is stored.
     */
    fun getLanguage(): String = prefs.getString(KEY_LANGUAGE, "8") ?: "8"
    fun getYvideo(): String = prefs.getString(KEY_VIDEO, "") ?: ""
    fun getNotification123(): String = prefs.getString(KEY_NOTE123, "") ?: ""
    fun getUpi(): String = prefs.getString(KEY_UPI, "") ?: ""
    fun getNotification1(): String = prefs.getString(KEY_NOTE1, "") ?: ""
    fun getCall(): String = prefs.getString(KEY_CALL, "") ?: ""
    fun getUcall(): String = prefs.getString(KEY_UCALL, "") ?: ""
    fun getExtra1(): String = prefs.getString(KEY_EXT1, "") ?: ""
    fun getWhatsapp(): String = prefs.getString(KEY_WA, "") ?: ""
    fun getBankname(): String = prefs.getString(KEY_BANKNAME, "") ?: ""
    fun getBaccount(): String = prefs.getString(KEY_BACCOUNT, "") ?: ""
    fun getBaccount1(): String = prefs.getString(KEY_BACCOUNT1, "") ?: ""
    fun getBbranch(): String = prefs.getString(KEY_BBRANCH, "") ?: ""
    fun getBifsc(): String = prefs.getString(KEY_BIFSC, "") ?: ""
    fun getDigit3(): String = prefs.getString(KEY_D3, "") ?: ""
    fun getDigit4(): String = prefs.getString(KEY_D4, "") ?: ""
    fun getDigit5(): String = prefs.getString(KEY_D5, "") ?: ""
    fun getDigit33(): String = prefs.getString(KEY_D33, "") ?: ""
    fun getDigit44(): String = prefs.getString(KEY_D44, "") ?: ""
    fun getDigit55(): String = prefs.getString(KEY_D55, "") ?: ""
    fun getStar1(): String = prefs.getString(KEY_S1, "") ?: ""
    fun getStar2(): String = prefs.getString(KEY_S2, "") ?: ""
    fun getStar3(): String = prefs.getString(KEY_S3, "") ?: ""
    fun getStar4(): String = prefs.getString(KEY_S4, "") ?: ""
    fun getStar11(): String = prefs.getString(KEY_S11, "") ?: ""
    fun getStar22(): String = prefs.getString(KEY_S22, "") ?: ""
    fun getStar33(): String = prefs.getString(KEY_S33, "") ?: ""
    fun getStar44(): String = prefs.getString(KEY_S44, "") ?: ""
    fun getPaytm(): String = prefs.getString(KEY_PAYTM, "") ?: ""
    fun getPhonepe(): String = prefs.getString(KEY_PHONEPAY, "") ?: ""
    fun getGpay(): String = prefs.getString(KEY_GPAY, "") ?: ""
    /**
     * getList already falls back to the empty list for a missing or unreadable value.
     */
    fun getGamelist1(): List<DashboardGame> = prefs.getList(KEY_GL1, emptyList()) ?: emptyList()
    fun getGamelist2(): List<DashboardGame> = prefs.getList(KEY_GL2, emptyList()) ?: emptyList()
    fun getGamelist3(): List<DashboardGame> = prefs.getList(KEY_GL3, emptyList()) ?: emptyList()
    /**
     * Bid limits default to 10 and 1000 until the setters store values.
     */
    fun getMinbid(): Int = prefs.getInt(KEY_MIN_BID, 10)
    fun getMaxbid(): Int = prefs.getInt(KEY_MAX_BID, 1000)
    fun getMindeposite(): Int = prefs.getInt(KEY_MD, 100)
    fun getMaxdeposite(): Int = prefs.getInt(KEY_MXD, 10000)
    fun getMinwithdraw(): Int = prefs.getInt(KEY_MWD, 1000)
    fun getMaxwithdraw(): Int = prefs.getInt(KEY_MXWD, 10000)
    fun getWithdrawtimestart(): String = prefs.getString(KEY_WTS, "") ?: ""
    fun getWithdrawtimeend(): String = prefs.getString(KEY_WTE, "") ?: ""
    fun getWithdraw_off(): String = prefs.getString(KEY_WOFF, "") ?: ""
    /**
     * Uses the same keys as getWithdrawtimestart and getWithdrawtimeend but with different
     * defaults: with nothing stored, this returns "07:00:00" while getWithdrawtimestart returns
     * "".
     */
    fun getWopen(): String = prefs.getString(KEY_WTS, "07:00:00") ?: "07:00:00"
    fun getWclose(): String = prefs.getString(KEY_WTE, "20:00:00") ?: "20:00:00"
    /**
     * Notification values default to "0" when no value has been stored.
     */
    fun getMainnotification(): String = prefs.getString(KEY_MNOTIFY, "0") ?: "0"
    fun getGalinotification(): String = prefs.getString(KEY_GNOTIFY, "0") ?: "0"
    fun getStarnotification(): String = prefs.getString(KEY_SNOTIFY, "0") ?: "0"
    /**
     * The "{}" default is empty JSON object text, so callers that parse the value get an empty
     * object rather than an error.
     */
    fun getTextNotes(): String = prefs.getString(KEY_NOTES, "{}") ?: "{}"
    fun getApplink(): String = prefs.getString(KEY_APPLINK, "{}") ?: "{}"
    /**
     * Defaults to "hide" until setBookShow stores another value.
     */
    fun getCricketbook(): String = prefs.getString(KEY_BOOK, "hide") ?: "hide"

    companion object {
        /**
         * Renaming the file points to a new, empty store, and the saved device id and session
         * would no longer be found.
         */
        private const val PREF_NAME = "sara_session"
        private const val TAG = "Session Manager"

        // Keys
        private const val KEY_UUID = "device_uuid"
        /**
         * Values are stored under these literal strings; changing one leaves data saved earlier
         * under the old key unreadable through the getters.
         */
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_TOKEN = "token"
        private const val KEY_NAME = "name"
        private const val KEY_MOBILE = "mobile"
        private const val KEY_LEVEL = "level"
        private const val KEY_LANGUAGE = "lang"
        private const val KEY_VIDEO = "youtubevideo"
        private const val KEY_NOTE123 = "notification123"
        private const val KEY_UPI = "upi"
        private const val KEY_NOTE1 = "notification1"
        private const val KEY_CALL = "call"
        private const val KEY_UCALL = "usercall"
        private const val KEY_EXT1 = "extra1"
        private const val KEY_WA = "whatsapp"
        private const val KEY_BANKNAME = "BANKNAME"
        private const val KEY_BACCOUNT = "BACCOUNT"
        private const val KEY_BACCOUNT1 = "BACCOUNT1"
        private const val KEY_BBRANCH = "BBRANCH"
        private const val KEY_BIFSC = "BIFSC"
        private const val KEY_D3 = "digit3"
        private const val KEY_D4 = "digit4"
        private const val KEY_D5 = "digit5"
        private const val KEY_D33 = "digit33"
        private const val KEY_D44 = "digit44"
        private const val KEY_D55 = "digit55"
        private const val KEY_S1 = "S1"
        private const val KEY_S2 = "S2"
        private const val KEY_S3 = "S3"
        private const val KEY_S4 = "S4"
        private const val KEY_S11 = "S11"
        private const val KEY_S22 = "S22"
        private const val KEY_S33 = "S33"
        private const val KEY_S44 = "S44"
        private const val KEY_PAYTM = "paytm"
        private const val KEY_PHONEPAY = "phonepe"
        private const val KEY_GPAY = "gpay"
        private const val KEY_GL1 = "gamelist1"
        private const val KEY_GL2 = "gamelist2"
        private const val KEY_GL3 = "gamelist3"
        private const val KEY_MIN_BID = "min_bid"
        private const val KEY_MAX_BID = "max_bid"
        private const val KEY_MD = "mindeposite"
        private const val KEY_MXD = "maxdeposite"
        private const val KEY_MWD = "minwithdraw"
        private const val KEY_MXWD = "maxwithdraw"
        private const val KEY_WTS = "withdrawtimestart"
        private const val KEY_WTE = "withdrawtimeend"
        private const val KEY_WOFF = "withdrawoff"
        private const val KEY_LOGIN_TIME = "login_time"
        private const val KEY_MNOTIFY = "mainnotification"
        private const val KEY_GNOTIFY = "galinotification"
        private const val KEY_SNOTIFY = "starnotification"
        private const val KEY_NOTES = "Text Notes"
        private const val KEY_APPLINK = "android_app"
        private const val KEY_BOOK = "book_show"
        private const val KEY_WALLET = "wallet"
        private const val KEY_UEMAIL = "uemail"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_FINALAPPNAME = "finalappname"

    }
}

// Property forms of the getters above, as the screens read them (sessionManager.token).
val SessionManager.language: String get() = getLanguage()
val SessionManager.token: String get() = getToken()
val SessionManager.username: String get() = getUsername()
val SessionManager.userId: String get() = getUserId()
/**
 * The first read of this property can trigger the network fetch and block for up to five seconds,
 * just as getUuid does.
 */
val SessionManager.uuid: String get() = getUuid()
val SessionManager.wallet: Int get() = getWallet()
val SessionManager.cricketbook: String get() = getCricketbook()
val SessionManager.textNotes: String get() = getTextNotes()
val SessionManager.applink: String get() = getApplink()
val SessionManager.name: String get() = getName()
val SessionManager.email: String get() = getEmail()
val SessionManager.digit3: String get() = getDigit3()
val SessionManager.digit4: String get() = getDigit4()
val SessionManager.digit5: String get() = getDigit5()
val SessionManager.digit33: String get() = getDigit33()
val SessionManager.digit44: String get() = getDigit44()
val SessionManager.digit55: String get() = getDigit55()
val SessionManager.star1: String get() = getStar1()
val SessionManager.star2: String get() = getStar2()
val SessionManager.star3: String get() = getStar3()
val SessionManager.star4: String get() = getStar4()
val SessionManager.star11: String get() = getStar11()
val SessionManager.star22: String get() = getStar22()
val SessionManager.star33: String get() = getStar33()
val SessionManager.star44: String get() = getStar44()
/**
 * Every read parses the stored JSON again and builds a new list, so keep the result rather than
 * reading the property in a loop.
 */
val SessionManager.gamelist1: List<DashboardGame> get() = getGamelist1()
val SessionManager.gamelist2: List<DashboardGame> get() = getGamelist2()
val SessionManager.gamelist3: List<DashboardGame> get() = getGamelist3()
