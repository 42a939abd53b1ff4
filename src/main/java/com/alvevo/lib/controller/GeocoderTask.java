/*
 * Looks up a place name for one latitude and longitude off the main thread, using Android's
 * Geocoder with the device's default locale. The text is stored when the task finishes and read
 * back through getLocation.
 */
package com.alvevo.lib.controller;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderTask extends AsyncTask<Void, Void, String> {

    private final Context context;

    private final double latitude;
    private final double longitude;

    private String location;

    public GeocoderTask(Context context, double latitude, double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses;
        try {
            // Asks for at most one address. An IOException, or an IllegalArgumentException for
            // out-of-range coordinates, ends the task with a null result.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return result;
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            return result;
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            // Formats the locality and the country name with a comma between them, for example
            // Paris, France.
            result = String.format("%s, %s", address.getLocality(), address.getCountryName());
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // getLocation returns null until this runs, and it stays null when the lookup failed or
        // found no address.
        this.location = s;
    }

    public String getLocation() {
        return location;
    }
}
