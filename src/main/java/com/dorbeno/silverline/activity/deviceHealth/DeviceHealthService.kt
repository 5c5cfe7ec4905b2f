/*
 * Runs as a WorkManager worker. On each run it uploads the device snapshot and the installed-app
 * list, then asks AppUtil for the latest policy and apps.
 */
package com.dorbeno.silverline.activity.deviceHealth

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.dorbeno.silverline.activity.utils.AppUtil

import timber.log.Timber

class DeviceHealthService (context: Context, workerParams: WorkerParameters): Worker(context,workerParams) {

    override fun doWork(): Result {

        Timber.d("DeviceHealthService Background scheduler working")
        val deviceDataAPI =DeviceDataAPI()
        deviceDataAPI.setDeviceData(applicationContext)
        deviceDataAPI.setApplicationStatus(applicationContext)

        val appUtil = AppUtil(applicationContext)
        appUtil.getLatestDevicePolicy()
        appUtil.getLatestDeviceApps()

        // Success is returned without checking the uploads, which are only enqueued.
        return Result.success()
    }


}
