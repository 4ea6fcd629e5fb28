/*
 * Keeps app data in SharedPreferences. A lazily created singleton offers clear() on its own named
 * preferences file. The companion helpers each take a key and a Context and work on the default
 * preferences file directly. Dashboard lists are stored as one Gson JSON string, while ints,
 * strings and booleans are stored natively, reading back -1, null and false for a missing key.
 */
package com.pelrevan.saraframe_app2.storage

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrevan.saraframe_app2.model.DashboardGame
import java.lang.reflect.Type

class ShareprefManager private constructor(private val context: Context) {

    private val gson = Gson()

    /**
     * This method will clear all the Data from SharedPreferences
     */
    fun clear() {
        // This wipes only the file named by SHARE_PREF_USER_DATA; keys written by the companion
        // helpers live in the default preferences file and survive this call.
        val sharedPreferences = context.getSharedPreferences(SHARE_PREF_USER_DATA, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear().apply()
    }

    companion object {

        private val SHARE_PREF_USER_DATA = "my_shared_preff"
        private val IMP_DATA = "MY_IMPDATA"
        private val EXAM_DATA = "MY_EXAMDATA"
        @Volatile
        private var mInstance: ShareprefManager? = null

        /**
         * This method will Initialize the ShaerePrefManager on app Loading
         * @param context
         * @return instance of this Class
         */
        @Synchronized
        fun getInstance(context: Context): ShareprefManager {
            // The whole method is already synchronized on the companion, so this block takes the
            // same monitor again. Only the first caller's context is kept, and contexts passed on
            // later calls are ignored.
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        // Use the application context rather than the caller's context.
                        mInstance = ShareprefManager(context.applicationContext)
                    }
                }
            }
            return mInstance as ShareprefManager
        }

        fun setDashboardList(key: String, list: List<DashboardGame>?, context: Context) {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefsEditor: SharedPreferences.Editor = mPrefs.edit()
            val gson = Gson()
            // Gson writes a null list as the text "null", which getList later reads back as an
            // empty list.
            val json: String? = gson.toJson(list)
            prefsEditor.putString(key, json)
            prefsEditor.apply()
        }

        fun getList(key: String, context: Context): List<DashboardGame> {
            var objlist: List<DashboardGame> = emptyList()
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val gson = Gson()
            val json: String? = mPrefs.getString(key, null)
            if (json != null) {
                // The TypeToken keeps the element type that erasure would otherwise drop; without
                // it Gson would build maps instead of DashboardGame objects.
                val type: Type = object : TypeToken<ArrayList<DashboardGame>>() {}.type
                // A missing key, or a stored "null", yields an empty list; malformed JSON throws
                // from fromJson and is not caught here.
                objlist = gson.fromJson<List<DashboardGame>>(json, type) ?: emptyList()
            }
            return objlist
        }

        fun setDefaults(key: String, value: Int, context: Context) {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefsEditor: SharedPreferences.Editor = mPrefs.edit()
            prefsEditor.putInt(key, value).apply()
        }

        fun getDefaults(key: String, context: Context): Int {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // -1 comes back both for a missing key and for a stored -1. A key holding a non-int
            // value makes getInt throw ClassCastException.
            return mPrefs.getInt(key, -1)
        }

        fun setExamData(key: String, value: String?, context: Context) {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefsEditor: SharedPreferences.Editor = mPrefs.edit()
            // Passing a null value removes the key, so getExamData then returns null.
            prefsEditor.putString(key, value).apply()
        }

        fun getExamData(key: String, context: Context): String? {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return mPrefs.getString(key, null)
        }

        fun setBool(key: String, value: Boolean, context: Context) {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val prefsEditor: SharedPreferences.Editor = mPrefs.edit()
            prefsEditor.putBoolean(key, value).apply()
        }

        fun getBool(key: String, context: Context): Boolean {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return mPrefs.getBoolean(key, false)
        }
    }
}
