package sample.iwiz.silverlineandroidsdk.repository.model

/**
 * Equality, hashCode and copy use only txType; the properties declared in the body are excluded.
 */
data class SilverlineRequest(var txType: String) {
    var requestType: Int = 1
    var url: String = ""
    var payload: String = ""
    var reqId: Int = 202
    var timeout: Long = 180L
    var retryCount: Int = 4
    var encrypted: Boolean = false
    var messageID: String = ""
}
