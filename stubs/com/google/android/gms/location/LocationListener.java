/*
 * Stand-in for play-services-location's LocationListener (the fused location provider lives in
 * the Google Play services app, a host program that is not here).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
