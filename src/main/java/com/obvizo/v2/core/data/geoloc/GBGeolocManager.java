package com.obvizo.v2.core.data.geoloc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that runs at most one single-fix location request at a time and hands the result to
 * every listener waiting on it.
 */
public class GBGeolocManager implements TimeoutableLocationListener.GeolocationListener 
{
	private static final String TAG = GBGeolocManager.class.getSimpleName();
	private static GBGeolocManager mGeolocManagerInstance = null;
	
	public interface GBGeolocationUpdateListener  
	{
		void onGeolocSuccess(Location location);
		void onGeolocFailed();
	}

	/**
	 * True between a successful requestSingleUpdate and its success or failure callback. While it
	 * is set, new callers only join the pending list.
	 */
	private static boolean isLocalizing = false;
	
	private List <GBGeolocationUpdateListener> listPendingListeners = new ArrayList<GBGeolocManager.GBGeolocationUpdateListener>();

	private static Location mLastLocation = null;
	
	public static synchronized GBGeolocManager getInstance()
	{
		if (mGeolocManagerInstance == null)
			mGeolocManagerInstance = new GBGeolocManager();
		
		return mGeolocManagerInstance;
	}
	
	/**
	 * Constructeur de la classe
	 */
	private GBGeolocManager() 
	{
		// Seeds the last location from GPS, then network. Without permission it stays null.
		try{
		
			LocationManager pLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
				mLastLocation = pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(mLastLocation==null){
					GBLog.i(TAG,"trying last location by network");
					mLastLocation = pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
		
		}catch(SecurityException e)
		{
			GBLog.e(TAG,"Location permission not granted");
		}
	}  
	
	/** 
	 * Add the GBGeolocationUpdateListener extern module of the class
	 * @param listener GBGeolocationUpdateListener
	 */
	public void addPendingListener(GBGeolocationUpdateListener listener)
	{
		getListPendingListeners().add(listener);
	}
	
	private void callbackSuccess(Location location)
	{
		for(GBGeolocationUpdateListener pendingListener : getListPendingListeners())
		{
			if(pendingListener != null)
				pendingListener.onGeolocSuccess(location);
		}
		getListPendingListeners().clear();
	}
	private void callbackFailed()
	{
		for(GBGeolocationUpdateListener pendingListener : getListPendingListeners())
		{
			if(pendingListener != null)
				pendingListener.onGeolocFailed();
		}
		getListPendingListeners().clear();
	}
	
	/**
	 * update the position
	 * @param timeOut
	 * @param pGeolocListener
	 */
	@SuppressWarnings("MissingPermission")
	public void updateSinglePosition(final long timeOut, final GBGeolocationUpdateListener pGeolocListener)
	{
		// The listener is queued before posting, so if a request is already running it receives
		// that request's result.
		addPendingListener(pGeolocListener);
		Handler loc_handler = new Handler(Looper.getMainLooper());
		loc_handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				// A request is in progress; this listener waits in the pending list for its
				// outcome.
				if (isLocalizing)
					return;
				
				// une position de moins d'une minute est réutilisée directement
				if( mLastLocation != null && (System.currentTimeMillis() - mLastLocation.getTime()) < 60000L){
					// Every pending listener, including this one, is answered here and the list
					// is cleared.
					callbackSuccess(mLastLocation);
					return;
				}

				LocationManager pLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
				// Recherche du provider le plus cohérent d'après les critères défini juste avant
				String bestProvider = pLocationManager.getBestProvider(getCriteria(), true);
				GBLog.d(TAG, "best provider = " + bestProvider);
				
				
				try 
				{
					List<String> listProvider = pLocationManager.getProviders(true);
					
					// With no enabled provider, onLocationFailed still answers with a fix up to
					// ten minutes old if one exists.
					if(listProvider == null || listProvider.isEmpty())
					{
						onLocationFailed("No Provider");
						return;
					}

					if ((ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
							(ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
						onLocationFailed("not located");
						return;
					}

					try
					{
						/*si on ne la pas déjà, on récupérer la position présente*/

						if( mLastLocation == null)
							mLastLocation = pLocationManager.getLastKnownLocation(bestProvider);
					}
					catch(Exception e)
					{
						GBLog.e(TAG,e.getMessage(),e);
					}

					// A passive provider alone never triggers a fresh fix, so this is treated as a
					// failure.
					if(listProvider.size() == 1 && listProvider.get(0).contentEquals(LocationManager.PASSIVE_PROVIDER))
					{
						onLocationFailed("Passive Provider Only");
						return;
					}
					GBLog.d(TAG, "before single updtae call");
					TimeoutableLocationListener timeoutLocationListener = new TimeoutableLocationListener(pLocationManager, timeOut, GBGeolocManager.this); 
					
					pLocationManager.requestSingleUpdate(getCriteria(), timeoutLocationListener, null);
					GBLog.d(TAG, "after single updtae call");
					// Set only after the request was accepted; the exception path leaves it false,
					// so the next call can retry.
					isLocalizing = true;
				}
				catch (Exception e)
				{
					GBLog.e(TAG,"problem on lauching geoloc update: " + e.getMessage(),e);
					onLocationFailed("not located");
				}
			}
		});
	}
	
