/*
 * Bundles helpers for the SDK: it builds OkHttp headers from stored rows, formats a GMT timestamp,
 * reads device and network facts, and decrypts a response payload in place. The class opens the
 * shared Room database on construction. processEncryptedResponse then reads the stored private key
 * from that database and passes it to AESCryptoHelper.
 */
package sample.iwiz.silverlineandroidsdk.commons

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.provider.Settings

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import okhttp3.Headers

import org.json.JSONException
import org.json.JSONObject

import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB
import sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel

class Utils(var context:Context) {

    var silverlineDB: SilverlineDB
    init {
        silverlineDB = SilverlineDB.getAppDataBase(context)!!
    }

    fun createHeaderFromList(listOfHeaderItems:List<HeaderModel>): Headers {
        var headersMap = HashMap<String,String>()
        for (item in listOfHeaderItems){
            // A later item with a repeated key overwrites the earlier one, so each name keeps only
            // its last value and the list order is not kept.
            headersMap[item.key] = item.value
        }
        return Headers.of(headersMap)
    }

    fun currentDateTime():String{
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val currentDate = c.time
        // Setting GMT before formatting makes the output independent of the device zone; the
        // pattern gives fourteen digits, year down to seconds, with no separators.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(currentDate)
    }

    class doAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {

        init {
            // Constructing doAsync starts the task at once, and handler runs off the main thread
            // with no result returned.
            execute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            handler()
            return null
        }
    }

    fun getOSVersion():String{
        return Build.VERSION.RELEASE
    }

    fun getDeviceId():String{
        return Settings.Secure.getString(context.contentResolver,
            Settings.Secure.ANDROID_ID)
    }


    @Throws(JSONException::class)
    fun processEncryptedResponse(response : String):JSONObject{
        val jsonObject = JSONObject(response)
        val header = jsonObject.optJSONObject("respHeader")
        // Only a statusCode of "000" triggers decryption; any other response is returned
        // unchanged.
        if(header.optString("statusCode").equals("000")){
            val body = jsonObject.optJSONObject("respBody")
            val crypto = AESCryptoHelper(context)
            val privateKey =
                silverlineDB.silverlineConfigDao().getSilvelineConfig().privateKey
            val encryptedPayload = body.optString("payload")
            val decryptedText = crypto.SLDecryptString(privateKey,encryptedPayload)
            // Replaces payload inside respBody itself, so the returned jsonObject carries the
            // plaintext.
            body.put("payload",decryptedText)

        }
        return jsonObject

    }

    fun isOnline(): Boolean {
        var result = false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.apply {
                // Only Wi-Fi or cellular count as online; any other transport, or no active
                // network, leaves result false.
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            }
        }
        return result
    }



}
