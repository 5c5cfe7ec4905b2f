/*
 * Builds JSON requests describing the device, its installed apps and per-app data, and posts them
 * asynchronously to a server whose base URL is read from SharedPrefService. Each send method
 * follows the same path: a ReqHeader object of mostly empty fields, then a payload object that is
 * serialized to a string and wrapped under ReqBody, then an OkHttp POST whose callbacks only log
 * the outcome. No state is kept between calls, because each method creates its own OkHttpClient
 * and reads preferences afresh, so the methods may be called in any order.
 * convertStandardJSONString is a separate string helper that none of the send methods call.
 */
package com.dorbeno.silverline.activity.deviceHealth

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.dorbeno.silverline.activity.database.AppDatabase
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService
import com.dorbeno.silverline.activity.utils.AppConstants
import com.dorbeno.silverline.activity.utils.AppUtil
import com.dorbeno.silverline.activity.utils.Connectivity

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Has no fields, so an instance carries nothing from one call to the next.
 */
class DeviceDataAPI  {

    /**
     * Gathers build, network, memory, storage, battery and, when stored, location readings into
     * one payload and posts it to URL_POST_DEVICE_APP_INFO. It returns as soon as the call is
     * enqueued and the result only reaches the log, so the caller cannot learn whether the upload
     * succeeded.
     */
    fun setDeviceData(context: Context){
        Timber.d("DeviceDataAPI: setDeviceData Api Started")
        // A new client per call, so this request shares no connection pool or dispatcher with the
        // other methods.
        val client = OkHttpClient()
        println("DeviceDataAPI: setDeviceData Api Started")

        val sharedPrefService =SharedPrefService.get(context)
        // The header fields are the same in all four send methods except for the Timestamp label,
        // and the empty strings are sent as empty values rather than left out.
        val reqHeader = JSONObject()

        reqHeader.put("Compression", true)
        reqHeader.put("UserId","")
        reqHeader.put("SessionToken", "")
        reqHeader.put("MessageId", "")
        // The label is followed by the current epoch milliseconds, so two calls within the same
        // millisecond carry the same value.
        reqHeader.put("Timestamp", "setDeviceData_"+System.currentTimeMillis())
        reqHeader.put("LastSyncTime", "")
        reqHeader.put("Page", "")
        reqHeader.put("ApplicationId", "")
        reqHeader.put("CustId", "")
        reqHeader.put("IsPagination", true)
        reqHeader.put("PageCount", "")
        reqHeader.put("PageNumber", "")


        // Mixes build identifiers with connectivity readings, and Base is always the constant 1.
        val networkInfo = JSONObject()

        networkInfo.put("Id", Build.ID)
        networkInfo.put("Type", Build.TYPE)
        networkInfo.put("User", Build.USER)
        networkInfo.put("Base", 1)
        networkInfo.put("Incremental", Build.VERSION.INCREMENTAL)
        networkInfo.put("Sdk", Build.VERSION.SDK)
        networkInfo.put("Board", Build.BOARD)
        networkInfo.put("Host", Build.HOST)
        // Build.getRadioVersion() returns null when the radio version is unknown, and
        // JSONObject.put with a null value removes the key, so Baseband can be missing from the
        // output.
        networkInfo.put("Baseband", Build.getRadioVersion())
        networkInfo.put("Fingerprint", Build.FINGERPRINT)
        networkInfo.put("NetworkType", Connectivity.getConnectedNetworkType(context))
        networkInfo.put("NetworkStrengthGood", Connectivity.isConnectedFast(context))

        val deviceInfo = JSONObject()
        deviceInfo.put("DeviceId", sharedPrefService.getDeviceID())
        deviceInfo.put("IMEI", AppUtil.getDeviceImei(context))
        deviceInfo.put("GroupId", sharedPrefService.getGroupId())
        // Each getUTCdatetimeAsString call is separate, so the five time fields can differ if the
        // clock crosses a boundary between calls.
        deviceInfo.put("LastStatusReportTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("LastPolicySyncTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("OSVersion", Build.VERSION.RELEASE)
        deviceInfo.put("BatteryLevel", AppUtil.getBatteryPercentage(context))
        deviceInfo.put("State", "ACTIVE")
        deviceInfo.put("RamMeasured", AppUtil.getAvailableRamMemorySize(context))
        deviceInfo.put("TotalRam", AppUtil.getTotalRamMemorySize(context))

        deviceInfo.put("InternalStorageMeasured", AppUtil.getAvailableInternalMemorySize())
        deviceInfo.put("TotalInternalStorage", AppUtil.getTotalInternalMemorySize())
        deviceInfo.put("ExternalStorageMeasured", AppUtil.getAvailableExternalMemorySize())
        deviceInfo.put("ExternalStorageDetected",  AppUtil.getTotalExternalMemorySize())

        deviceInfo.put("AndroidApiLevel", Build.VERSION.SDK_INT)
        // Build.VERSION.SECURITY_PATCH exists only from API level 23.
        deviceInfo.put("SecurityPatchLevel", Build.VERSION.SECURITY_PATCH)
        deviceInfo.put("SerialNumber", AppUtil.getSerialNumber())
        deviceInfo.put("LastDeviceSyncTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("DeviceName", Build.DEVICE)
        deviceInfo.put("LastOperationTime", AppUtil.getUTCdatetimeAsString())
        // Stored as a string, not as an object, so the receiver gets NetworkInfo as escaped JSON
        // text inside the payload string.
        deviceInfo.put("NetworkInfo", networkInfo.toString())
        deviceInfo.put("UpdatedAt", AppUtil.getUTCdatetimeAsString())

        // Location is added only when a latitude is stored, so a stored longitude is not sent on
        // its own. The getters are called again for each use, so preferences are read up to three
        // times.
        if(!TextUtils.isEmpty(sharedPrefService.getLatitude())) {
            deviceInfo.put("Latitude", sharedPrefService.getLatitude())
            deviceInfo.put("Longitude", sharedPrefService.getLongitude())
            Timber.e("Longitude " + sharedPrefService.getLongitude() + " Latitude " + sharedPrefService.getLatitude())
        }else{
            Timber.e("No Location data")
        }

        Timber.d("DeviceDataAPI: Body ready")
        val reqBody = JSONObject()
        // The payload is serialized before wrapping, so the final body holds deviceInfo as a
        // string value under ReqBody.Payload, with NetworkInfo escaped a second time inside it.
        reqBody.put("Payload", deviceInfo.toString())

        val requestObject = JSONObject()
        requestObject.put("ReqHeader",reqHeader)
        requestObject.put("ReqBody",reqBody)


        // The charset in the media type sets how the string is encoded to bytes.
        val body: RequestBody = RequestBody
            .create(MediaType.parse("application/json; charset=utf-8"), requestObject.toString())

        // The stored base URL and the path constant are joined with no separator added between
        // them.
        val request: Request = Request.Builder()
            .url(sharedPrefService.getBaseURL()+AppConstants.URL_POST_DEVICE_APP_INFO)
            .addHeader("content-type", "application/json")
            .post(body)
            .build()

        Timber.d("DeviceDataAPI: setDeviceData Request $requestObject")
        // enqueue runs the call on OkHttp's dispatcher thread. onResponse fires for any HTTP
        // status, including error codes, so a rejected request is only visible in the log.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("Error $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads and closes the body, and a null body logs as null.
                Timber.d("Response ${response.body()?.string()}")
            }
        })
    }

    /**
     * Posts one package's data to URL_POST_DEVICE_PARAMS, with the IMEI and package name next to
     * it. appData goes in as a nested object, unlike NetworkInfo in setDeviceData, and the whole
     * payload is then sent as a string. A null packageName makes put drop the PackageName key.
     */
    @Throws(JSONException::class)
    fun setApplicationStatus(context: Context,packageName:String?,appData:JSONObject){
        val client = OkHttpClient()

        val sharedPrefService =SharedPrefService.get(context)
        val reqHeader = JSONObject()

        reqHeader.put("Compression", true)
        reqHeader.put("UserId","")
        reqHeader.put("SessionToken", "")
        reqHeader.put("MessageId", "")
        reqHeader.put("Timestamp", "setQueueCount_"+System.currentTimeMillis())
        reqHeader.put("LastSyncTime", "")
        reqHeader.put("Page", "")
        reqHeader.put("ApplicationId", "")
        reqHeader.put("CustId", "")
        reqHeader.put("IsPagination", true)
        reqHeader.put("PageCount", "")
        reqHeader.put("PageNumber", "")

        val queueData = JSONObject()
        queueData.put("IMEI", AppUtil.getDeviceImei(context))
        queueData.put("PackageName", packageName)
        queueData.put("Data", appData)


        val reqBody = JSONObject()
        reqBody.put("Payload", queueData.toString())

        // The same ReqHeader and ReqBody shape as setDeviceData, so the server reads Payload as a
        // string here as well.
        val queueRequestObject = JSONObject()
        queueRequestObject.put("ReqHeader",reqHeader)
        queueRequestObject.put("ReqBody",reqBody)


        val body: RequestBody = RequestBody
            .create(MediaType.parse("application/json; charset=utf-8"), queueRequestObject.toString())

        val request: Request = Request.Builder()
            .url(sharedPrefService.getBaseURL()+AppConstants.URL_POST_DEVICE_PARAMS)
            .addHeader("content-type", "application/json")
            .post(body)
            .build()


        Timber.d("DeviceDataAPI: setApplicationStatus Request $queueRequestObject")
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("Error $e")
            }

            override  fun onResponse(call: Call, response: Response) {
                Timber.d("Response ${response.body()?.string()}")

            }
        })

    }

    /**
     * An overload that takes no package. It lists the installed apps, looks up each app's
     * ApplicationId in the local database and posts the list to URL_POST_APPLICATION_STATUS.
     * Unlike the other send methods, all the building happens inside a try, so a failure while
     * reading apps or the database is logged and nothing is sent.
     */
    fun setApplicationStatus(context: Context){

        try {
            val client = OkHttpClient()
            val database = AppDatabase.getDatabase(context)
            val sharedPrefService = SharedPrefService.get(context)
            val installedLocalApps = AppUtil.installedLocalApps(context)
            val deviceApps = JSONArray()
            // The database lookups run synchronously on the caller's thread, one per installed
            // app, so the time taken grows with the number of apps.
            for (item in installedLocalApps){
                val deviceApp = JSONObject()
                deviceApp.put("PackageName",item.packageName)
                deviceApp.put("VersionCodeOnDevice",item.versionCode)
                deviceApp.put("VersionNameOnDevice",item.versionName)
                // Always true, because the list holds only the apps that installedLocalApps
                // returns.
                deviceApp.put("Installed",true)
                deviceApp.put("ApplicationId",database.applicationDao().getApplicationId(item.packageName))
                deviceApps.put(deviceApp)
            }


            val requestObject = JSONObject()

            val reqHeader = JSONObject()
            val reqBody = JSONObject()
            val payloadBody = JSONObject()

            reqHeader.put("Compression", true)
            reqHeader.put("UserId", "")
            reqHeader.put("SessionToken", "")
            reqHeader.put("MessageId", "")
            reqHeader.put("Timestamp", "setApplicationStatus_" + System.currentTimeMillis())
            reqHeader.put("LastSyncTime", "")
            reqHeader.put("Page", "")
            reqHeader.put("ApplicationId", "")
            reqHeader.put("CustId", "")
            reqHeader.put("IsPagination", true)
            reqHeader.put("PageCount", "")
            reqHeader.put("PageNumber", "")


            payloadBody.put("IMEI", AppUtil.getDeviceImei(context))
            payloadBody.put("DeviceId",sharedPrefService.getDeviceID())
            payloadBody.put("GroupId",sharedPrefService.getGroupId())

            // DeviceApps is nested as an array before payloadBody is turned into a string, so with
            // no apps the payload still carries an empty array.
            payloadBody.put("DeviceApps", deviceApps)

            // This method uses the lowercase key payload, while the other send methods use
            // Payload.
            reqBody.put("payload", payloadBody.toString())

            requestObject.put("ReqHeader", reqHeader)
            requestObject.put("ReqBody", reqBody)

            val body: RequestBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), requestObject.toString())

            val request: Request = Request.Builder()
                .url(sharedPrefService.getBaseURL() + AppConstants.URL_POST_APPLICATION_STATUS)
                .addHeader("content-type", "application/json")
                .post(body)
                .build()


            Timber.d("DeviceDataAPI:setApplicationStatus  Request $requestObject")
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Timber.e("setApplicationStatus Error $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    Timber.d("setApplicationStatus Response ${response.body()?.string()}")

                }
            })
        }catch (e: Exception){
            Timber.e("setApplicationStatus Error: $e")
        }
    }

    /**
     * Sends the same device snapshot as setDeviceData, to the same endpoint, plus
     * DeviceUserAccountId. The two methods build their payloads separately, so a field added to
     * one does not appear in the other.
     */
    fun setDeviceAccountID(context: Context, accountId: String) {
        Timber.d("setDeviceAccountID: setDeviceAccountIDData Api Started")
        val client = OkHttpClient()
        println("setDeviceAccountID: setDeviceData Api Started")

        val sharedPrefService =SharedPrefService.get(context)
        val reqHeader = JSONObject()

        reqHeader.put("Compression", true)
        reqHeader.put("UserId","")
        reqHeader.put("SessionToken", "")
        reqHeader.put("MessageId", "")
        // Uses the same setDeviceData_ label as setDeviceData, so the header alone does not tell
        // the two requests apart.
        reqHeader.put("Timestamp", "setDeviceData_"+System.currentTimeMillis())
        reqHeader.put("LastSyncTime", "")
        reqHeader.put("Page", "")
        reqHeader.put("ApplicationId", "")
        reqHeader.put("CustId", "")
        reqHeader.put("IsPagination", true)
        reqHeader.put("PageCount", "")
        reqHeader.put("PageNumber", "")


        val networkInfo = JSONObject()

        networkInfo.put("Id", Build.ID)
        networkInfo.put("Type", Build.TYPE)
        networkInfo.put("User", Build.USER)
        networkInfo.put("Base", 1)
        networkInfo.put("Incremental", Build.VERSION.INCREMENTAL)
        networkInfo.put("Sdk", Build.VERSION.SDK)
        networkInfo.put("Board", Build.BOARD)
        networkInfo.put("Host", Build.HOST)
        networkInfo.put("Baseband", Build.getRadioVersion())
        networkInfo.put("Fingerprint", Build.FINGERPRINT)
        networkInfo.put("NetworkType", Connectivity.getConnectedNetworkType(context))
        networkInfo.put("NetworkStrengthGood", Connectivity.isConnectedFast(context))

        val deviceInfo = JSONObject()
        deviceInfo.put("DeviceId", sharedPrefService.getDeviceID())
        deviceInfo.put("IMEI", AppUtil.getDeviceImei(context))
        deviceInfo.put("GroupId", sharedPrefService.getGroupId())
        deviceInfo.put("LastStatusReportTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("LastPolicySyncTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("OSVersion", Build.VERSION.RELEASE)
        deviceInfo.put("BatteryLevel", AppUtil.getBatteryPercentage(context))
        deviceInfo.put("State", "ACTIVE")
        deviceInfo.put("RamMeasured", AppUtil.getAvailableRamMemorySize(context))
        deviceInfo.put("TotalRam", AppUtil.getTotalRamMemorySize(context))

        deviceInfo.put("InternalStorageMeasured", AppUtil.getAvailableInternalMemorySize())
        deviceInfo.put("TotalInternalStorage", AppUtil.getTotalInternalMemorySize())
        deviceInfo.put("ExternalStorageMeasured", AppUtil.getAvailableExternalMemorySize())
        deviceInfo.put("ExternalStorageDetected",  AppUtil.getTotalExternalMemorySize())

        deviceInfo.put("AndroidApiLevel", Build.VERSION.SDK_INT)
        deviceInfo.put("SecurityPatchLevel", Build.VERSION.SECURITY_PATCH)
        deviceInfo.put("SerialNumber", AppUtil.getSerialNumber())
        deviceInfo.put("LastDeviceSyncTime", AppUtil.getUTCdatetimeAsString())
        deviceInfo.put("DeviceName", Build.DEVICE)
        deviceInfo.put("LastOperationTime", AppUtil.getUTCdatetimeAsString())
        // accountId is sent exactly as given, with no check for empty.
        deviceInfo.put("DeviceUserAccountId", accountId )
        deviceInfo.put("NetworkInfo", networkInfo.toString())
        deviceInfo.put("UpdatedAt", AppUtil.getUTCdatetimeAsString())

        if(!TextUtils.isEmpty(sharedPrefService.getLatitude())) {
            deviceInfo.put("Latitude", sharedPrefService.getLatitude())
            deviceInfo.put("Longitude", sharedPrefService.getLongitude())
            Timber.e("Longitude " + sharedPrefService.getLongitude() + " Latitude " + sharedPrefService.getLatitude())
        }else{
            Timber.e("No Location data")
        }

        Timber.d("setDeviceAccountID: Body ready")
        val reqBody = JSONObject()
        reqBody.put("Payload", deviceInfo.toString())

        val requestObject = JSONObject()
        requestObject.put("ReqHeader",reqHeader)
        requestObject.put("ReqBody",reqBody)


        val body: RequestBody = RequestBody
            .create(MediaType.parse("application/json; charset=utf-8"), requestObject.toString())

        val request: Request = Request.Builder()
            .url(sharedPrefService.getBaseURL()+AppConstants.URL_POST_DEVICE_APP_INFO)
            .addHeader("content-type", "application/json")
            .post(body)
            .build()

        Timber.d("setDeviceAccountID: setDeviceData Request $requestObject")
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e("setDeviceAccountID Error $e")
            }

            override fun onResponse(call: Call, response: Response) {
                Timber.d("setDeviceAccountID Response ${response.body()?.string()}")
            }
        })
    }


    // Removes escaping so that JSON embedded as a string becomes plain JSON
    fun convertStandardJSONString(dataJson: String?): String {
        // Each replace works on the output of the one before it, in this order: drop literal
        // backslash-r-backslash-n pairs, strip a quote before an opening brace and after a closing
        // brace, then remove every backslash, whatever it escaped. For example, {"P":"{\"b\":1}"}
        // becomes {"P":{\"b\":1}"}, then {"P":{\"b\":1}}, then {"P":{"b":1}}.
        return try {
                dataJson!!.replace("\\r\\n", "").replace("\"{", "{").replace("}\",", "},").replace("}\"", "}").replace(
                "\\",
                ""
            )
        } catch (e: Exception) {
            Timber.d("convertStandardJSONString Error: $e")
            // This is reached when dataJson is null and !! throws, so the method returns the text
            // "null".
            dataJson.toString()
        }
    }

}