	private Criteria getCriteria()
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		return criteria;
	}
	
	/** Determines whether one Location reading is better than the current Location fix.
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one.
	 * @return boolean cela retour un boolean si la nouvelle localisation est meilleure que l’ancienne.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) 
	{
		if (currentBestLocation == null) 
		{
			// C’est la première localisation qu’il faut donc garder
			return true;
		}

		// Verification du délai
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// A fix 90 s newer is kept regardless of accuracy. One 30 s newer from the same provider
		// but 250 m less accurate is rejected, since the limit is 200.
		boolean isSignificantlyNewer = timeDelta > 60000L;
		boolean isSignificantlyOlder = timeDelta < -60000L;
		boolean isNewer = timeDelta > 0;

		// Si la localisation est plus récente d'1min à l’autre localisation. On le gard par défaut.
		if (isSignificantlyNewer) {
			return true;
		  
		} else if (isSignificantlyOlder) {
			// Si la localisation est plus ancienne d'1min. On suppose que c’est une mauvaise localisation
			return false;
		}

		// On vérifie la précision de la localisation
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
			
		// On vérifie le fournisseur de la localisation    
		String provider1 = location.getProvider();
		String provider2 = currentBestLocation.getProvider();		
		boolean isFromSameProvider = isSameProvider(provider1, provider2);

		// On détermine la meilleur localisation en fonction de l’exactitude et la source
		if (isMoreAccurate) 
		{
			return true;
		}
		else if (isNewer && !isLessAccurate) 
		{
			return true;
		} 
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
		{
			return true;  
		}
		return false;
	}
	
	public Location getLastLocation()
	{
		return mLastLocation;
	}
	
	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
		  return provider2 == null;
		}
		
		return provider1.equals(provider2);
	}
	
	
	@Override
	public void onLocationChanged(Location location) 
	{
		GBLog.d(TAG, "onLocationChanged");
		// Every pending listener gets the best known fix, then the list is cleared and
		// isLocalizing reset so a new request can start.
		if( isBetterLocation(location, mLastLocation))
		{
			mLastLocation = location;
		}
		if(mLastLocation!=null)
		{
			callbackSuccess(mLastLocation);
		}
		else{
			callbackFailed();
		}
		isLocalizing = false;
	}

	@Override
	public void onLocationFailed(String reason)
	{
		
		GBLog.w(TAG,"onLocationFailed because: "+reason);
		GBLog.d(TAG, "listener not null ");
		// en cas d'échec, une position de moins de dix minutes reste acceptable
		if(mLastLocation!=null && (System.currentTimeMillis() - mLastLocation.getTime()) <= 600000L )
		{
			callbackSuccess(mLastLocation);
		}
		else{
			callbackFailed();
			
		}
		isLocalizing = false;
	}
	
	public List<GBGeolocationUpdateListener> getListPendingListeners() 
	{
		// Recreated lazily, so callers never receive a null list.
		if(listPendingListeners == null)
			listPendingListeners = new ArrayList<GBGeolocManager.GBGeolocationUpdateListener>();
		return listPendingListeners;
	}

}
