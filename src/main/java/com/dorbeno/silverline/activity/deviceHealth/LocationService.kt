/*
 * Registers for fused location updates on a private background thread and saves each fix's
 * latitude, longitude and accuracy into shared preferences. Construction does all the setup: init
 * starts the thread, builds the handler, the client and a default request, then tries to register.
 * Registration only happens while fine-location permission is granted. Otherwise the handler can
 * retry it, since it re-registers on every message it receives.
 */
package com.dorbeno.silverline.activity.deviceHealth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.dorbeno.silverline.activity.database.sharedPreference.SharedPrefService

import timber.log.Timber

class LocationService(context: Context) {
    private val appContext = context
    /**
     * Looper of the background thread, used both by the handler and as the thread on which
     * location callbacks are delivered.
     */
    private val looper: Looper

    private val locationServiceHandler: LocationServiceHandler
    private val fusedLocationProviderClient: FusedLocationProviderClient
    private val locationRequest: LocationRequest

    init {
        // Start up a separate thread so location handling doesn't block the caller's thread.
        val thread = HandlerThread("LocationThread")
        // The thread must be started before its looper is read on the next line.
        thread.start()

        looper = thread.looper

        // Get the HandlerThread's Looper and use it for our Handler
        locationServiceHandler = LocationServiceHandler(looper)
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)
        locationRequest = LocationRequest()
        // Runs once at construction, so a missing permission here leaves no updates until the
        // handler gets a message.
        requestLocationUpdates()
    }

    private fun requestLocationUpdates() {
        if (havePermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION))
            // The callback is a single shared object, so fixes from every LocationService instance
            // land in the same storage.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, LocationCallBack, looper)
    }

    /**
     * Any message, whatever its content, triggers another registration attempt, for example after
     * permission has been granted.
     */
    inner class LocationServiceHandler(val serviceLooper: Looper) : Handler(serviceLooper) {
        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)

            requestLocationUpdates()
        }
    }

    /**
     * Singleton whose storage reference is fetched once, when the object is first initialised.
     */
    object LocationCallBack : LocationCallback() {
        var storage = SharedPrefService.get()

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)
            Timber.d("${locationResult?.lastLocation}")
            val lat: Double
            val lon: Double

            // Skips null or empty results. Only the first location of a batch is stored, and later
            // ones are ignored.
            if ((locationResult != null) &&
                    (locationResult.locations.size > 0) &&
                    (locationResult.locations[0] != null)) {
                val location = locationResult.locations[0]

                lat = location.latitude
                lon = location.longitude
                Timber.d("LocationCallBack:onLocationResult received: \n\n\nlatitude: $lat \n\n\nlongitude: $lon")
                storage.setLatitude(lat)
                storage.setLongitude(lon)
                // Accuracy is a Float in metres, widened to Double and stored through setDop.
                storage.setDop(location.accuracy.toDouble())

            }
        }

        private const val TAG_LAST_LOCATION_TIME = "TAG_LAST_LOCATION_TIME"
    }

    /**
     * Reports false rather than propagating a RuntimeException thrown by the permission check.
     */
    private fun havePermission(context: Context, permission: String): Boolean {
        return try {
            ContextCompat.checkSelfPermission(
                    context,
                    permission
            ) == PackageManager.PERMISSION_GRANTED
        } catch (ignored: RuntimeException) {
            false
        }
    }

}
