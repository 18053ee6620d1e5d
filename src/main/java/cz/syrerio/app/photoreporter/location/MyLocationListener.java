/*
 * Finds a location for a report. It first picks the most accurate recent last-known fix across all
 * providers, and only if none qualifies does it register itself for network and GPS updates. Every
 * fix is reported to the OnMyLocationListener as found. Fixes within 75 m are also reported as
 * set, together with a reverse-geocoded address when a network is available.
 * setOnMyLocationListener must be called before getLocation or any update arrives, and
 * removeUpdates stops the registered updates.
 */
package cz.syrerio.app.photoreporter.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MyLocationListener implements LocationListener {
	
	/**
	 * 20 s is both the maximum age of an accepted last-known fix and the minimum interval between
	 * updates; 15 m is the minimum update distance and 75 m the accuracy limit for a set location.
	 */
	private static final long MIN_TIME = 20000;
	private static final float MIN_DISTANCE = 15;
	private static final float MIN_ACCURACY = 75;
	
	public static final int MAX_TIME_TO_FIND_LOCATION = 10;
	
	private LocationManager mLocationManager;
	private Context mContext;
	
	private OnMyLocationListener mListener;
	
	public MyLocationListener(Context context, LocationManager locationManager) {
		this.mContext = context;
		this.mLocationManager = locationManager;
	}
	
	public void setOnMyLocationListener(OnMyLocationListener listener) {
		this.mListener = listener;
	}
	
	public void getLocation() {
		mListener.onLocationStart();
		
		Location lastKnownLocation = null;
		
		try {
			// A missing location permission is logged here and leads to the update-request path
			// below, whose own SecurityException is also caught.
			lastKnownLocation = getLastLocation(MIN_ACCURACY, MIN_TIME);
		} catch (SecurityException e) {
			Timber.d(e);
		}
		if (lastKnownLocation != null) {
			String address = "";
			// When offline, the address stays an empty string.
			if (isOnline()) {
				address = getAddressFromLocation(lastKnownLocation);
			}
			
			mListener.onLocationFind(lastKnownLocation);
			// This is always true on this path, because getLastLocation returns only fixes within
			// 75 m.
			if (lastKnownLocation.getAccuracy() <= MIN_ACCURACY) {
				mListener.onLocationSet(lastKnownLocation, address);
			}
		} else {		
			try {
				// Both providers report to this same object, and nothing here unregisters them
				// after a good fix; removeUpdates must be called for that.
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeUpdates() {
		try {
			mLocationManager.removeUpdates(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Every update is reported as found, including inaccurate ones; only fixes within 75 m go
		// on to onLocationSet.
		mListener.onLocationFind(location);
		
		String address = "";
		if (isOnline()) {
			address = getAddressFromLocation(location);
		}		

		if (location.getAccuracy() <= MIN_ACCURACY) {
			mListener.onLocationSet(location, address);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
	private String getAddressFromLocation(Location location) {
		String address = "";
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				// Only the first match is used: its first address line and its sub-admin area,
				// joined by a comma. An IOException leaves the result empty.
				address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getSubAdminArea(); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return address;
	}
	
	/**
	 * Returns the most accurate fix younger than maxTime, or null if that fix is worse than
	 * minAccuracy. For example, network at 30 m and 5 s old plus GPS at 10 m and 40 s old gives
	 * the network fix, because the GPS fix is older than 20 s; a lone 100 m fix gives null.
	 */
	private Location getLastLocation(float minAccuracy, long maxTime) throws SecurityException {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;

		List<String> matchingProviders = mLocationManager.getAllProviders();
		for (String provider : matchingProviders) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				// The strict comparison means a tie in accuracy keeps the fix from the provider
				// listed first.
				if (accuracy < bestAccuracy && System.currentTimeMillis() - time < maxTime) {
					bestResult = location;
					bestAccuracy = accuracy;
				}
			}
		}

		if (bestAccuracy > minAccuracy)
			bestResult = null;

		return bestResult;
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager counts as offline.
		NetworkInfo netInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	public interface OnMyLocationListener {
		void onLocationStart();
		void onLocationFind(Location location);
		void onLocationSet(Location location, String address);
	}
}
