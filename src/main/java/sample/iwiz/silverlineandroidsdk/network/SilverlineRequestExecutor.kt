/*
 * Sends HTTP requests with OkHttp and reports each outcome to a SilverlineResponseListener, tagged
 * with the caller's txType and reqId so one listener can tell calls apart. A success gives
 * onSuccess with the body text, an HTTP error gives onError with the status code, and a failure
 * with no HTTP response gives onError with code 0. Every method builds a Request and a fresh
 * OkHttpClient that carries only the given read timeout, then enqueues the call, so it returns
 * before any listener call. GET, DELETE and POST post the result to the context's main looper. PUT
 * calls the listener directly on OkHttp's callback thread, and the Queue variants post to the main
 * looper and then start a new thread, so their listener runs off the main thread.
 */
package sample.iwiz.silverlineandroidsdk.network

import android.content.Context
import android.os.Build
import android.os.Handler
import java.io.IOException
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import sample.iwiz.silverlineandroidsdk.commons.Constants

/**
 * Holds only the Context, whose mainLooper is the target of every Handler created here. Calls
 * share no other state, so several requests can be in flight at once, each with its own client and
 * callback object.
 */
class SilverlineRequestExecutor(
    var context: Context
) {



    /**
     * Issues an asynchronous GET, which is the builder's default method when none is set. Success
     * delivers the body text, an HTTP error delivers the real code with the body text, and a
     * transport failure delivers code 0 with the exception's text. All three reach the listener on
     * the main thread.
     */
    fun silverlineGET(
        url: String,
        txType: String,
        reqId: Int,
        headers: Headers,
        timeOut: Long = Constants.DEFAULT_TIME_OUT_SECONDS,
        silverlineResponseListener: SilverlineResponseListener
    ) {
        // Prints the full URL, including any query string, to standard output on every call.
        println("GET API URL:: $url")

        // headers() replaces any headers already on the builder with the given set, so callers
        // must pass every header the request needs.
        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .build()

        // java.time.Duration needs API 26 (O), so older devices use the TimeUnit overload, and
        // both give the same read timeout. For example, timeOut 30 allows at most 30 seconds
        // between reads. Connect and write timeouts keep OkHttp's defaults.
        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()
        }

        // enqueue runs the call on OkHttp's dispatcher threads and returns at once, and one of
        // onResponse or onFailure follows for the call.
        client.newCall(request).enqueue(object : Callback {
            // Built on the caller's thread when the callback object is created. Because it binds
            // to mainLooper, the caller does not need to be on a looper thread itself.
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                // string() reads and closes the body here, on OkHttp's thread, since reading it is
                // network I/O. A null body makes res!! throw before onSuccess runs.
                val res= response.body()?.string()
                // The posted Runnable uses only the string already read and the Response's status
                // line, so it does no network I/O on the main thread. isSuccessful and code()
                // still work after the body has been closed.
                handler.post(object : Runnable {
                    override fun run() {
                        // isSuccessful covers codes 200 to 299. Anything else that reaches
                        // onResponse goes to onError with the real HTTP code and the body's text.
                        if (response.isSuccessful) {
                            silverlineResponseListener.onSuccess(
                                response = res!!,
                                txType = txType,
                                reqId = reqId
                            )
                        } else {
                            // Only error bodies are printed; successful bodies are not logged.
                            println("On Error response: $res")
                            silverlineResponseListener.onError(
                                statusCode = response.code(),
                                response = res.orEmpty(),
                                txType = txType,
                                reqId = reqId
                            )
                        }
                    }

                })
            }

            // Reached when no HTTP response exists, such as a connectivity error, a timeout or a
            // cancellation. statusCode 0 tells the listener that no server code is available.
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        e!!.printStackTrace()
                        silverlineResponseListener.onError(
                            statusCode = 0,
                            response = e.toString(),
                            txType = txType,
                            reqId = reqId
                        )
                    }

                })
            }
        })

    }


    /**
     * Same flow as silverlineGET, but uses the DELETE method. Results reach the listener on the
     * main thread under the same success, HTTP-error and code-0 rules, with the error body text
     * passed on.
     */
    fun silverlineDELETE(
        url: String , txType: String, reqId: Int ,
        headers: Headers, timeOut: Long = Constants.DEFAULT_TIME_OUT_SECONDS , silverlineResponseListener: SilverlineResponseListener

    ) {
        println("DELETE API URL:: $url")
        val request = Request.Builder()
            .url(url)
            .delete()
            .headers(headers)
            .build()


        // Same version split as silverlineGET. A new client is built on every call, so the timeout
        // applies to this request alone.
        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()

        }

        client.newCall(request).enqueue(object : Callback {
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                val res= response.body()?.string()
                handler.post(object : Runnable {
                    override fun run() {
                        if (response.isSuccessful) {
                            silverlineResponseListener.onSuccess(
                                response = res!!,
                                txType = txType,
                                reqId = reqId
                            )
                        } else {
                                println("On Error response: $res")
                                silverlineResponseListener.onError(
                                    statusCode = response.code(),
                                    response = res.orEmpty(),
                                    txType = txType,
                                    reqId = reqId
                                )
                            }
                        }

                })
            }

            // As in silverlineGET, a transport failure reaches the listener on the main thread
            // with code 0 and the exception's toString().
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        e!!.printStackTrace()
                        silverlineResponseListener.onError(
                            statusCode = 0,
                            response = e.toString(),
                            txType = txType,
                            reqId = reqId
                        )

                    }

                })
            }
        })

    }

