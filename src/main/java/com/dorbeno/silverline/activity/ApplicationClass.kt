/*
 * Sets up the app process and offers helpers that other code calls for background scheduling, log
 * upkeep, notifications and the device-policy home setting. On startup it initializes
 * SharedPrefService, plants Timber trees and installs a crash handler that wraps the previous
 * default handler. The activity lifecycle callbacks keep currentActivity up to date. The
 * WorkManager methods enqueue unique periodic jobs by name, so calling them again replaces the
 * earlier schedule instead of adding a second one. SharedPrefService must have been initialized
 * before processOldLogs runs, because that method calls get() without a context.
 */
package com.dorbeno.silverline.activity

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.DateUtils

import androidx.core.app.NotificationCompat
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.dorbeno.silverline.R
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService
import com.dorbeno.silverline.activity.deviceHealth.DeviceHealthService
import com.dorbeno.silverline.activity.logging.AppExceptionHandler
import com.dorbeno.silverline.activity.logging.DailyService
import com.dorbeno.silverline.activity.logging.FileLoggingTree

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Application that sets up logging and the crash handler, schedules background work, and keeps
 * currentActivity pointed at the activity most recently created, started or resumed, until it
 * is destroyed.
 */
class ApplicationClass : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * Channel id and name shared by both notification methods, so their notifications land in one
     * channel on API 26 and later.
     */
    val ChannelID= "CHANNEL_ID"
    val ChannelName= "CHANNEL_NAME"
    /**
     * Null before the first activity callback and after the tracked activity is destroyed, so
     * callers must check it for null.
     */
    var currentActivity: Activity? = null
    /**
     * Assigned in onCreate and again in startSchduler; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPrefService: SharedPrefService
    override fun onCreate() {
        super.onCreate()
        // Registering in onCreate means the callbacks see the process's first activity, because
        // Application.onCreate runs before any activity is created.
        registerActivityLifecycleCallbacks(this)
        // init has to come before get, and the same pair is repeated in startSchduler.
        SharedPrefService.init(this)
        sharedPrefService =  SharedPrefService.get(this)

        // Each Timber call goes to every planted tree, so messages reach both logcat and
        // FileLoggingTree.
        Timber.plant(Timber.DebugTree())
        Timber.plant(FileLoggingTree())

        Timber.d("ApplicationClass onCreate")
        // This runs after the trees are planted, so Timber.e inside the crash path already has
        // both trees to write to.
        setUpCrashHandler()

        Timber.d("ApplicationClass onCreate ended")
    }

    private fun setUpCrashHandler() {
        // Sends an uncaught throwable to Timber, and so to the file tree as well.
        val logHandler = Thread.UncaughtExceptionHandler { _, ex -> Timber.e(ex) }
        // The current default handler is read before it is replaced, so AppExceptionHandler
        // receives the earlier handler alongside logHandler and this application.
        Thread.setDefaultUncaughtExceptionHandler(
            AppExceptionHandler(
                logHandler,
                Thread.getDefaultUncaughtExceptionHandler(),
                this
            )
        )
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Loads the secondary dex files here, before onCreate and any code that might need classes
        // from them.
        MultiDex.install(this)
    }

    /**
     * Schedules DeviceHealthService at the interval in minutes from preferences. WorkManager
     * raises any period below 15 minutes to 15, so a stored 5 still runs about every 15 minutes.
     */
    fun startSchduler(){
        try {

            SharedPrefService.init(this)
            sharedPrefService =  SharedPrefService.get(this)

            val pingRequest = PeriodicWorkRequestBuilder<DeviceHealthService>(sharedPrefService.getHeartbeatSyncTime(), TimeUnit.MINUTES)
                .addTag("pingRequest")
                .build()

            // With the unique name "pingRequest" and REPLACE, each call cancels the existing ping
            // job and starts the period again.
            WorkManager
                .getInstance()
                .enqueueUniquePeriodicWork("pingRequest", ExistingPeriodicWorkPolicy.REPLACE, pingRequest)

            Timber.d("ApplicationClass: Scheduler(WorkManager) for device Health Started")


        }catch (e:Exception){
            // Fall back to a 15 minute interval
            val pingRequest = PeriodicWorkRequestBuilder<DeviceHealthService>(15, TimeUnit.MINUTES)
                .addTag("pingRequest")
                .build()

            // This is the same unique name as the try branch, so the fallback still replaces any
            // ping job that was already scheduled.
            WorkManager
                .getInstance()
                .enqueueUniquePeriodicWork("pingRequest", ExistingPeriodicWorkPolicy.REPLACE, pingRequest)

            Timber.d("ApplicationClass: Scheduler(WorkManager) for device Health Started")

        }
    }

    /**
     * Runs DailyService once every 24 hours. Calling it again replaces the "logRequest" job and
     * restarts its 24-hour period.
     */
    fun dailyLogsFileSchduler(){

        val logRequest = PeriodicWorkRequestBuilder<DailyService>(24, TimeUnit.HOURS)
            .addTag("logRequest")
            .build()

        WorkManager
            .getInstance()
            .enqueueUniquePeriodicWork("logRequest", ExistingPeriodicWorkPolicy.REPLACE, logRequest)

        Timber.d("ApplicationClass: dailyLogsFileSchduler(WorkManager) for file logging Started")


    }

    // Deletes log files older than logDelete days and appends a device header to the rest
    fun processOldLogs(logDelete:Int){

        val path: File = File(Environment.getExternalStorageDirectory(), "/SilverLine/EMMClient/Logs")
        // listFiles returns null when the directory is missing or unreadable: nothing to process.
        val  list =path.listFiles() ?: return
        for(file in list){
            // Each file name must begin with a ten-character dd-MM-yyyy date. A shorter or
            // unparsable name throws here, outside the try, and ends the loop.
            val date = SimpleDateFormat("dd-MM-yyyy").parse(file.name.substring(0, 10))
            val filedate = date.time
            val currentDate = Calendar.getInstance()
            val difference = currentDate.timeInMillis - filedate
            // Integer division drops part-days. A file stamped ten days ago at midnight, checked
            // in the afternoon, gives about 10.6 days and so 10. With logDelete 7 it is deleted,
            // but at exactly 7 it is kept. abs makes a file dated in the future count by its
            // distance too.
            val daysDifference = Math.abs(difference / DateUtils.DAY_IN_MILLIS)
            if(daysDifference>logDelete){
                if(file.exists()){
                    file.delete()
                }

            }
            else {
                // The header goes onto the end of every kept file, so each call adds one more
                // header to each file it keeps.
                try {
                    val appDetails = StringBuilder()
                    // Four numbered rows: device codename, Android release, an App version row
                    // with no value, and the user id read through the no-context
                    // SharedPrefService.get().
                    appDetails.append("<header>")
                        .append("<table style=" + "\"" + "height: 156px; width: 100%; background-color: #000000; " + "border=" + "20" + ";" + "border-color: #000000" + ";" + "color: #FFFFFF" + "\"" + ">\n" +
                                "<tbody>\n" +
                                "<tr>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + 1 + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + "DeviceName" + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + Build.DEVICE + "</td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + 2 + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + "Android Version" + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + Build.VERSION.RELEASE + "</td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + 3 + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + "App version" + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + "</td>\n" +
                                "</tr>\n" +
                                "<tr>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + 4 + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + "User" + "</td>\n" +
                                "<td style=" + "\"" + "width: 33%; text-align: center;" + "\"" + ">" + SharedPrefService.get().getUserID() + "</td>\n" +
                                "</tr>\n" +
                                "</tbody>\n" +
                                "</table></header>")

                    // The true flag opens the file in append mode, so the existing log text is
                    // kept.
                    val logWriter = FileWriter(file, true)
                    logWriter.write(appDetails.toString())
                    logWriter.close()

                }catch (ex:java.lang.Exception){
                    // A failure is logged for that file only, and the loop goes on to the next
                    // file.
                    Timber.e("processOldLogs Error : $ex")
                }
            }
        }
    }

    /**
     * Tapping the notification opens NotificationActivity on top of its declared parent stack, and
     * auto-cancel removes the notification after the tap.
     */
    fun showNotification(context: Context, title: String?, body: String?) {

        try{
            val intent = Intent(context, NotificationActivity::class.java)

            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntentWithParentStack(intent)

            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent that already exists and updates
            // its extras instead of creating a new one.
            val pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val mBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.sl_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(alarmSound)

                .setContentIntent(pendingIntent)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26. Creating the same id on every call is harmless,
            // because the system keeps the importance of a channel that already exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(ChannelID, ChannelName, NotificationManager.IMPORTANCE_HIGH).apply {
                    notificationManager.createNotificationChannel(this)
                }
                mBuilder.setChannelId(ChannelID)
            }


            // The current time in milliseconds, cut down to an Int, serves as the id. Later
            // notifications therefore get new ids and don't replace earlier ones, and a negative
            // id is allowed.
            notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())


        } catch (e: Exception) {
            Timber.e("showNotification Error: $e")
        }

    }

    /**
     * When enabled, MdmActivity becomes the persistent handler for MAIN with HOME and DEFAULT, so
     * the Home key opens it without a chooser. When disabled, every persistent preference for the
     * package is cleared. Both calls need an owner admin, and any exception, such as
     * SecurityException, is only logged.
     */
    fun setAsHomeApp(enable: Boolean, context: Context, mAdminComponentName:ComponentName,
                     mDevicePolicyManager:DevicePolicyManager) {
        try {
            val packageApp = ComponentName(context, MdmActivity::class.java)
            if (enable) {
                val intentFilter = IntentFilter(Intent.ACTION_MAIN)
                intentFilter.addCategory(Intent.CATEGORY_HOME)
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
                mDevicePolicyManager.addPersistentPreferredActivity(mAdminComponentName,intentFilter,packageApp)
            } else {
                mDevicePolicyManager.clearPackagePersistentPreferredActivities(mAdminComponentName, "com.dorbeno.silverline")
            }
        }catch(e:Exception){
           Timber.e("setAsHomeApp Error : $e")
        }
    }

    /**
     * Works like showNotification in the same channel, but a tap opens
     * PolicyNonComplianceActivity.
     */
    fun showPasswordNotification(context: Context, title: String?, body: String?) {

        try{
            val intent = Intent(context, PolicyNonComplianceActivity::class.java)

            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntentWithParentStack(intent)

            val pendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // This is the default notification sound, set on the builder. On API 26 and later the
            // channel's own settings decide what sound plays.
            val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val mBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.sl_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(ChannelID, ChannelName, NotificationManager.IMPORTANCE_HIGH).apply {
                    notificationManager.createNotificationChannel(this)
                }
                mBuilder.setChannelId(ChannelID)
            }


            notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())


        } catch (e: Exception) {
            Timber.e("showPasswordNotification Error: $e")
        }

    }

    /**
     * Started, created and resumed all point currentActivity at the activity that raised the
     * event.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clearing only on a match stops an older activity's late destroy from wiping out a newer
        // one. If A resumes, then B is created, then A is destroyed, currentActivity stays B.
        if (currentActivity == activity) currentActivity = null
    }
}
