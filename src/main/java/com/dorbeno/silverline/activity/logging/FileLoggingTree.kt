/*
 * A Timber tree that writes each log call as one HTML paragraph to a file named for the current
 * day. It opens and closes the file on every call.
 */
package com.dorbeno.silverline.activity.logging

import android.os.Environment
import android.text.TextUtils
import android.util.Log

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * Appends every log line to the day's file SilverLine/EMMClient/Logs/dd-MM-yyyy.html on external
 * storage, the files processOldLogs reads back.
 */
class FileLoggingTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            val logDir = File(Environment.getExternalStorageDirectory(), "/SilverLine/EMMClient/Logs")
            if (!logDir.exists()) {
                logDir.mkdirs()
            }
            val now = Date()
            // One Date drives both the file name and the timestamp, so a line never lands in the
            // file of a different day than its time shows.
            val logFile = File(logDir, SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now) + ".html")
            val level = when (priority) {
                Log.VERBOSE -> "V"
                Log.DEBUG -> "D"
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                else -> "A"
            }
            FileWriter(logFile, true).use {
                // Only the message is HTML-escaped, turning "a<b" into "a&lt;b". The tag is
                // written raw, and a null tag prints as "null".
                it.write("<p>" + SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" +
                        tag + ": " + TextUtils.htmlEncode(message) + "</p>\n")
            }
        } catch (e: Exception) {
            // Failures go to logcat directly, not through Timber, so a write error cannot recurse
            // into this tree.
            Log.e("FileLoggingTree", "Error while logging into file: $e")
        }
    }
}
