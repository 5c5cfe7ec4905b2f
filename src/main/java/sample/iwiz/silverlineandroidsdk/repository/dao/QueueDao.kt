/*
 * Queries the stored request queue, either all rows or rows filtered by status, always in
 * ascending queuePriority so lower numbers come first, and updates status by ID.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel

@Dao
interface QueueDao {

    @Query("Select * from QueueModel order by queuePriority asc")
    fun getQueuedData(): List<QueueModel>?

    @Query("Select * from QueueModel where status = 0 order by queuePriority asc")
    fun getPendingQueue(): List<QueueModel>

    @Query("Select * from QueueModel where status = 1 order by queuePriority asc")
    fun getFailedQueue(): List<QueueModel>

    /**
     * REPLACE on ID rewrites the whole row, including retryCount.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQueue(queueModel: QueueModel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateQueue(queueModel: QueueModel)

    @Query("Update QueueModel set status = :status where ID = :id")
    fun updateQueueStatus(id:String,status:Int)

    /**
     * Each call adds one to retryCount and stores the exception text in message, alongside the new
     * status.
     */
    @Query("Update QueueModel set status = :status,message=:exception ,retryCount = (retryCount+1) where ID = :id")
    fun updateFailedQueueStatus(id:String,exception: String,status:Int)

}
