/*
 * On each broadcast it receives, which its log text ties to the app's own package being replaced,
 * it refreshes the Firebase token through AppUtil. It then relaunches MdmActivity in a new task,
 * and any launch error is only logged.
 */
package com.dorbeno.silverline.activity.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dorbeno.silverline.activity.MdmActivity

import timber.log.Timber

class AppUpdateBroadcastReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context, p1: Intent?) {
        println("UpdateBroadcastReceiver: MY_PACKAGE_REPLACED Broadcast received")
        AppUtil.getActiveFireBaseTokenAndUpdate(context)
        try{
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(context, MdmActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Timber.d("Launching app")

            if (intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION == 0 && intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION == 0) {
                context.startActivity(intent)
            } else {
                Timber.d("App Update Broadcasr Read Flag:1Write Flag:1")
            }

        }catch (e:Exception){
            Timber.e("AppUpdateBroadcastReceiver Error: $e")
        }
    }
}
