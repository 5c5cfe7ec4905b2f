/*
 * Downloads a file into an MDM folder on external storage with the system DownloadManager, and
 * reports the outcome to the DownloadCallback given at construction. It learns the outcome from
 * the completion broadcast whose id matches the enqueued request. A separate receiver is
 * registered for each download and unregisters itself once its own id arrives, so callers hear the
 * result only through the listener. It can also install an APK from a path through a
 * PackageInstaller session.
 */
package com.dorbeno.silverline.activity.utils

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri

import com.dorbeno.silverline.activity.callback.DownloadCallback

import java.io.File
import java.io.IOException


import timber.log.Timber

class DownloadUtil(val listener: DownloadCallback) {

    /**
     * The target is <external storage>/MDM/<trimmed fileName>.apk, or .zip when packageName is the
     * marker "bspDownload". For example, fileName " app " gives MDM/app.apk. Any existing file at
     * that path is deleted first, so a stale copy is not left in place.
     */
    fun downloadManager(uri:String, fileName:String, context:Context, packageName: String) {
        val downloadPath = File(android.os.Environment.getExternalStorageDirectory(), "/MDM/")
        if (!downloadPath.exists()) {
            downloadPath.mkdirs()
        }
        val path = "$downloadPath/"
        var filePath:String = "$path${fileName.trim()}.apk"
        var file:File= File(downloadPath,"${fileName.trim()}.apk")

        if(packageName=="bspDownload"){
             filePath = "$path${fileName.trim()}.zip"
             file = File(downloadPath,"${fileName.trim()}.zip")
            Timber.d("zip Path set to$filePath")
        }
        if (file.exists()) {
            file.delete()
        }
        val downloadManager:DownloadManager? = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

        val request = DownloadManager.Request(Uri.parse(uri))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationUri(Uri.parse("file://$filePath"))


        // The returned id is the only link between this request and its later completion
        // broadcast.
        val id = downloadManager!!.enqueue(request)
        downloadReceiver(downloadManager, filePath, context, packageName, id)
    }

    /**
     * Removes bspUpdate.zip from the root of external storage, not from the MDM folder that
     * downloadManager writes to. Failures are only logged.
     */
    fun deleteFilerecZip(){
        Timber.d("deleteFilerecZip")
        try {
            val path = android.os.Environment.getExternalStorageDirectory().absolutePath
            val file = File("$path/bspUpdate.zip")
            if (file.exists()) {
                if (file.delete()) {
                    Timber.d("deleteFilerecZip Success")
                } else {
                    Timber.d("deleteFilerecZip Failed")
                }
            }
        }catch (e:Exception){
            Timber.d("deleteFilerecZip Error: $e")
        }
    }

    private fun downloadReceiver(downloadManager: DownloadManager, filePath: String, context: Context, packageName: String, id: Long) {

        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Every download's completion broadcast reaches this receiver. Broadcasts for
                // other ids are ignored and leave it registered.
                if (downloadId != id) {
                    return
                }
                // Its own download is complete, whether it succeeded or failed.
                context.unregisterReceiver(this)
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = downloadManager.query(query)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Only STATUS_SUCCESSFUL counts as success. Any other status, or a query
                        // with no row, is reported to the listener as a failure.
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // Downloaded successfully
                                listener.onDownloadSuccess(filePath,packageName)
                        } else {
                            listener.onDownloadFailed("Download Failed")
                        }
                    } else {
                        listener.onDownloadFailed("Download Failed")
                    }
                    cursor.close()
                } else {
                    // With a null cursor the failure is only logged and the listener gets no
                    // callback.
                    Timber.e("Failed: Download Failed")
                }
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }
    /*
    Installs the APK at apkPath through a PackageInstaller session
     */
    @Throws(IOException::class)
    fun install(context: Context, packageName: String, apkPath: String) {

        // The file at apkPath is streamed into a full-install session named after packageName and
        // then committed. The install result is delivered to a broadcast PendingIntent keyed by
        // sessionId that wraps a bare ACTION_MAIN intent.
        val packageInstaller = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(packageName)
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)
        val apkStream = session.openWrite(packageName, 0, -1)
        File(apkPath).inputStream().use { it.copyTo(apkStream) }
        // fsync runs before close and commit so the written bytes are persisted when the session
        // is committed.
        session.fsync(apkStream)
        apkStream.close()
        val intent = Intent(Intent.ACTION_MAIN)
        val pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, 0)
        session.commit(pendingIntent.intentSender)
        session.close()

    }


}
