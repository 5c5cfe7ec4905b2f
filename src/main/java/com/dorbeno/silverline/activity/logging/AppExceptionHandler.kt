package com.dorbeno.silverline.activity.logging

import android.app.Application

/**
 * Logs an uncaught exception through logHandler, then passes it on to the previous default
 * handler, if any.
 */
class AppExceptionHandler(
    private val logHandler: Thread.UncaughtExceptionHandler,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    application: Application
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logHandler.uncaughtException(thread, throwable)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
