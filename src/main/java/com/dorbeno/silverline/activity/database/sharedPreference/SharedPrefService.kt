/*
 * Keeps the app's device, enrollment, kiosk, location and server settings as key-value pairs in
 * one private SharedPreferences file, reached through a single lazily created shared instance. A
 * caller first hands a Context to get(context) or init(context), which opens that file. Only after
 * that do the getter and setter pairs work, since each one uses the lateinit preferences field.
 * Setters queue their writes with apply(), and getters return a fixed default when a key is
 * absent, so an unset string usually reads as empty.
 */
package com.dorbeno.silverline.activity.database.sharedPreference

import android.content.Context
import android.content.SharedPreferences

class SharedPrefService : SharedPreferenceStorage {

    override fun setID(string: String) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getID() right after already sees the new value; no result or write failure is reported
        // back.
        insecurePreferences.edit().putString("ID", string).apply()
    }

    /**
     * Passing null stores nothing: SharedPreferences treats a null string as removing the key, so
     * a later getTVConfig() returns the empty default instead of null.
     */
    override fun setTVConfig(string: String?) {
        insecurePreferences.edit().putString("TVConfig", string).apply()
    }

    /**
     * The !! holds because getString returns the non-null default "" whenever the key is missing.
     */
    override fun getTVConfig(): String = insecurePreferences.getString("TVConfig", "")!!

    override fun setWhitelistedApplication(string: String) {
        insecurePreferences.edit().putString("whitelistedApplication", string).apply()
    }

    override fun getWhitelistedApplication(): String =
        insecurePreferences.getString("whitelistedApplication", "")!!

    override fun setPackageName(string: String) {
        insecurePreferences.edit().putString("packageName", string).apply()
    }

    override fun getPackageName(): String =
        insecurePreferences.getString("packageName", "")!!

    override fun setmcmId(string: String) {
        insecurePreferences.edit().putString("McmID", string).apply()
    }

    override fun getmcmId(): String = insecurePreferences.getString("McmID", "")!!

    /**
     * Reads the "ID" key, which is distinct from the "DeviceID" key used by getDeviceID(); each
     * has its own setter.
     */
    override fun getID(): String = insecurePreferences.getString("ID", "")!!

    override fun setIsKioskActivated(value: Boolean) {
        insecurePreferences.edit().putBoolean("isKioskActivated", value).apply()
    }

    /**
     * Defaults to true, so a fresh install with nothing stored reads as kiosk activated until
     * setIsKioskActivated(false) is called.
     */
    override fun getIsKioskActivated(): Boolean =
        insecurePreferences.getBoolean("isKioskActivated", true)

    override fun setDeviceID(string: String) {
        insecurePreferences.edit().putString("DeviceID", string).apply()
    }

    override fun getDeviceID(): String = insecurePreferences.getString("DeviceID", "")!!

    override fun setUserID(string: String) {
        insecurePreferences.edit().putString("UserId", string).apply()
    }

    override fun getUserID(): String =
        insecurePreferences.getString("UserId", "")!!

    override fun setPasswordToken(string: String) {
        insecurePreferences.edit().putString("passwordToken", string).apply()
    }

    override fun getPasswordToken(): String =
        insecurePreferences.getString("passwordToken", "")!!

    override fun setEnterpriseId(string: String) {
        insecurePreferences.edit().putString("EnterpriseId", string).apply()
    }

    override fun getEnterpriseId(): String =
        insecurePreferences.getString("EnterpriseId", "")!!

    override fun setCustomerId(string: String) {
        insecurePreferences.edit().putString("CustomerId", string).apply()
    }

    override fun getCustomerId(): String =
        insecurePreferences.getString("CustomerId", "")!!

    override fun setGroupId(string: String) {
        insecurePreferences.edit().putString("GroupId", string).apply()
    }

    override fun getGroupId(): String =
        insecurePreferences.getString("GroupId", "")!!

    override fun setEnrollmentKey(string: String) {
        insecurePreferences.edit().putString("EnrollmentKey", string).apply()
    }

    override fun getEnrollmentKey(): String =
        insecurePreferences.getString("EnrollmentKey", "")!!

    override fun setIsQRProvisioning(value: Boolean) {
        insecurePreferences.edit().putBoolean("QRProv", value).apply()
    }

    override fun getIsQrProvisioning(): Boolean =
        insecurePreferences.getBoolean("QRProv", false)

    override fun setFbToken(string: String) {
        insecurePreferences.edit().putString("FBtoken", string).apply()
    }

    override fun getFBToken(): String =
        insecurePreferences.getString("FBtoken", "")!!

    override fun setAdminPass(password: String) {
        insecurePreferences.edit().putString("adminPass", password).apply()
    }

    /**
     * With no stored password this returns the built-in default rather than an empty string.
     */
    override fun getAdminPass(): String =
        insecurePreferences.getString("adminPass", "<ADMIN_PASSWORD>")!!

    override fun setToSetupWorkProfile(value: Boolean) {
        insecurePreferences.edit().putBoolean("ToSetupWorkProfile", value).apply()
    }

    /**
     * Also defaults to true, so work-profile setup counts as pending until it is explicitly set to
     * false.
     */
    override fun getToSetupWorkProfile(): Boolean =
        insecurePreferences.getBoolean("ToSetupWorkProfile", true)

    override fun setLatitude(value: Double) {
        // The coordinate is kept as its Double.toString text, e.g. 12.5 becomes "12.5".
        // getLatitude() therefore returns a String, and an unset value reads as "", which must be
        // handled before parsing.
        insecurePreferences.edit().putString("LATITUDE", value.toString()).apply()
    }

    override fun getLatitude(): String = insecurePreferences.getString("LATITUDE", "")!!

    override fun setLongitude(value: Double) {
        insecurePreferences.edit().putString("LONGITUDE", value.toString()).apply()
    }

    override fun getLongitude(): String = insecurePreferences.getString("LONGITUDE", "")!!

    override fun setDop(value: Double) {
        insecurePreferences.edit().putString("ACCURACY", value.toString()).apply()
    }

    override fun getDop(): String = insecurePreferences.getString("ACCURACY", "")!!

    override fun setBaseURL(BaseURL: String) {
        insecurePreferences.edit().putString("BaseURL", BaseURL).apply()
    }

    /**
     * When nothing is stored, this returns a fixed fallback server address, so requests made
     * before setBaseURL() go to that default.
     */
    override fun getBaseURL(): String = insecurePreferences.getString("BaseURL", "https://mdm.example:8050")!!

    override fun setLastPolicySyncTime(SyncTime: String?) {
        // As with setTVConfig, a null argument clears the key, and the getter then returns "".
        insecurePreferences.edit().putString("LastPolicySyncTime", SyncTime).apply()
    }

    override fun getLastPolicySyncTime(): String = insecurePreferences.getString("LastPolicySyncTime", "")!!

    override fun setDeviceKioskFlag(value: Boolean) {
        insecurePreferences.edit().putBoolean("DeviceKioskFlag", value).apply()
    }

    override fun getDeviceKioskFlag(): Boolean = insecurePreferences.getBoolean("DeviceKioskFlag", false)

    override fun setHeartbeatSyncTime(num: Long) {
        insecurePreferences.edit().putLong("HeartbeatSyncTime", num).apply()
    }

    /**
     * Returns 15 until a value has been stored.
     */
    override fun getHeartbeatSyncTime(): Long = insecurePreferences.getLong("HeartbeatSyncTime", 15)

    override fun setPlaystoreFlag(value: Boolean) {
        insecurePreferences.edit().putBoolean("PlayStoreConfig", value).apply()
    }

    override fun getPlaystoreFlag(): Boolean = insecurePreferences.getBoolean("PlayStoreConfig", false)

    override fun setLockTaskFlag(value: Boolean) {
        insecurePreferences.edit().putBoolean("LockTask", value).apply()
    }

    override fun getLockTaskFlag(): Boolean = insecurePreferences.getBoolean("LockTask", false)


    /**
     * Assigned only in init(). Any getter or setter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var insecurePreferences: SharedPreferences
    /**
     * Reading this before init() throws; isContextInitialized() lets get(context) check that
     * first.
     */
    lateinit var context: Context

    fun isContextInitialized() = this::context.isInitialized


    companion object {
        /**
         * by lazy initialises under synchronization by default, so concurrent first calls share
         * one object. The constructor does no setup, leaving both lateinit fields unset.
         */
        private val instance: SharedPrefService by lazy { SharedPrefService() }

        /**
         * Does not open the file, so it is only usable after an earlier get(context) or
         * init(context).
         */
        fun get(): SharedPrefService = instance

        /**
         * Only the first non-null context is used. Later calls with another context keep the
         * stored one, and a null context returns the instance unchanged.
         */
        fun get(context: Context? = null): SharedPrefService {
            // the shared instance is initialised the first time a context is given
            if (context != null && !instance.isContextInitialized()) {
                init(context)
            }
            return instance
        }

        /**
         * Unlike get(context), this overwrites the context and reopens "EMMSharedPref" on every
         * call. MODE_PRIVATE limits the file to the calling app.
         */
        fun init(context: Context) {
            instance.context = context
            instance.insecurePreferences = context.getSharedPreferences("EMMSharedPref", Context.MODE_PRIVATE)

        }
    }
}
