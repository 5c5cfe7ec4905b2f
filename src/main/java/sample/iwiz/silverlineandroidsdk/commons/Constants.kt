/*
 * Holds shared settings and codes for the SDK: the base URL, API modes, queue status and priority
 * values, HTTP request type codes, a default timeout, transaction type names paired with request
 * codes, and the JSON media type.
 */
package sample.iwiz.silverlineandroidsdk.commons

import okhttp3.MediaType

class Constants
{
    companion object{
        /**
         * Must be assigned before it is first read; an earlier read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var BASE_URL : String
        const val API_QUEUE = 0
        const val API_ONLINE = 1
        //maintain queue running state.
        var QUEUEWORKEROnline : Boolean = false

        //Queue status
        const val QUEUE_PENDING = 0
        /**
         * QueueTimerTask marks a row PROCESSING before sending it, then SUCCESS or FAILED from the
         * response callback.
         */
        const val QUEUE_PROCESSING = 1
        const val QUEUE_SUCCESS = 2
        const val QUEUE_FAILED = -1

        //request types
        const val REQ_GET = 1
        const val REQ_POST = 2
        const val REQ_PUT = 3
        const val REQ_DELETE= 4

        const val DEFAULT_TIME_OUT_SECONDS = 180L

        val LOGIN_TX_TYPE = "EMSAUTHA"
        val LOGIN_REQ_CODE = 4

        val URI_TX_TYPE = "URI_APP_KEY"
        val URI_REQ_CODE = 1

        val PUBLIC_KEY_TX_TYPE = "AES_PUBLIC_KEY"
        val PUBLIC_KEY_REQ_CODE = 2

        val PRIVATE_KEY_TX_TYPE = "AES_PRIVATE_KEY"
        val PRIVATE_KEY_REQ_CODE = 3

        val REQUEST_CODE_UPLOAD_PICTURE = 20

        //Queue_Priority
        val QUEUE_PRIORITY_LOW = 100
        val QUEUE_PRIORITY_MEDIUM = 50
        val QUEUE_PRIORITY_HIGH = 10

        //media type for JSON request bodies
        val JSON: MediaType = MediaType.get("application/json; charset=utf-8")
    }
}
