/*
 * One queued request row keyed by ID; QueueDao filters on status, sorts on queuePriority and
 * increments retryCount on failure.
 */
package sample.iwiz.silverlineandroidsdk.repository.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class QueueModel (@PrimaryKey var ID: String, var txType: String,var reqType: Int,var payload: String, var encrypted: Boolean,
                       var url:String, var status: Int, var queuePriority: Int,var message:String,var timeOut:Long, var retryCount:Int)
