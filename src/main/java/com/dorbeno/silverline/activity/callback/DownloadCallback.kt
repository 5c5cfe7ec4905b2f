/*
 * Reports a download's start, its saved path and package, or failure.
 */
package com.dorbeno.silverline.activity.callback

interface DownloadCallback {
    fun onDownloadStarted()
    fun onDownloadSuccess(path: String, packageName: String)
    fun onDownloadFailed(message: String)
}
