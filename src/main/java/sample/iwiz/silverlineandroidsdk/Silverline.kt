/*
 * Acts as the SDK's entry point: it stores configuration and default headers in SilverlineDB,
 * encrypts and decrypts strings with AESCryptoHelper using the stored privateKey, and sends calls
 * through SilverlineRequestExecutor, either at once or as rows queued for QueueWorker. authorize
 * starts a callback chain that runs through onSuccess: the URI/app-key request, then the public
 * key, then the private key, which is decrypted with the public key, and then login.
 * processLoginResponse stores the user config and an auth header that later requests pick up. The
 * listener, credentials and encrypted flag are mutable fields shared by these methods, so
 * setSilverlineConfig must run before anything that reads the config.
 */
package sample.iwiz.silverlineandroidsdk

import android.content.Context

import java.util.UUID

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import org.json.JSONException
import org.json.JSONObject

import sample.iwiz.silverlineandroidsdk.commons.AESCryptoHelper
import sample.iwiz.silverlineandroidsdk.commons.Constants
import sample.iwiz.silverlineandroidsdk.commons.QueueWorker
import sample.iwiz.silverlineandroidsdk.commons.Utils
import sample.iwiz.silverlineandroidsdk.network.SilverlineRequestExecutor
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener
import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB
import sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel
import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineRequest
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig

/**
 * Implements SilverlineResponseListener so the executor can call back into this instance, which
 * then parses the response and forwards the outcome to the caller's listener.
 */
class Silverline (var context: Context) : SilverlineResponseListener {

    /**
     * Assigned once in init; every config, header, queue and user-config read or write in this
     * class goes through it.
     */
    var silverlineDB: SilverlineDB
    private var utils: Utils

    /**
     * Set only by authorize; login reads both fields, so reaching login on an instance where
     * authorize was never called throws UninitializedPropertyAccessException.
     */
    lateinit var username: String
    lateinit var password: String

    /**
     * Target of every forwarded callback; onSuccess and onError throw if it was never assigned by
     * executeRequest, authorize or the responder setup.
     */
    lateinit var silverlineResponseListener:SilverlineResponseListener

    /**
     * Read by onSuccess to decide whether a "000" response is passed through
     * utils.processEncryptedResponse before it is forwarded.
     */
    var encrypted:Boolean=false


    init {
        // The !! throws NullPointerException during construction if getAppDataBase returns null.
        silverlineDB = SilverlineDB.getAppDataBase(context)!!
        utils= Utils(context)
    }


    /**************************************************************************
     * @description method to set the silverline configuration
     * @param silverlineConfig Value of Silverline Config
     */
    fun setSilverlineConfig(silverlineConfig: SilverlineConfig){
        silverlineDB.silverlineConfigDao().insertConfig(silverlineConfig)
    }


    /**************************************************************************
     * @description method to get the silverline configuration
     * @return SilverlineConfig
     */
    fun getSilverlineConfig(): SilverlineConfig {
       return silverlineDB.silverlineConfigDao().getSilvelineConfig()

    }


    /**************************************************************************
     * @description method to get decrypted string
     * @param string Value to decrypt
     * @return string
     */
    fun getDecrypted(string: String):String{
        // A new helper is built per call, and the key is whatever privateKey the stored config
        // holds now, so results change after authorize replaces the key.
        val aesCryptoHelper = AESCryptoHelper(context)
        return aesCryptoHelper.SLDecryptString(
            silverlineDB.silverlineConfigDao().getSilvelineConfig().privateKey,
            string
        )
    }


    /**************************************************************************
     * @description method to get encrypted string
     * @param string Value to encrypt
     * @return string
     */
    fun getEncrypted(string: String):String{
        val aesCryptoHelper = AESCryptoHelper(context)
        return aesCryptoHelper.SLEncryptString(
            silverlineDB.silverlineConfigDao().getSilvelineConfig().privateKey,
            string
        )
    }


    /**************************************************************************
     * @description method to add or update default header items
     * @param key Key of item to update header
     * @param value Value of item to update header
     */
    fun addOrUpdateDefaultHeader(key:String,value:String){

        // Header rows are turned into request headers by utils.createHeaderFromList on every
        // outgoing request; login stores its token through this same path.
        val headerModel=HeaderModel(key,value)
        silverlineDB.headerDao().insertHeaderItem(headerModel)
    }