//POST API
    fun silverlinePOST(
        url: String,
        json: String,
        txType: String,
        reqId: Int,
        headers: Headers, timeOut:Long = Constants.DEFAULT_TIME_OUT_SECONDS, silverlineResponseListener: SilverlineResponseListener
    ) {
        // RequestBody.create(MediaType, String) encodes json with the charset of Constants.JSON,
        // or UTF-8 if that type names none, and takes its Content-Type from it. The string is sent
        // as given, without any check that it is valid JSON.
        val body: RequestBody = RequestBody.create(Constants.JSON, json)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .post(body)
            .build()

        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()
        }

        // Delivery goes through the main looper as in silverlineGET. The body is read on the
        // OkHttp thread before posting.
        client.newCall(request).enqueue(object : Callback {
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                val res = response.body()?.string()
                handler.post(object : Runnable {
                    override fun run() {
                        if (response.isSuccessful) {
                            silverlineResponseListener.onSuccess(
                                response = res!!,
                                txType = txType,
                                reqId = reqId
                            )
                        } else {
                            // In the POST and PUT variants the error text is the HTTP reason
                            // phrase from response.message(), not the body. The GET and DELETE
                            // variants pass the body's text instead.
                            silverlineResponseListener.onError(
                                statusCode = response.code(),
                                response = response.message(),
                                txType = txType,
                                reqId = reqId
                            )
                        }
                    }
                })
            }

            // Transport failures report code 0 with the exception's toString(), which holds its
            // class name and message, for example "java.net.SocketTimeoutException: timeout".
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        e!!.printStackTrace()

                        silverlineResponseListener.onError(
                            statusCode = 0,
                            response = e.toString(),
                            txType = txType,
                            reqId = reqId
                        )
                    }
                })
            }
        })
    }

    /**
     * Unlike GET, DELETE and POST, this method uses no Handler. The listener is called directly on
     * OkHttp's callback thread, so a listener that touches views must switch threads itself.
     * Success passes the body text, HTTP errors pass the reason phrase and transport failures pass
     * code 0.
     */
    fun silverlinePUT(
        url: String,
        json: String,
        txType: String,
        reqId : Int,
        headers: Headers,
        timeOut:Long = Constants.DEFAULT_TIME_OUT_SECONDS,
        silverlineResponseListener: SilverlineResponseListener
    ) {
        val body: RequestBody = RequestBody.create(Constants.JSON, json)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .put(body)
            .build()

        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()
        }

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call?, response: Response) {
                // The body is read only on success. string() reads and closes it on the OkHttp
                // thread, where network I/O is allowed.
                if (response.isSuccessful) {
                    val res = response.body()?.string()
                    silverlineResponseListener.onSuccess(
                        response = res!!,
                        txType = txType,
                        reqId = reqId
                    )
                } else {
                    // Closing releases the unread error body. code() and message() come from the
                    // status line and stay valid afterwards.
                    response.close()
                    silverlineResponseListener.onError(
                        statusCode = response.code(),
                        response = response.message(),
                        txType = txType,
                        reqId = reqId
                    )
                }
            }

            // Also runs on the OkHttp thread, so onError here is called off the main thread as
            // well.
            override fun onFailure(call: Call?, e: IOException?) {
                e!!.printStackTrace()
                silverlineResponseListener.onError(
                    statusCode = 0,
                    response = e.toString(),
                    txType = txType,
                    reqId = reqId
                )
            }
        })
    }

    /**
     * Like silverlineGET, but the listener runs on a new background thread and may block or make
     * further network calls. The body is read on that thread rather than on OkHttp's, and an HTTP
     * error passes the error body's text.
     */
    fun silverlineGETQueue(
        url: String,
        txType: String,
        reqId: Int,
        headers: Headers,
        timeOut: Long = Constants.DEFAULT_TIME_OUT_SECONDS,
        silverlineResponseListener: SilverlineResponseListener
    ) {
        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .build()

        // Same per-call client and timeout handling as silverlineGET.
        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()
        }

        client.newCall(request).enqueue(object : Callback {
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                // The main looper only starts the worker thread. Each response gets its own
                // thread, so listener calls for different reqIds can run at the same time and
                // finish in any order.
                handler.post(object : Runnable {
                    override fun run() {
                        // Every listener call happens inside this thread's try block. Any
                        // exception is caught, printed and handed to onError, so it never reaches
                        // the main looper.
                        Thread(Runnable {
                            // If the body is null, res!! throws inside this try, and the listener
                            // then receives onError with statusCode 0 for this reqId.
                            try {
                                if (response.isSuccessful) {
                                    // This read does network I/O, which is fine here because it
                                    // runs inside the new Thread and not on the main looper.
                                    val res= response.body()?.string()
                                    silverlineResponseListener.onSuccess(
                                        response = res!!,
                                        txType = txType,
                                        reqId = reqId
                                    )
                                } else {
                                    // The error body is read after the status check, and a null
                                    // body becomes an empty string. For example, a 404 with no
                                    // body gives onError(404, "").
                                    silverlineResponseListener.onError(
                                        statusCode = response.code(),
                                        response = response.body()?.string().orEmpty(),
                                        txType = txType,
                                        reqId = reqId
                                    )
                                }
                            } catch (ex: java.lang.Exception) {
                                // If onSuccess itself throws, this catch still runs, so the same
                                // reqId can receive onSuccess followed by onError with code 0.
                                ex.printStackTrace()
                                // Caught exceptions use statusCode 0, the same code as transport
                                // failures. The listener can tell them apart only by the exception
                                // text in response.
                                silverlineResponseListener.onError(statusCode = 0, response = ex.toString(), txType = txType, reqId = reqId)
                            }
                        }).start()
                    }

                })
            }

            // Transport failures also get their own thread. This try guards only the listener's
            // onError, and anything it throws is printed with no second onError.
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        Thread(Runnable {
                            try {
                                e!!.printStackTrace()
                                silverlineResponseListener.onError(
                                    statusCode = 0,
                                    response = e.toString(),
                                    txType = txType,
                                    reqId = reqId
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }

                        }).start()
                    }

                })
            }
        })
    }

     /**
      * Queue variant of PUT. It follows the same thread rules as silverlineGETQueue: the listener
      * runs on a new background thread, and exceptions are printed and handed to onError.
      */
     fun silverlinePUTQueue(
        url: String,
        json: String,
        txType: String,
        reqId: Int,
        headers: Headers,
         timeOut:Long = Constants.DEFAULT_TIME_OUT_SECONDS,
        silverlineResponseListener: SilverlineResponseListener
    ) {

        val body: RequestBody = RequestBody.create(Constants.JSON, json)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .put(body)
            .build()

        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()
        }
        // Uses the same posting and thread steps as silverlineGETQueue; only the error branch
        // differs.
        client.newCall(request).enqueue(object : Callback {
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                handler.post(object : Runnable {
                    override fun run() {
                        Thread(Runnable {
                            try {
                                if (response.isSuccessful) {
                                    val res = response.body()?.string()
                                    silverlineResponseListener.onSuccess(
                                        response = res!!,
                                        txType = txType,
                                        reqId = reqId
                                    )
                                } else {
                                    // Closes the unread error body before reporting the code and
                                    // reason phrase, which the closed response still holds. For
                                    // example, a 500 with reason phrase "Internal Server Error"
                                    // gives onError(500, "Internal Server Error").
                                    response.close()
                                    silverlineResponseListener.onError(
                                        statusCode = response.code(),
                                        response = response.message(),
                                        txType = txType,
                                        reqId = reqId
                                    )
                                }


                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                                // As in silverlineGETQueue, a throwing onSuccess is followed by
                                // onError with code 0 for the same reqId.
                                silverlineResponseListener.onError(statusCode = 0, response = ex.toString(), txType = txType, reqId = reqId)
                            }
                        }).start()
                    }

                })
            }

            // Same thread handling as the GET queue failure path. An exception from onError is
            // only printed.
            override fun onFailure(call: Call?, e: IOException?) {

                handler.post(object : Runnable {
                    override fun run() {
                        Thread(Runnable {
                            try {
                                e!!.printStackTrace()
                                silverlineResponseListener.onError(
                                    statusCode = 0,
                                    response = e.toString(),
                                    txType = txType,
                                    reqId = reqId
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }

                        }).start()
                    }

                })
            }
        })
    }

    /**
     * POST counterpart of silverlinePUTQueue. It sends a JSON body, runs the listener on a new
     * background thread, reports HTTP errors with the reason phrase and turns caught exceptions
     * into onError with code 0.
     */
    fun silverlinePOSTQueue(
        url: String,
        json: String,
        txType: String,
        reqId: Int,
        headers: Headers,
        timeOut:Long = Constants.DEFAULT_TIME_OUT_SECONDS,
        silverlineResponseListener: SilverlineResponseListener
    ) {

        // Same body encoding as silverlinePOST, so the Content-Type comes from Constants.JSON.
        val body: RequestBody = RequestBody.create(Constants.JSON, json)

        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .post(body)
            .build()
        val client: OkHttpClient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OkHttpClient().newBuilder()
                .readTimeout(Duration.ofSeconds(timeOut))
                .build()
        } else {
            OkHttpClient().newBuilder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .build()


        }
        client.newCall(request).enqueue(object : Callback {
            var handler = Handler(context.mainLooper)
            override fun onResponse(call: Call?, response: Response) {
                handler.post(object : Runnable {
                    override fun run() {
                        Thread(Runnable {
                            try {
                                if (response.isSuccessful) {
                                    val res = response.body()?.string()
                                    silverlineResponseListener.onSuccess(
                                        response = res!!,
                                        txType = txType,
                                        reqId = reqId
                                    )
                                } else {
                                    // The status line outlives the close, so the code and reason
                                    // phrase below remain readable.
                                    response.close()
                                    silverlineResponseListener.onError(
                                        statusCode = response.code(),
                                        response = response.message(),
                                        txType = txType,
                                        reqId = reqId
                                    )
                                }
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                                // A listener that throws in onSuccess also receives this onError
                                // with code 0 for the same reqId.
                                silverlineResponseListener.onError(statusCode = 0, response = ex.toString(), txType = txType, reqId = reqId)
                            }
                        }).start()
                    }

                })
            }

            // Reports code 0 on its own background thread and only prints any exception that
            // onError throws.
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post(object : Runnable {
                    override fun run() {
                        Thread(Runnable {
                            try {
                                e!!.printStackTrace()

                                silverlineResponseListener.onError(
                                    statusCode = 0,
                                    response = e.toString(),
                                    txType = txType,
                                    reqId = reqId
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }).start()
                    }

                })
            }
        })

    }
}
