package sample.iwiz.silverlineandroidsdk.network

import org.json.JSONException

/**
 * Callbacks for one request, matched by txType and reqId.
 */
interface SilverlineResponseListener {

    @Throws(JSONException::class)
    fun onSuccess(response: String,txType:String,reqId:Int)
    fun onError(statusCode: Int, response: String,txType: String, reqId: Int)
}