    /**************************************************************************
     * @description method to execute silverline requests GET,POST,PUT,DELETE.
     * SilverlineResponseListener onSuccess callback on success and onError callback on failure
     * @param silverlineRequest Model of silverline request
     * @param silverlineResponseListener Callback Listener to get the response
     * @param online 0 to queue the request, otherwise it is sent right away
     */
    fun executeRequest(silverlineRequest: SilverlineRequest, silverlineResponseListener: SilverlineResponseListener, online: Int){

        // Overwritten on every call, so this instance's own field always holds only the most
        // recent caller's listener.
        this.silverlineResponseListener=silverlineResponseListener

        encrypted=silverlineRequest.encrypted

        var silverlineRequestExecutor= SilverlineRequestExecutor(context)
        // Each request gets its own responder, so requests in flight at once keep their own listener and flag.
        val responder = Silverline(context).also { it.silverlineResponseListener = silverlineResponseListener; it.encrypted = encrypted }


        // Queued requests are not sent or answered here: a pending row is stored with an ID made
        // of txType plus the current date-time, so for example txType "A" and time "T" give the ID
        // "AT".
        if(online==Constants.API_QUEUE){
            silverlineDB.queueDao().insertQueue(QueueModel("${silverlineRequest.txType}${utils.currentDateTime()}",silverlineRequest.txType,silverlineRequest.requestType,silverlineRequest.payload,silverlineRequest.encrypted,silverlineRequest.url,Constants.QUEUE_PENDING,0,"",silverlineRequest.timeout,silverlineRequest.retryCount))
            // The worker is enqueued only while QUEUEWORKEROnline is false, so a running worker is
            // left to pick up the new row itself.
            if (!Constants.QUEUEWORKEROnline) WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(QueueWorker::class.java))
        } else if(silverlineRequest.requestType==Constants.REQ_GET){

            // Headers are read from the database on every request, so a token stored by login
            // applies to calls made after it.
            silverlineRequestExecutor.silverlineGET(silverlineRequest.url,silverlineRequest.txType,silverlineRequest.reqId,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineRequest.timeout,responder)

        } else if(silverlineRequest.requestType==Constants.REQ_DELETE){

            silverlineRequestExecutor.silverlineDELETE(silverlineRequest.url,silverlineRequest.txType,silverlineRequest.reqId,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineRequest.timeout,responder)

        } else if(silverlineRequest.requestType==Constants.REQ_POST){

            // When encrypted is set, the payload must be a JSON object with a "ReqBody" object; if
            // that object is missing, assigning the null from optJSONObject to a non-null type
            // throws, and the exception reaches the caller uncaught.
            var payload=silverlineRequest.payload

            if(encrypted) {

                val payloadJson=JSONObject(payload)
                val jsonObject: JSONObject= payloadJson.optJSONObject("ReqBody")

                // optString returns an empty string when "payload" is absent, and that empty
                // string is what gets encrypted.
                val payloadText =jsonObject.optString("payload")

                val aesCryptoHelper = AESCryptoHelper(context)
                val encryptedText = aesCryptoHelper.SLEncryptString(
                    getSilverlineConfig().privateKey,
                    payloadText
                )
                val requestTxTypes=silverlineRequest.txType

                // For these two txTypes, ReqBody is replaced with a new object that holds only
                // "Payload" (capital P), which drops its other fields. For other txTypes the
                // encrypted text overwrites "payload" inside the existing ReqBody.
                if (requestTxTypes == "EMSSetSessionRating" || requestTxTypes == "EMSGetEventDetails") {

                    val jBody = JSONObject()
                    jBody.put("Payload", encryptedText)
                    payloadJson.put("ReqBody",jBody)
                }

                else
                    jsonObject.put("payload",encryptedText)

                // jsonObject is the same object nested in payloadJson, so the in-place put is
                // included in this serialization.
                payload=payloadJson.toString()
            }

            silverlineRequestExecutor.silverlinePOST(silverlineRequest.url,payload,silverlineRequest.txType,silverlineRequest.reqId,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineRequest.timeout,responder)

        } else if(silverlineRequest.requestType==Constants.REQ_PUT){

            // Same encryption as POST, except there is no txType special case: the encrypted text
            // always replaces "payload" inside ReqBody.
            var payload=silverlineRequest.payload

            if(encrypted){

                val payloadJson=JSONObject(payload)
                val jsonObject: JSONObject= payloadJson.optJSONObject("ReqBody")

                val payloadText =jsonObject.optString("payload")

                val aesCryptoHelper = AESCryptoHelper(context)
                val encryptedText = aesCryptoHelper.SLEncryptString(
                    getSilverlineConfig().privateKey,
                    payloadText
                )

                jsonObject.put("payload",encryptedText)

                payload=payloadJson.toString()
            }

            // A requestType that matches none of the branches sends nothing and never calls the
            // listener.
            silverlineRequestExecutor.silverlinePUT(silverlineRequest.url,payload,silverlineRequest.txType,silverlineRequest.reqId,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineRequest.timeout,responder)

        }

    }


    /**************************************************************************
     * @description Silverline Response Callback Listener
     * @param response raw response received
     * @param txType txType of the response
     * @param requestId requestId of the response
     */
    override fun onSuccess(response: String, txType: String, requestId: Int) {
        // Dispatches on requestId: the first four codes are steps of the authorization chain, and
        // the other cases forward to the caller. Any exception, including JSON parse errors, is
        // turned into onError with status 500.
        try {

            // The URI response body is not read; getting a response is what triggers the
            // public-key request.
            if (requestId == Constants.URI_REQ_CODE) {
                getKey(Constants.PUBLIC_KEY_TX_TYPE, Constants.PUBLIC_KEY_REQ_CODE,getSilverlineConfig())
            }

            else if (requestId == Constants.PUBLIC_KEY_REQ_CODE) {
                // The public key is saved before the private key is requested, because
                // processKeyResponse decrypts the private key with it.
                processKeyResponse(response, Constants.PUBLIC_KEY_TX_TYPE)
                getKey(Constants.PRIVATE_KEY_TX_TYPE, Constants.PRIVATE_KEY_REQ_CODE,getSilverlineConfig())
            }
            else if (requestId == Constants.PRIVATE_KEY_REQ_CODE) {
                processKeyResponse(response, Constants.PRIVATE_KEY_TX_TYPE)
                // The config is fetched again, so login encrypts with the private key just stored.
                login(getSilverlineConfig())
            }
            else if (requestId == Constants.LOGIN_REQ_CODE) {
                processLoginResponse(response)
            } else if(requestId== Constants.REQUEST_CODE_UPLOAD_PICTURE) {
                // Removes all backslashes, then the first and last characters. For example, "a\/b"
                // wrapped in quotes becomes a/b in quotes, then a/b. A response shorter than two
                // characters makes substring throw, which ends up as onError 500.
                var s=response.replace("\\","")
                s=s.substring(1, s.length - 1)
                silverlineResponseListener.onSuccess(s,txType,requestId)
            }
            else if(!response.startsWith("<")) {

               var jsonObject= JSONObject(response)

                if(jsonObject.has("respHeader")) {

                    val statusCode: String = jsonObject.optJSONObject("respHeader").optString("statusCode")

                    // Only "000" counts as success. Any other code is converted with toInt, so a
                    // non-numeric code throws NumberFormatException and is reported as 500
                    // instead.
                    if (statusCode == "000") {

                        if (encrypted) {

                             // Uses this instance's flag; responders created in executeRequest
                             // copy the flag of the request they serve.
                             jsonObject= utils.processEncryptedResponse(response)

                        }
                        silverlineResponseListener.onSuccess(jsonObject.toString(), txType, requestId)

                    }
                    else{

                        val statusCode1: Int = jsonObject.optJSONObject("respHeader").optString("statusCode").toInt()
                        val message: String = jsonObject.optJSONObject("respHeader").optString("errorMsg")

                        silverlineResponseListener.onError(statusCode1, message,txType, requestId)

                    }
                }
                else
                   silverlineResponseListener.onSuccess(response, txType, requestId)
            }
            else{
                // Markup containing "Network_Error" is reported as status 500, with the raw
                // response as the message; other markup is forwarded as a success.
                if (response.contains("Network_Error")) {
                    silverlineResponseListener.onError(
                        500,
                        response,
                        txType,
                        requestId
                    )
                } else silverlineResponseListener.onSuccess(response, txType, requestId)
            }
        } catch (err: Exception) {
            println("Error $err")
            silverlineResponseListener.onError(500, err.toString(), txType, requestId)
        }
    }


    /**************************************************************************
     * @description Silverline Error Callback Listener
     * @param statusCode status code of the error received
     * @param error error message received
     * @param txType txType of the error
     * @param requestId requestId of the error
     */
    override fun onError(statusCode: Int, error: String, txType: String, requestId: Int) {

        // Errors from the executor are passed through unchanged, including status code and request
        // ID.
        silverlineResponseListener.onError(statusCode, error, txType, requestId)

    }


    /**************************************************************************
     * @description method to authorise the user
     * @param url url to get the uri and app key
     * @param username username text
     * @param password password text
     * @param silverlineResponseListener callback to get the response
     */
    fun authorize(url:String, username:String, password:String, silverlineResponseListener: SilverlineResponseListener){

        // The chain's requests use this instance as their listener, so the listener and
        // credentials stored here are the ones the later steps read.
        this.silverlineResponseListener=silverlineResponseListener

        this.username=username
        this.password=password

        // The stored config must already hold appId, customerId and baseUrl.
        getUriAndAppKey(url,getSilverlineConfig())

    }


    /**************************************************************************
     * @description method to get uri key
     * @param url url to get the uri and app key
     * @param silverlineConfig Silverline configuration
     */
    private fun getUriAndAppKey(url:String,silverlineConfig: SilverlineConfig){

        // If a put fails, the error is only printed and the request is still sent with whatever
        // fields were added.
        val request= JSONObject()
        try {
            request.put("appID",silverlineConfig.appId)
            request.put("customerID",silverlineConfig.customerId)
        } catch (err:JSONException){
            err.printStackTrace()
        }
        val silverlineRequestExecutor= SilverlineRequestExecutor(context)
        // baseUrl and url are joined as plain strings with no separator added. No timeout is
        // passed, so the executor's default applies.
        silverlineRequestExecutor.silverlinePOST(silverlineConfig.baseUrl+url,request.toString(), Constants.URI_TX_TYPE,Constants.URI_REQ_CODE,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineResponseListener = this)

    }


    /**************************************************************************
     * @description method to get aes key
     * @param keyType key type
     * @param reqCode request code for the key request
     * @param silverlineConfig Silverline configuration
     */
    private fun getKey(keyType: String, reqCode: Int, silverlineConfig: SilverlineConfig) {
        val request= JSONObject()
        val reqHeader= JSONObject()
        val reqBody= JSONObject()
        try {
            reqHeader.put("appID",silverlineConfig.appId)
            reqHeader.put("customerID",silverlineConfig.customerId)
            // Each key request gets a fresh random messageId and the current timestamp.
            reqHeader.put("messageId",UUID.randomUUID().toString())
            reqHeader.put("txType",keyType)
            reqHeader.put("timestamp",utils.currentDateTime())
            reqBody.put("KeyType",keyType)
            request.put("reqHeader",reqHeader)
            request.put("reqBody",reqBody)
        }
        catch (err:JSONException){
            err.printStackTrace()
        }

        val silverlineRequestExecutor= SilverlineRequestExecutor(context)
        // keyType doubles as the txType, and reqCode is what onSuccess uses to tell the public-key
        // answer from the private-key answer.
        silverlineRequestExecutor.silverlinePOST(silverlineConfig.baseUrl+"api/SL_AESKey",request.toString(),keyType,reqCode,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineResponseListener = this)

    }


    /**************************************************************************
     * @description method to login
     * @param silverlineConfig Silverline configuration
     */
    private fun login(silverlineConfig: SilverlineConfig) {

        val strTxType = Constants.LOGIN_TX_TYPE

        val request= JSONObject()
        val reqHeader= JSONObject()
        val reqPayload= JSONObject()
        val reqBody= JSONObject()

        try {

            reqHeader.put("appID",silverlineConfig.appId)
            reqHeader.put("customerID",silverlineConfig.customerId)
            reqHeader.put("messageId",UUID.randomUUID().toString())
            reqHeader.put("txType",strTxType)
            reqHeader.put("timestamp",utils.currentDateTime())
            // The username travels in clear in the header, while the password goes inside the
            // encrypted payload.
            reqHeader.put("Username",username)
            reqHeader.put("encrypted",true)
            reqPayload.put("Tag", "")
            reqPayload.put("AuthToken", "")
            reqPayload.put("OS", "Android")
            reqPayload.put("OSVer", utils.getOSVersion())
            reqPayload.put("Password", password)
            reqPayload.put("DeviceId", utils.getDeviceId())

            val aesCryptoHelper = AESCryptoHelper(context)
            // The whole payload object is serialized and encrypted with the private key from the
            // config passed in, which onSuccess fetched after storing that key.
            val encryptedText = aesCryptoHelper.SLEncryptString(
                silverlineConfig.privateKey,
                reqPayload.toString()
            )
            reqBody.put("Payload", encryptedText)

            request.put("reqHeader",reqHeader)
            request.put("reqBody",reqBody)
        }

        catch (err:JSONException){
            err.printStackTrace()
        }

        val silverlineRequestExecutor= SilverlineRequestExecutor(context)
        // LOGIN_REQ_CODE routes the reply to processLoginResponse.
        silverlineRequestExecutor.silverlinePOST(silverlineConfig.baseUrl+"api/SL_Auth",request.toString(),strTxType, Constants.LOGIN_REQ_CODE,utils.createHeaderFromList(silverlineDB.headerDao().getHeader()),silverlineResponseListener = this)

    }


    /**************************************************************************
     * @description method to process key response and update the silverline configuration
     * @param response key response
     * @param txType tx type of the keys
     */
    private fun processKeyResponse(response: String, txType: String) {
        // Keys are stored only when statusCode is "000"; any other code leaves the config
        // unchanged. A missing respHeader throws here, and onSuccess catches it.
        val responseJson= JSONObject(response)
        if(responseJson.optJSONObject("respHeader").optString("statusCode")=="000"){
            val respBody: JSONObject =responseJson.optJSONObject("respBody")
            val silverlineConfig: SilverlineConfig =getSilverlineConfig()
            if(txType== Constants.PUBLIC_KEY_TX_TYPE)
                // The public key is stored as received. The private key arrives encrypted and is
                // decrypted with the public key saved in the previous step.
                silverlineConfig.publicKey=respBody.optString("key")
            else {
                val aesCryptoHelper = AESCryptoHelper(context)
                val encryptedKey = respBody.optString("key")
                val decryptedText = aesCryptoHelper.SLDecryptString(
                    silverlineConfig.publicKey,
                    encryptedKey
                )
                silverlineConfig.privateKey = decryptedText

            }

            // Writes the modified config back, so later getSilverlineConfig calls see the new key.
            silverlineDB.silverlineConfigDao().updateSilvelineConfig(silverlineConfig)

        }
    }


    /**************************************************************************
     * @description method to process login response and update the silverline user configuration
     * @param response login response
     */
    private fun processLoginResponse(response: String) {

        val jsonObject = JSONObject(response)
        // A missing respHeader makes the next line throw; onSuccess catches that and reports 500.
        val respHeader= jsonObject.optJSONObject("respHeader")

        val statusCode:String=respHeader.optString("statusCode")

        if(statusCode=="000"){

            // The encrypted payload string is decrypted with the stored private key and parsed
            // back into JSON. It then replaces the string, so the caller receives a nested object.
            val encryptedString = jsonObject.optJSONObject("respBody").optString("payload")
            val aesCryptoHelper = AESCryptoHelper(context)
            val decryptedText = aesCryptoHelper.SLDecryptString(getSilverlineConfig().privateKey, encryptedString)

            val payload=JSONObject(decryptedText)
            val respBody: JSONObject = jsonObject.optJSONObject("respBody")
            respBody.remove("payload")
            respBody.put("payload",payload)
            jsonObject.put("respBody",respBody)

            // optString returns an empty string for a missing LoginID or SLToken, and that value
            // is stored as is.
            val loginId=payload.optString("LoginID")
            val token=payload.optString("SLToken")

            val silverlineUserConfig= SilverlineUserConfig(username,null,token,loginId)
            // deleteUserConfig is called before the insert, so the new login's row is written
            // after the previous user config is cleared.
            silverlineDB.silverUserConfigDao().deleteUserConfig()
            silverlineDB.silverUserConfigDao().insertUserConfig(silverlineUserConfig)

            // The token is stored as the X-ZUMO-AUTH default header, so every later request built
            // from the header list carries it.
            val headerModel=HeaderModel("X-ZUMO-AUTH",token)
            silverlineDB.headerDao().insertHeaderItem(headerModel)

            // The txType passed to the caller comes from the response header, not from
            // LOGIN_TX_TYPE.
            silverlineResponseListener.onSuccess(jsonObject.toString(), respHeader.optString("txType"), Constants.LOGIN_REQ_CODE)

        }
        else{

            // optInt returns 0 when statusCode is not numeric, so the caller may receive 0 as the
            // error code.
            val statusCode1= respHeader.optInt("statusCode")
            val message= respHeader.optString("errorMsg")

            silverlineResponseListener.onError(statusCode1, message,respHeader.optString("txType"),Constants.LOGIN_REQ_CODE)

        }

    }



}
