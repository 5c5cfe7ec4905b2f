/*
 * Drains a stored request queue one entry at a time: queueWorker reads pending and failed rows,
 * marks the first as processing and sends it through SilverlineRequestExecutor, with this object
 * as the listener. On success the row is marked done and queueWorker runs again, so the chain
 * continues until no pending or failed rows are left; on error the row is marked failed and the
 * chain stops. Pending rows are always taken before failed ones, and the shared QUEUEWORKEROnline
 * flag is true while a chain runs. Each callback acts on currentQueue, so one instance must have
 * only one request in flight.
 */
package sample.iwiz.silverlineandroidsdk.commons

import android.content.Context

import org.json.JSONObject

import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.QUEUEWORKEROnline
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.QUEUE_FAILED
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.QUEUE_PROCESSING
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.QUEUE_SUCCESS
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.REQ_GET
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.REQ_POST
import sample.iwiz.silverlineandroidsdk.commons.Constants.Companion.REQ_PUT
import sample.iwiz.silverlineandroidsdk.network.SilverlineRequestExecutor
import sample.iwiz.silverlineandroidsdk.network.SilverlineResponseListener
import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB
import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig

class QueueTimerTask(var context: Context) : SilverlineResponseListener {

    var appDatabase : SilverlineDB = SilverlineDB.getAppDataBase(context)!!
    private var pendingQueueReqs : List<QueueModel> = ArrayList()
    private var failedQueueReqs : List<QueueModel> = ArrayList()
    var utils = Utils(context)
    /**
     * Holds the row sent last; the callbacks update its status by ID, so it must be set before
     * executeQueueReq runs.
     */
    lateinit var currentQueue:QueueModel

    //TimerTask method for looking into queue for pending or failed API call.
    fun queueWorker()
    {
        pendingQueueReqs = appDatabase.queueDao().getPendingQueue()
        failedQueueReqs = appDatabase.queueDao().getFailedQueue()
        // Placeholder, so currentQueue is initialized even when both lists are empty.
        currentQueue =  QueueModel("","",0,"",false,"",-1,0,"",0,0)

        if(pendingQueueReqs.isNotEmpty())
        {
            QUEUEWORKEROnline = true
            currentQueue = pendingQueueReqs[0]
            appDatabase.queueDao().updateQueueStatus(currentQueue.ID,QUEUE_PROCESSING)
            executeQueueReq(currentQueue.txType,currentQueue.payload, currentQueue.timeOut,currentQueue.url, currentQueue.encrypted,currentQueue.reqType)
            println("pending API(s) found in Queue. Size: "+pendingQueueReqs.size)
        }
        else if(failedQueueReqs.isNotEmpty())
        {
            QUEUEWORKEROnline = true
            currentQueue = failedQueueReqs[0]
            appDatabase.queueDao().updateQueueStatus(currentQueue.ID,QUEUE_PROCESSING)
            executeQueueReq(currentQueue.txType,currentQueue.payload, currentQueue.timeOut,currentQueue.url, currentQueue.encrypted,currentQueue.reqType)
            println("failed API(s) found in Queue. Size: "+failedQueueReqs.size)
        }
        else
        {
            QUEUEWORKEROnline = false
            println("No pending API(s) found in Queue.")
        }
    }

    fun executeQueueReq(txtype: String, payload: String, timeout: Long, url: String, encrypted: Boolean, reqType: Int)
    {
        // Unencrypted requests send the stored payload unchanged.
        var reqBody = payload
        val requestExecutor  = SilverlineRequestExecutor(context)

        when(reqType)
        {
            REQ_GET ->
            {
                // GET passes the url without the configured base URL, unlike POST and PUT.
                requestExecutor.silverlineGETQueue(url,txtype,reqType,utils.createHeaderFromList(appDatabase.headerDao().getHeader()), timeout,this)
            }

            REQ_POST ->
            {
                if (encrypted) {
                    // Expects a payload shaped like {"ReqBody":{"payload":"..."}}; only the inner
                    // payload string is encrypted with the stored private key and then written
                    // back.
                    val jsonObject = JSONObject(payload)
                    val reqObject = jsonObject.optJSONObject("ReqBody")
                    val body = reqObject.optString("payload")

                    var encryptValue = AESCryptoHelper(context).SLEncryptString(getSilverlineConfig().privateKey, body)
                    // For these two transaction types the whole ReqBody is replaced by a new
                    // object holding only the ciphertext under "Payload" with a capital P, so any
                    // other ReqBody fields are dropped.
                    if(txtype.equals("EMSSetSessionRating") || txtype.equals("EMSGetEventDetails")) {
                        var jBody = JSONObject()
                        jBody.put("Payload", encryptValue)
                        jsonObject.put("ReqBody", jBody)
                    }
                    else{
                        reqObject.put("payload", encryptValue)
                    }
                    reqBody = jsonObject.toString()
                }

                requestExecutor.silverlinePOSTQueue(getSilverlineConfig().baseUrl+url, reqBody, txtype, reqType, utils.createHeaderFromList(appDatabase.headerDao().getHeader()), timeout,this)

            }

            REQ_PUT ->
            {
                if (encrypted) {
                    val jsonObject = JSONObject(payload)
                    val reqObject = jsonObject.optJSONObject("ReqBody")
                    val body = reqObject.optString("payload")

                    var encryptValue = AESCryptoHelper(context).SLEncryptString(getSilverlineConfig().privateKey, body)
                    reqObject.put("payload", encryptValue)
                    reqBody = jsonObject.toString()

                }
                requestExecutor.silverlinePUTQueue(getSilverlineConfig().baseUrl+url,reqBody,txtype,reqType, utils.createHeaderFromList(appDatabase.headerDao().getHeader()),timeout,this)
            }
        }
    }

     override fun onSuccess(response: String, txType: String, requestId: Int) {
         // Marks the row sent last as done, then looks for the next one; this recursion keeps the
         // queue draining.
         appDatabase.queueDao().updateQueueStatus(currentQueue.ID,QUEUE_SUCCESS)
         println("onSuccess ")
         queueWorker()
    }

    override fun onError(statusCode: Int, error: String, txType: String, requestId: Int) {
        // Stores the error text with the failed status and ends the chain without retrying; the
        // row is picked again the next time queueWorker runs and finds no pending rows.
        appDatabase.queueDao().updateFailedQueueStatus(currentQueue.ID,error, QUEUE_FAILED)
        QUEUEWORKEROnline = false
        println("onError ")
    }

    fun getSilverlineConfig() : SilverlineConfig {
        // Read from the database on each call, so a config change applies to the next queued
        // request.
        return appDatabase.silverlineConfigDao().getSilvelineConfig()
    }
}
