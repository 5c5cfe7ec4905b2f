/*
 * WorkManager job that, on each run, refreshes the customer details and the active Firebase token.
 * It reports success whenever both calls return without throwing.
 */
package com.dorbeno.silverline.activity.logging

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.dorbeno.silverline.activity.utils.AppUtil

import timber.log.Timber

class DailyService(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        Timber.d("DailyService Background scheduler working")
        AppUtil(applicationContext).getCustomerDetail()
        AppUtil.getActiveFireBaseTokenAndUpdate(applicationContext)
        return Result.success()
    }
}
