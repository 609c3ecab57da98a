/*
 * Collects a snapshot of the device's screen size, build properties, GL ES version, telephony
 * state, debugger status, identifiers and language into public mutable fields, all filled once in
 * the constructor from the given Context. Most values are kept as strings, with booleans and
 * numbers converted through toString. The companion object holds the package names matched against
 * the installed apps and computes the two-letter language that each instance copies.
 */
package com.elmetec.skinhero.models

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.telephony.TelephonyManager
import com.appsflyer.AppsFlyerLib
import com.elmetec.skinhero.MBApp
import com.elmetec.skinhero.util.AppConstants
import com.elmetec.skinhero.util.Preferences
import java.util.Locale

/**
 * Each construction queries several system services and the full installed-application list again.
 */
class DeviceInfo(context: Context) {

    /**
     * Stay empty strings when displayMetrics is null; otherwise they hold pixel counts.
     */
    var width = ""
    var height = ""
    var sdk: String
    var device: String
    var product: String
    var manufacturer: String
    var model: String
    var brand: String
    var fingerprint: String
    var board: String
    var glEsVersion: String
    var bootloader: String
    var cpuAbi: String
    var hardware: String
    var deviceSoftwareVersion: String? = null
    var hasGsmModule: String
    var networkOperatorName: String
    var sim_country_code: String// ISO-3166-1 alpha-2
    var network_country_code: String
    var isDebuggerConnected: String
    var clientVersion: Int
    var signatures: String? = null
    var eDetected = false // True, if suspect package detected
    /**
     * Like signatures, left null by the constructor, so it stays null unless assigned from
     * outside.
     */
    var ps: List<String>? = null
    var advertisingId: String?
    var afDeviceUid: String
    var lang: String
    var androidId: String

    init {
        val displayMetrics = context.resources.displayMetrics
        if (displayMetrics != null) {
            height = displayMetrics.heightPixels.toString()
            width = displayMetrics.widthPixels.toString()

        }
        val packageManager = context.packageManager
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        sdk = Build.VERSION.SDK_INT.toString()
        device = Build.DEVICE
        product = Build.PRODUCT
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        brand = Build.BRAND
        fingerprint = Build.FINGERPRINT
        board = Build.BOARD
        glEsVersion = activityManager.deviceConfigurationInfo.glEsVersion
        bootloader = Build.BOOTLOADER
        // Joins both ABI values with a space, e.g. "arm64-v8a armeabi-v7a".
        cpuAbi = Build.CPU_ABI + " " + Build.CPU_ABI2
        hardware = Build.HARDWARE
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only records whether the telephony feature exists; the telephony fields below are read
        // either way.
        hasGsmModule = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY).toString()
        networkOperatorName = telephonyManager.networkOperatorName
        sim_country_code = telephonyManager.simCountryIso
        network_country_code = telephonyManager.networkCountryIso
        isDebuggerConnected = Debug.isDebuggerConnected().toString()
        clientVersion = AppConstants.clientVersion

        // A single matching package name sets eDetected, and nothing here sets it back to false.
        val packageList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        for (info in packageList) {
            if (SUSPECT_PACKAGES.contains(info.packageName)) {
                eDetected = true
            }
        }

        advertisingId = Preferences.getString("advertising_id")
        afDeviceUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        // Copied at construction, so a later locale change does not reach this instance.
        lang = Companion.lang
        // Uses the application's content resolver rather than the passed context.
        androidId = Settings.Secure.getString(MBApp.application.contentResolver,
                Settings.Secure.ANDROID_ID)
    }

    companion object {

        /**
         * Filled once by the companion's init block and matched by exact package name.
         */
        private val SUSPECT_PACKAGES = HashSet<String>()

        init {
            SUSPECT_PACKAGES.add("com.loader")
            SUSPECT_PACKAGES.add("com.bluestacks.home")
        }

        /**
         * Recomputed on every access; a language code longer than two characters is cut, e.g.
         * "fil" becomes "fi", while "en" passes unchanged.
         */
        val lang: String
            get() {
                var lang = Locale.getDefault().language
                if (lang.length > 2) {
                    lang = lang.substring(0, 2)
                }
                return lang
            }
    }

}
