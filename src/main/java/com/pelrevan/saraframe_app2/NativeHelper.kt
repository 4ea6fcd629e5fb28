/*
 * Loads the native library "native-lib" when the class is first loaded and declares external
 * functions returning strings that the library implements.
 */
package com.pelrevan.saraframe_app2

class NativeHelper {
    companion object {
        init {
            System.loadLibrary("native-lib") // Load native library
        }
    }

    private var iP = ""
    private var baseUrl = ""
    private var panaUrl= ""
    private var jodiUrl= ""
    private var addMoneyUrl=""

    external fun getIP() : String
    // Native method to get base URL
    external fun getBaseUrl(): String

    external fun getPanaUrl(): String

    external fun getJodiUrl(): String

    external fun getAddMoneyUrl(): String
}
