package sample.iwiz.silverlineandroidsdk.network

import org.json.JSONException

/**
 * Callbacks for one request, matched by txType and requestId.
 */
interface SilverlineResponseListener {

    @Throws(JSONException::class)
    fun onSuccess(response: String,txType:String,requestId:Int)
    fun onError(statusCode: Int, error: String,txType: String, requestId: Int)
}
