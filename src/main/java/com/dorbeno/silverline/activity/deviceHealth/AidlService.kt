/*
 * Bound service through which clients report per-package health over AIDL: each deviceHealth call
 * packs the queue size, screen flag and extra JSON into a status object sent through
 * DeviceDataAPI, then saves the queue count and flag as a QueueCountModel row.
 */
package com.dorbeno.silverline.activity.deviceHealth

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.example.silverlinemdm.IAddAidlInterface
import com.dorbeno.silverline.activity.database.AppDatabase
import com.dorbeno.silverline.activity.database.model.QueueCountModel

import org.json.JSONObject

import timber.log.Timber

class AidlService : Service() {

    override fun onBind(intent: Intent): IBinder {
        // A fresh stateless stub is built on every bind, so callers share nothing but the
        // database.
        return object : IAddAidlInterface.Stub() {

            override fun deviceHealth(queueSize: Int, packageName: String, screenSafeFlag: Boolean, json: String): String {
                Timber.d("IAddAidlInterface received Queue size: $queueSize\npackage name: $packageName\nscreenSafeFlag: $screenSafeFlag\nJSON: $json")
                val jsonObject = JSONObject()
                jsonObject.put("QCount", queueSize)
                jsonObject.put("SmartScreen",screenSafeFlag)
                // The json argument goes in as one string value, not parsed, so malformed JSON
                // passes through as text.
                jsonObject.put("Others",json)
                DeviceDataAPI().setApplicationStatus(applicationContext, packageName,jsonObject)

                val queueCountModel = QueueCountModel()
                queueCountModel.packageName = packageName
                queueCountModel.queueCount = queueSize
                queueCountModel.safeScreenFlag = screenSafeFlag
                AppDatabase.getDatabase(applicationContext).queueDao().insertQueueCount(queueCountModel)
                // Every normal exit returns the literal "true"; no path returns anything else.
                return "true"
            }
        }

    }
}
