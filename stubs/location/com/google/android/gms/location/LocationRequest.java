// Stands in for Play services' location request; only the default request is used.
package com.google.android.gms.location;

public class LocationRequest {
    // Wanted time between updates, in milliseconds.
    final long interval = 60 * 60 * 1000L;
}
