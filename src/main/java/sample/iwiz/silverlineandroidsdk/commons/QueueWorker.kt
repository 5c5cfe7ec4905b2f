/*
 * Runs as a WorkManager job that starts one queue-draining pass when the device is online, and
 * reports failure when it is offline or the pass throws. Result.success only reflects that
 * queueWorker returned without throwing.
 */
package sample.iwiz.silverlineandroidsdk.commons

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class QueueWorker(var context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val utils = Utils(context)

    override fun doWork(): Result {

        val queueTimerTask : QueueTimerTask

        return try{
            if (utils.isOnline()) {
                queueTimerTask = QueueTimerTask(applicationContext)
                queueTimerTask.queueWorker()

                Result.success()

            }
            else {
                Result.failure()
            }
        }
        catch (e: Throwable)
        {
            Result.failure()
        }
    }



}
