/*
 * Describes one outgoing request as mutable fields that start at defaults and are set after
 * construction.
 */
package sample.iwiz.silverlineandroidsdk.repository.model

import sample.iwiz.silverlineandroidsdk.commons.Constants

/**
 * Only txType is a constructor property, so the generated equals, hashCode, toString and copy use
 * txType alone.
 */
data class SilverlineRequest(var txType: String) {
    var requestType: Int = Constants.REQ_GET
    var url: String = ""
    var payload: String = ""
    var reqId: Int = 202
    var timeout: Long = Constants.DEFAULT_TIME_OUT_SECONDS
    var retryCount: Int = 4
    var encrypted: Boolean = false
    var messageID: String = ""
}
