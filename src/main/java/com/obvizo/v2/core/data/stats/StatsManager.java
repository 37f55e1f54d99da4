package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.commerce.models.GBOrder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to manage the stats parameters that has to
 * be send in the ping request and
 * the events that are send to external stats modules
 */
public class StatsManager implements TimeoutableLocationListener.GeolocationListener 
{
    private static String TAG = "StatsManager";
    
	private static StatsManager singleStatsManager;
	private static SharedPreferences mSharedPreferences;

	private static String mUdid;
	private static String mDeviceToken;
	private static String mBinaryVersion;
	private static String mJsonVersion;
	private static String mOsVersion;
	private static String mDeviceName;
	private static String mLanguage;
	private static String mCountry;
	private static String mCity;
	private static double mLat;
	private static double mLng;
	private static String mTimezone;
	
	private static int mNbPageViews;
	private static int mNbComments;
	private static int mNbSharings;
	private static int mNbSessions = 0;
	private static long mSessionTime;
	
	private static int mPingType;
	
	private static List<GBItemForStats> mItems = new ArrayList<GBItemForStats>();
	
	private static LocationManager mLocationManager;
	
	private static boolean mGotLocation, mGotToken, mGotFBSocialUser;
	private static GBSocialUser mFBSocialUser, mTWSocialUser;
	
	private boolean isTracking;
	private static long mLastBackgroundTimeInMs = 0;
	
	private static GregorianCalendar mSessionStartGregorianCalendar;
	
	private DiskCache statsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "stats");
	
	private static String mTrackRootPageViewed = "";

	/**
	 * Singleton constructor
	 */
	private StatsManager() {
		
	}	/**
	 * Singleton initializer
	 * @return the only one statsManager instance
	 */
	public static synchronized StatsManager getInstance() {
		if(singleStatsManager==null){
		    // The file name uses the same sandbox prefix as getDeviceUdid, so both read the same
		    // UDID.
		    mSharedPreferences =  GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
			
		    SharedPreferences.Editor edit = mSharedPreferences.edit();
		    // The UDID is created once and persists until the preferences are cleared. It is a
		    // SHA-1 of the device id, the SDK level, a random UUID and the time, so two installs
		    // on the same device get different values.
		    if(mSharedPreferences.getString("UDID", null) == null)
            {
                String string = Settings.Secure.getString(GBApplication.getAppContext().getContentResolver(), 
                        Settings.Secure.ANDROID_ID) + Build.VERSION.SDK_INT + UUID.randomUUID() + System.currentTimeMillis();
                String uuid = CryptoHelper.toSHA1(string);
                GBLog.important(TAG, "generated uuid = " +uuid);
                edit.putString("UDID", uuid);
            }
		    
			// This stays true until initStats clears it.
			edit.putBoolean("AppWasKilled", true);
			edit.commit();
			
			mNbSessions = mSharedPreferences.getInt("nbSessions",0);
			
			mGotLocation = false;
			mGotToken = false;
			mGotFBSocialUser = false;
			
			// The count read from preferences goes up by one for this launch. It is written back
			// by saveSessionValues.
			mNbSessions += 1;
			singleStatsManager = new StatsManager();
		}
		return singleStatsManager;
	}
	
	/**
	 * Store the social user of the given service (facebook or twitter)
	 */
	public static void setSocialUserWithServiceName(String servicetType, GBSocialUser socialUser)
	{
	    if(servicetType.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK))
	    {
	        mFBSocialUser = socialUser;
	    }
	    else if(servicetType.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER))
	    {
	        mTWSocialUser = socialUser;
	    }
	}
	
	public interface PingListener {
		void onPingSuccessful();
		void onPingFailed();
	}
	
    /**
     * called after successful ping
     */
    private static void initPingTypeAfterPingRequest()
    {
        // we can now set that ping is ok 
        getInstance().setPingType(0,false);
    }
    
    /******************************************************
    * Getters for Shared Preferences stored values
    ******************************************************/
    private static int getPreviousNBSessions(){
        return mSharedPreferences.getInt("nbSessions",0);
    }
    
    private static int getPreviousNBComments(){
        return mSharedPreferences.getInt("nbComments",0);
    }
    
    private static int getPreviousNBSharing(){
        return mSharedPreferences.getInt("nbSharings",0);
    }
    
    private static int getPreviousPageViews(){
        return mSharedPreferences.getInt("nbPageViews",0);
    }
    
    private static long getPreviousSessionTime(){
        return mSharedPreferences.getLong("sessionTime", 0);
    }

    /******************************************************
     * Methods to gather stats datas and send requests 
     ******************************************************/
	
	/**
	 * Launch a reverse geocoding request using the US locale
	 * to get city and country from latitude and longitude.
	 */
	private static void reverseGeocode() 
	{
		mCountry = "";
		mCity = "";

		// Coordinates of exactly 0,0 are how "no location" is marked here, so geocoding is skipped
		// and country and city are sent empty.
		if(mLng != 0 || mLat != 0)
		{
			Geocoder geocoder = new Geocoder(GBApplication.getAppContext(), Locale.US);
			try {
				List<Address> addresses = geocoder.getFromLocation(mLat, mLng, 1);
				// The Geocoder may return a locality or country code of null. The ping parameter
				// builder sends null values as empty strings.
				if(addresses.size()!=0){
					mCountry = addresses.get(0).getCountryCode();
					mCity = addresses.get(0).getLocality();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set information about the current device: 
	 * udid, deviceToken, binary version, json version, OS and model, language, timezone, pingType
	 */
	private static void setDeviceInfos()
	{	
	    // The preferences exist only after getInstance() has run. Without them, every device field
	    // keeps its previous value.
	    if(mSharedPreferences == null) 
        {
            return;
        }
	    setUdidAndDeviceToken();
	    
		PackageManager pkgMgr = GBApplication.getAppContext().getPackageManager();
		PackageInfo pkgInfo;
		try
        {
            pkgInfo = pkgMgr.getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
            mBinaryVersion = String.valueOf(pkgInfo.versionCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If the package lookup fails, "10" is sent as the binary version.
            mBinaryVersion = "10";
        }
		
		mJsonVersion = String.valueOf(DataManager.instance().getSettingsTimestamp());
		mOsVersion = Build.VERSION.RELEASE;
		mDeviceName = Build.MODEL;
		mLanguage = Locale.getDefault().getLanguage();
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// The pattern "Z" gives the RFC 822 offset, for example "+0200". The US locale keeps the
		// digits ASCII.
		SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
		mTimezone = sdf.format(cal.getTime());
		
		mPingType = mSharedPreferences.getInt("pingType", 0);

	}
	
	/**
	 * Do Stats Ping request sending device informations to Stats Server
	 * This method is called when our data are OK: had location update, device token...
	 */
	public static void doStatsPing() {
        
        if(GBApplication.isSandboxApp())
		{
			return;
		}
		
		 //launching stats and push events asynctask
        StatsManagerPingAsyncTask task = new StatsManagerPingAsyncTask(new PingListener() {
			
			@Override
			public void onPingSuccessful() {
			    GBLog.important(TAG, "pingSuccessful");
				//initializing values
                // we can init the header params
	            StatsManager.getInstance().initAfterSendingRequest();
			}
			
			@Override
			public void onPingFailed() {
                GBLog.important(TAG, "ping Failed");
				// we do keep the token and location
                StatsManager.mGotLocation = false;
                StatsManager.mGotToken = false;
			}
		});
        task.execute();
    }
	
	public static Map<String, String> getTokenUpdateParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		
		setUdidAndDeviceToken();
		params.put("webzine_id", CommonConstants.APP_ID);
		params.put("udid", mUdid);
		params.put("token", mDeviceToken);
		if (GBAppUser.instance().isValidClassicUser())
        {
            params.put("user_id", GBAppUser.instance().getUserId());
        }
        else 
        {
            // Without a valid classic user, the literal string "null" is sent.
            params.put("user_id", "null");
        }
		
		return params;
	}
	
	private static class PushTokenUserV1UpdateTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			HttpResult result = GBNetworkManager.instance().post("https://api.appmaker.example/statsapi/update_token/", getTokenUpdateParams());
			
			if (!result.is2XX())
			{
				GBLog.w(TAG, "Token update to API has failed.");
				return null;
			}
			
			try 
			{
				JSONObject jsonResponse = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				if (jsonResponse.optString("stat").contentEquals("ok"))
				{
					GBLog.d(TAG, "The push token has been sent to API.");
				}
				else
				{
					GBLog.w(TAG, "Token update to API has failed.");
				}
			} 
			catch (JSONException e)
			{
				GBLog.w(TAG, "Token update to API has failed.");
			}
			
			return null;
		}
		
	}
	
	public static Map<String, String> getHttpParamsObviZoPing()
	{
		//Initialize params
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("api_key", getWmApiKey());
		params.put("api_sig", getApiSigWithMethodName("obvizo.ping"));
		params.put("format", "json");
		params.put("method", "obvizo.ping");
		params.put("webzine_id", CommonConstants.APP_ID);
		params.put("udid", mUdid);
		params.put("token", mDeviceToken);
		params.put("platform", "android");
		params.put("binary_version", mBinaryVersion);
		params.put("json_version", mJsonVersion);
		
		if (isFromStore())
        {
            params.put("fromStore", "1");
        }
        else
        {
            params.put("fromStore", "0");
        }
		
		params.put("os_version", mOsVersion);
		params.put("device_name", mDeviceName);
		params.put("language",mLanguage);
		params.put("country",mCountry);
		params.put("city",mCity);

		// Coordinates are left out when the location is the 0,0 "no location" marker.
		if (mLng != 0 || mLat != 0)
		{
			params.put("lat", String.valueOf(mLat));
			params.put("lng", String.valueOf(mLng));
		}
		
		params.put("timezone",mTimezone);
		params.put("ping_type", String.valueOf(mPingType));
		
        params.put("tablet", "0");
		
		if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3())
		{
			params.put("user_id", GBAppUser.instance().getUserId());
		}
		
		params.put("events", createEventsObject());
		
		try
        {

            if( !params.isEmpty() ) {
                
                StringBuilder paramsString = new StringBuilder( );
                //Concatenate the parameters to do the request
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, String> param = it.next();
                
                    // Null values are logged as empty. This loop only builds the log line, and the
                    // map that is returned is not changed by it.
                    String value = param.getValue() != null ? param.getValue() : ""; 
                    value = URLEncoder.encode(value,"UTF-8");
                    // the api signature is a credential and stays out of the logs
                    if ("api_sig".equals(param.getKey()))
                    {
                        value = "***";
                    }
                    paramsString.append(param.getKey()).append( '=' ).append(  value );
                    if(it.hasNext())
                    {
                        paramsString.append('&');
                    }
                }
                
                GBLog.bigStringImportant(TAG, paramsString);
            }    
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "problem on loggin ping params");
        }
		
		return params;
	}
	
    /**
     * Create the "events" object containing the various events
     * @return the events object as a json string, each basic event value wrapped in an array
     */
    private static String createEventsObject() 
    {   
        ObjectNode data = (new ObjectMapper()).createObjectNode();
        
        // Basic
        int nbLaunch = getPreviousNBSessions();
        // No stored launch count yet means this is the first session. Counting it as 1 also keeps
        // the session_time division below from dividing by zero.
        if(nbLaunch==0){
            nbLaunch = 1;
        }
        data.set( "nb_launchs" , getSimpleInformationValueFormatted( String.valueOf(nbLaunch) ) );
        data.set( "page_views" , getSimpleInformationValueFormatted( String.valueOf(getPreviousPageViews()) ) );
        // Average session length in whole seconds: total stored milliseconds divided by launch
        // count, then by 1000. With 600000 ms over 3 launches this gives 200000 ms per launch,
        // sent as "200". Integer division truncates the result.
        data.set( "session_time" , getSimpleInformationValueFormatted( String.valueOf(getPreviousSessionTime()/nbLaunch/1000) ) ); //in seconds
        data.set( "nb_comments" , getSimpleInformationValueFormatted( String.valueOf(getPreviousNBComments()) ) );
        data.set( "sharings" , getSimpleInformationValueFormatted( String.valueOf(getPreviousNBSharing()) ) );
        
        // Page views
        if( !mItems.isEmpty() ) {
            ArrayNode nodesPageView = JsonNodeFactory.instance.arrayNode();
            for(int i = 0; i < mItems.size(); i++) {
                nodesPageView.add(createPageViewItem( mItems.get(i) ));
            }
            data.set( "page_view" , nodesPageView);
        }
        
        return data.toString();
    }
	
	/**
     * Create a page view event
     * @return the page view event json node
     */
    private static JsonNode createPageViewItem(GBItemForStats item) {
        ObjectNode data = (new ObjectMapper()).createObjectNode();
        data.put( "item_id" , item.getGBItemId() );
        data.put( "section_id" , item.getItemSectionId() );
        data.put( "titre" , item.getGBItemTitle() );
        data.put( "url" , item.getGBItemUrl() );
        data.put( "thumb_url" , item.getGBItemThumbUrl() );
        data.put( "date" , item.getGBItemDate() );
        data.put( "nb_vues" , item.getItemNbViews() );
        data.put( "nb_sharings" , item.getItemNbSharings() );
        data.put( "nb_favoris" , item.getItemNbFavorites() );
        data.put( "nb_comments" , item.getItemNbComments() );
        return data;
    }
    
    /**
     * Used to fill a key with value more easily.
     * Some keys need to be wrapped in a "value" key.
     * Also wraps the value in an JsonArray.
     * 
     * @param value the corresponding value
     * @return an JsonArray containing a wrapped object containing the key with a "value" and the corresponding value 
     */
    private static ArrayNode getSimpleInformationValueFormatted(final String value)
    {   
        ObjectNode wrappedObjectValue = JsonNodeFactory.instance.objectNode()
                .put("value", value);
        return JsonNodeFactory.instance.arrayNode().add( wrappedObjectValue );
    }
	
	/**
	 * Methods to check that we already downloaded the app manual or with store/market 
	 */
	private static boolean isFromStore(){
	    
	    //isValid if it already downloaded from the store
        final Context ctx = GBApplication.getAppContext();
        final String packageName = ctx.getPackageName();
        final PackageManager packageManager = ctx.getPackageManager();
        final String installerPackageName = packageManager.getInstallerPackageName(packageName);
        if(installerPackageName!=null){
            if(installerPackageName.contains("com.android.vending")){
                GBLog.important("FROMSTORE", "true");
                return true;
            }
        }
        
        GBLog.important("FROMSTORE", "false");
        return false;
	}
	
	/**
	 * Compute the Api Signature to authenticate the request
	 * 
	 * @param methodName the name of the API method we are calling
	 */
	private static String getApiSigWithMethodName(String methodName) {
		// The signature is the lowercase MD5 of the secret, then the API key, then the method
		// name, joined together.
		return CryptoHelper.md5(getWmApiSecret()
								+ getWmApiKey()
								+ methodName).toLowerCase();
	}
	
	/**
	 * Simple getter for the API Key
	 * @return the API Key
	 */
	private static String getWmApiKey() {
        return GBApplication.getApiKey();
	}
	
	/**
	 * Simple getter for the API Secret
	 * @return the API Secret
	 */
	private static String getWmApiSecret() {
	    return GBApplication.getApiSecretKey();
	}
	
	/**
     * Analyzes the response from the ObviZo Api ping request. 
     */
    private static boolean getResponseStatusBoolean(String response){
        boolean status = false;
        
        if((response != null)) {
            
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = mapper.getFactory();
            JsonNode json;
            try {
                json = mapper.readTree(factory.createJsonParser(response));           
                
                if(json.has("stat")){
                    
                    status = true;
                    // A "stat" of "fail" is the only failure value. Any other "stat" counts as
                    // success, and a response without "stat" counts as failure.
                    if(json.get("stat").textValue().contentEquals("fail")){
                        status = false;
                    }
                }
                
                // The ping type goes back to 0 only when the answer is a success and its
                // "pingType" is "ok". Otherwise type 1 or 2 is sent again on the next ping.
                if(status && json.has("pingType"))
                {
                    if(json.get("pingType").textValue().contentEquals("ok"))
                    {
                        initPingTypeAfterPingRequest();
                    }
                }
     
        
            } catch (JsonParseException e) {
                e.printStackTrace();
                status = true;
            } catch (IOException e) {
                e.printStackTrace();
                status = true;
            }

            
        }
        else{
            status = false;
        }
        
        
        return status;
    }
	
	/******************************************************
	 * Methods to get stored device infos in Shared Preferences 
	 ******************************************************/
	
	private static void setUdidAndDeviceToken(){
	    if (mSharedPreferences!=null) {
            mDeviceToken = mSharedPreferences.getString("deviceToken","");
            mUdid = mSharedPreferences.getString("UDID", null);
        }
        
	}
	
	public static String getDeviceUdid()
    {
        SharedPreferences sharedPreferences = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return  sharedPreferences.getString("UDID", null);
    }

	public ICommerceStatsInterface getCommerceStatsManager()
    {
		ICommerceStatsInterface commerceStatsManager = null;
		
		if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
			commerceStatsManager = ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).getCommerceStatsManager();
		}
		
		return commerceStatsManager;
	}
	
	/******************************************************
	 * Methods to call to send infos from activities
	 ******************************************************/
	
	/**
	 * setter used to update the mGotLocation boolean
	 * @param aGotLocation -> true if the location is found
	 */
	public void setGotLocation(boolean aGotLocation)
	{
	    GBLog.important(TAG, "gotLocation" + aGotLocation);
		mGotLocation = aGotLocation;
	}
	
	/**
	 * Method called to notify the manager that push token is available in the shared preferences 
	 */
	public void setGotPushToken(boolean tokenSet)
	{
	    GBLog.important(TAG, " got device token for push " + tokenSet);
        mGotToken = tokenSet;
	}
	
	/**
	 * Method called to notify the manager that facebook social user is available and can be sent to stats server
	 */
	public void setGotFbSocialUser(boolean socialUser)
	{
	    mGotFBSocialUser = socialUser;
	}

	/**
	 * Method called when we sent the request
	 */
	public void initAfterSendingRequest(){
		//avec les nbr et le timer, on compte à partir de zero (ui coherence)
		mUdid = null;
		mDeviceToken = null;
		mBinaryVersion = null;
		mJsonVersion = null;
		mOsVersion = null;
		mDeviceName = null;
		mLanguage = null;
		mCountry = null;
		mCity = null;
		mLat = 0D;
		mLng = 0D;
		mTimezone = null;
		
		mNbComments = 0;
		mNbSharings = 0;
		// Page views counted after the ping's snapshot are kept. For example, if 12 are in memory
		// and 10 were stored and sent, 2 carry over to the next period. The floor of 0 covers a
		// stored count that is higher than the in-memory one.
		mNbPageViews = Math.max(0, mNbPageViews-getPreviousPageViews()); //Zero si null tout est pris depuis pagviews encore en cache
		if (mSessionStartGregorianCalendar == null)
        {
            mSessionStartGregorianCalendar = new GregorianCalendar();
        }
        // The session clock restarts at the ping. Only time since the current session began is
        // kept, because earlier time was already sent. When no session is running, the calendar
        // created just above makes this close to 0.
        mSessionTime = System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis(); //Zero si null, tout est pris depuis sessiontime encore en cache
		// The next period starts with the current session counted as one launch, and
		// saveSessionValues writes that 1 to "nbSessions".
		mNbSessions = 1; //reset a 1
		
		mItems.clear();
		
		mGotLocation = false;
		mGotToken = false;
		
		// Saving here overwrites the stored counters with the reset values. Without it, the next
		// ping would send the same totals again.
		saveSessionValues();
		
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putLong("lastPingRequestDate", System.currentTimeMillis());
		edit.commit();	
		
		GBLog.d(TAG, "init after request OK");
	}

	/**
	 * Initialize parameters and call getLocation method if a ping is due
	 */
	public void startTracking(){
		isTracking = true;
		if(mLastBackgroundTimeInMs != 0)
		{
			// A return to the foreground counts as a new session only after more than 10 s in the
			// background. Shorter gaps continue the same session.
			if((System.currentTimeMillis() - mLastBackgroundTimeInMs) > 10000)
			{
				mNbSessions += 1;
			}
		}
		// Counters are reloaded from preferences before the ping check, so a ping started here
		// sees the persisted totals.
		getDefaultValuesFromLastSession();
		checkIfWeCanSendPingAfterBackgroundReturnAndDoIt();
		
		// initialize sessionStartTimer
		mSessionStartGregorianCalendar = new GregorianCalendar();
		mSessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());
		
		GBLog.d(TAG, "is now tracking");
	}

	/**
	 * Called when the user stop tracking
	 */
	public void stopTracking(){
		isTracking = false;
	    
	    // compute session time if the session started
        if(mSessionStartGregorianCalendar != null)
        {
            // Foreground time is added up across sessions until the next ping. A null start means
            // the session time was already counted, so it is not added twice.
            mSessionTime += (System.currentTimeMillis() - mSessionStartGregorianCalendar.getTimeInMillis());
        }
        mSessionStartGregorianCalendar = null;
	    
		saveSessionValues();
		
		// Save time if sessions is interrupted in background to check if its time to send a ping again
		mLastBackgroundTimeInMs = System.currentTimeMillis();
		
		GBLog.d(TAG, "sessionTime " + String.valueOf(mSessionTime));
		GBLog.d(TAG, "not tracking anymore");
	}
	
	public static class SharedStatsItem
	{
	    public String contentType;
	    public String itemId;
	    public String itemName;
	    public String sectionId;
	    public String method;
	}

	/**
	 * Track a sharing event by adding the number of sharing and sending an event to the external stats for sharing
	 */
	private void trackSharing(SharedStatsItem item)
	{
		mNbSharings += 1;
		
		//get the external stats manager
		IExternalStatsModuleInterface externalStatsManager = null;
		if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
			externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
			externalStatsManager.trackSharingExternalStats(item);
		}
		
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
	}

	/**
	 * Add one to the number of comments between two ping requests
	 * @param title the title of the VDP where the comment was made
	 */
	public void trackComments(String title){
		mNbComments += 1;

		trackEvent("item", "Commented", title);
		
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
	}

	/**
	 * initialize the active external Stats modules
	 */
	private void initTrackers(){
		//get the external stats manager
		if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
			IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
			externalStatsManager.initExternalProviders();
		}
	}

	/**
	 * Start tracking the current activity for external stats
	 *
	 * @param context the current context
	 */
	public void startTrackingExternStats(Activity context){

		//get the external stats manager
		if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
			IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
			externalStatsManager.startTrackingExternalStats(context);
		}
	}

	/**
	 * Track the current view for external stats
	 * @param paramsName the section title
	 */
	public void trackPageView(String paramsName){
        
        this.trackPageView(paramsName, null);
	}
	
	/**
     * Track the current view for external stats
     * @param sectionId the section id
     */
    public void trackPageViewForSectionId(String sectionId){     
        this.trackPageView(com.obvizo.v2.data.Settings.getGbsettingsSectionsTitle(sectionId), null);
    }
	
	/**
     * Track the current view for external stats for custom dimensions
     * @param paramsName the section title
     * @param paramsValue the section id
     */
    public void trackPageView(String paramsName, String paramsValue){
        mNbPageViews += 1;
        
        // For "Section", the name is replaced by the title of the root's first section. A repeat
        // of the same root view is not sent to external stats, but it is still counted in
        // mNbPageViews.
        if(paramsName != null && paramsName.equals("Section"))
        {
            paramsName = com.obvizo.v2.data.Settings.getGbsettingsSectionsTitle(BrowsingSettings.getRootFirstSectionSectionId());
            
            if(mTrackRootPageViewed.equals(paramsName))
            {
                return;
            }
        }
        
        mTrackRootPageViewed = paramsName != null ? paramsName : "";
        
        //get the external stats manager
        if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
            IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
            externalStatsManager.trackPageView(paramsName,paramsValue);
        }
    }

    /**
	 * Track a custom event
	 * @param keysAndValues the {@link HashMap} containing the couples "key":"value" for the parameters 
	 * of the event to be send to external stats
	 */
	public void trackEventCustomParams(String name, HashMap<String, String> keysAndValues)
	{ 
        
        //get the external stats manager
        if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) 
        {
            IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
            externalStatsManager.trackEventWithCustomParams(name, keysAndValues);

        }
    }
	
	/**
	 * Track an event
	 * @param category the category of the event to be send to external stats
	 * @param action the action of the event to be send to external stats
	 * @param label the label of the event to be send to external stats
	 */
	public void trackEvent(String category, String action, String label){
        
        //get the external stats manager
        if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
            IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
            externalStatsManager.trackEventExternalStats(category, action, label);
        }
    }
	
	/**
	 * Track a location event for Location modules
	 * @param location the current location
	 */
	private void trackLocation(Location location){
        
        //get the external stats manager
        if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
            IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
            externalStatsManager.trackLocation(location);
        }
    }

	/**
	 * Stop Tracking the current activity
	 *
	 * @param context the current context
	 */
	public void stopTrackingExternStats(Activity context){

		//get the external stats manager
		if( ExternalStatsModuleManager.INSTANCE.isModuleActivated() ) {
			IExternalStatsModuleInterface externalStatsManager = (IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
			externalStatsManager.stopTrackingExternalStats(context);
		}
	}


	/******************************************************
	 * Methods to get and save infos with Shared Preferences
	 ******************************************************/
	/**
	 * get the values from the Shared Preferences.
	 * These values are counter stored between ping requests
	 */
	private void getDefaultValuesFromLastSession(){
		
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean("isTracking", true);
		edit.commit();
		
		mNbComments = mSharedPreferences.getInt("nbComments",0);
		mNbSharings = mSharedPreferences.getInt("nbSharings",0);
		mNbPageViews = mSharedPreferences.getInt("nbPageViews",0);
		mSessionTime = mSharedPreferences.getLong("sessionTime",0);
		mItems = extractGBItemsFromCache();
		
		GBLog.d(TAG, "preferences extracted");
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
		GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
		GBLog.d(TAG, "sessionTime: " + String.valueOf(mSessionTime));
	}
	
	/**
	 * Set the values from counters into the Shared Preferences
	 * This way, we don't lose data and we can get them if total kill and reopening
	 */
	private void saveSessionValues()
	{
		
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		
		edit.putBoolean("isTracking", false);
		edit.putInt("nbComments",mNbComments);
		edit.putInt("nbPageViews",mNbPageViews);
		edit.putInt("nbSharings",mNbSharings);
		edit.putLong("sessionTime",mSessionTime);
		edit.putInt("nbSessions",mNbSessions);
		edit.commit();
		
		writeStatsGBitemsToCache();

		GBLog.d(TAG, "preferences saved");
		GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
		GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
		GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
		GBLog.d(TAG, "nbSessions: " + String.valueOf(mNbSessions));
	}
	
	/**
	 * Check if we can sent another ping request.
	 * We have to send the ping maximum 1 in a day
	 * So we check the last ping request date and if the last one is older than one day,
	 * we make a new request.
	 */
	private void checkIfWeCanSendPingAfterBackgroundReturnAndDoIt()
	{
		// if there is no last ping date we store the current time
		if(mSharedPreferences.contains("lastPingRequestDate") == false)
		{
			// add the actual time as the last ping date
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// The first run only records the current time, so a ping from this path is never sent
			// until a full day has passed. initStats starts its own location step.
			editor.putLong("lastPingRequestDate", System.currentTimeMillis());
			editor.commit();
		}
		
		// get last ping date and compare to actual time and send ping if the difference is bigger than one day
		else 
		{
			long lastRequestSECONDS = mSharedPreferences.getLong("lastPingRequestDate", 0);
			long nowTimeSECONDS = System.currentTimeMillis();
			GBLog.d(TAG, "time for between now and last request" + String.valueOf((nowTimeSECONDS - lastRequestSECONDS)));
			
			//if the last request is older than one day, make the ping request
			if( (nowTimeSECONDS - lastRequestSECONDS) > (24*60*60*1000))
			{
				// the ping waits for the push token as at a start
				initPush(GBApplication.getAppContext());
				getLocation();
			}
		}
	}

	/**
	 * Get session infos from the cache impacted
	 * @return the GBItems validated by the user
	 */
	private List<GBItemForStats> extractGBItemsFromCache(){
        @SuppressWarnings("unchecked")
		List<GBItemForStats> gbItems = (List<GBItemForStats>) statsCache.getObject("cachedStatsItems");
        // A missing cache entry gives an empty list, so mItems is never null after loading.
        if( gbItems == null) {
        	gbItems = new ArrayList<GBItemForStats>();
        }
        return gbItems;
    }

	/**
	 * Write in the cache the GBitems to send with next ping
	 */
    private void writeStatsGBitemsToCache(){    
        // GBItems   
        if(mItems!=null){
            // This keeps the page-view items across a process kill. They are reloaded by
            // extractGBItemsFromCache when tracking starts.
            statsCache.saveObject(mItems, "cachedStatsItems");
        }else{
            statsCache.saveObject(new ArrayList<GBItemForStats>(), "cachedStatsItems");
        }
    }
	
	/******************************************************
	 * Methods to get the Location 
	 ******************************************************/
	
	/**
	 * This method gets the locations of the user.
	 * It retrieves the longitude and latitude from the GPS or from the Network services.
	 * The reverse geocoding is executed later in the doStatsPing method
	 */
	private void getLocation(){
	    // Check if the location module is activated
	    if(!GBGeolocModuleManager.getInstance().isModuleActivated())
	    {
	        locationFailed();
	        return;
	    }
	    
	    if(!GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted())
	    {
	        locationFailed();
	        return;
	    }
	    
		//geoloc
		mLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOrNetworkAvailable = false;
		try{
			// Both providers share one listener with a 10000 ms timeout. The first good fix, or
			// the timeout reported through onLocationFailed, completes the location step.
			TimeoutableLocationListener locListener = new TimeoutableLocationListener(mLocationManager, 10000L, this);

			if( mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, locListener);
				GBLog.i(TAG, "GPS Provider OK");
				gpsOrNetworkAvailable=true;
			}
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, locListener);
				GBLog.i(TAG, "Network Provider OK");
				gpsOrNetworkAvailable=true;
			}

			if(!gpsOrNetworkAvailable){
				GBLog.important(TAG, "not located: no provider available");
				locationFailed();
			}

		}
		catch (Exception e) {
			GBLog.i(TAG, "not located");

			locationFailed();
		}
	}
	
	public boolean getIfStatManagerIsTracking(){
	    return isTracking;
	}
	
	@Override
	public void onLocationFailed(String provider)
	{
		GBLog.important(TAG, "not located : time out");
	    locationFailed();
	}

	@Override
	public void onLocationChanged(Location location) {
		GBLog.important(TAG, "Location changed");
		// Fixes with an accuracy of 5000 m or worse are ignored, and so are fixes that report 0
		// (no accuracy). The listener's timeout then decides whether the location fails.
		if((location.getAccuracy() < 5000) && (location.getAccuracy() != 0)) {
			mLat = location.getLatitude();
			mLng = location.getLongitude();
			GBLog.important(TAG, "Accuracy of position ok");
			trackLocation( location );
			setGotLocation(true);
			checkIfTokenAndLocationAreReadyForPing();
		}
	}
	
	/**
     * Called when a location update failed or returned no result
     * It sets the location to 0, 0 and marks the location as received
     * To complete the Location functions on stats
     */
    private void locationFailed()
    {
        GBLog.important(TAG, "location failed");
        
        mLat = 0;
        mLng = 0;
        // A failed location still counts as received, with coordinates 0,0. This keeps a missing
        // location from holding back the ping, which still waits for the push token.
        setGotLocation(true);
        checkIfTokenAndLocationAreReadyForPing();
    }

	/******************************************************
	 * Methods to manage the ping type 
	 ******************************************************/
	
	/**
	 * Set and store the new ping type
	 * @param pingType the type of ping to be send ( 0 -> normal ping, 
	 * 1 -> first ping, 2 -> app updated )
	 */
	private void setPingType(int pingType, boolean setAppVersion)
	{
		mPingType = pingType;
		
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("pingType", mPingType);
		
		if (setAppVersion)
		{
			// This stores the current version code, which isAppUpgrade later compares with, not
			// the flag.
			edit.putInt("AppVersionCode", setAppVersion());
		}
		
		edit.commit();
		GBLog.important(TAG, "pingType = " + String.valueOf(pingType));
	}
	
	/**
	 * Get the current App version code
	 */
	private int setAppVersion() 
	{
		PackageManager pkgMgr = GBApplication.getAppContext().getPackageManager();
		PackageInfo pkgInfo;
		int version = 0;
		
		try
		{
			pkgInfo = pkgMgr.getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
			version = pkgInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		GBLog.d(TAG, "AppVersionCode = " + String.valueOf(version));
		return version;
	}
	
	
	
	/******************************************************
	 * Methods to check and add items
	 ******************************************************/
	
	public void checkListAndAddItemForStats(final GBItem aItem, String aItemSectionTitle, String aItemSectionId)
    {
        GBItemForStats returnItem = getItemIfItAlreadyExistInStatItemsList(aItem, aItemSectionId);
        if (returnItem == null)
        {
            mItems.add(new GBItemForStats(aItem, aItemSectionId, aItemSectionTitle));
        }
        else
        {
            returnItem.addItemNbViews();
            // The entry was removed by the lookup and goes back at the end of the list, so the
            // list order follows the most recent activity.
            mItems.add(returnItem);
        }
        
        getInstance().trackEvent("item_detail_view", "Did Appear", aItem.getTitle());
    }

	public void trackItemShared(SharedStatsItem item)
    {
        trackSharing(item);
        GBItemForStats returnItem = getItemIfItAlreadyExistInStatItemsList(item.itemId, item.sectionId);
        if (returnItem != null)
        {
            returnItem.addItemNbSharings();
            // An item is only updated if it was already viewed in this period. A share of an item
            // that is not in the list adds no page_view entry.
            mItems.add(returnItem);
        }
    }
	
    public void trackItemCommented(String aItemId, String aItemSectionId, String aTitle)
    {
        trackComments(aTitle);
        GBItemForStats returnItem = getItemIfItAlreadyExistInStatItemsList(aItemId, aItemSectionId);
        if (returnItem != null)
        {
            returnItem.addItemNbComments();
            mItems.add(returnItem);
        }
    }
    
    public void trackItemFavorite(GBItem aFavoritedItem, String aItemSectionId, String aItemSectionTitle)
    {
        GBItemForStats returnItem = getItemIfItAlreadyExistInStatItemsList(aFavoritedItem, aItemSectionId);
        if (returnItem != null)
        {
            returnItem.addItemNbFavorites();
            mItems.add(returnItem);
        }
        else
        {
            // A favorite of an item not yet in the list creates an entry, unlike shares and
            // comments.
            returnItem = new GBItemForStats(aFavoritedItem, aItemSectionId, aItemSectionTitle);
            returnItem.addItemNbFavorites();
            mItems.add(returnItem);
        }
    }

	/**
	 * Check if the GBItem is already in the list of stats items, if so,
	 * remove it from the list and return it.
	 * @param aItem the item that needs to be checked in the current list.
	 * @return the found stats item or null
	 */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(final GBItem aItem, String aItemSectionId)
    {
        GBLog.v(TAG, "checkItem");
        
        GBItemForStats returnItem = null;
        
        if(mItems.size()==0)
        {
            return returnItem;
        }
        
        boolean search = true;
        for (int i = 0; i < mItems.size() && search; i++)
        {
            GBItemForStats titem = mItems.get(i);
            if (titem.getGBItemId().contentEquals(aItem.getId()) && titem.getItemSectionId().contentEquals(aItemSectionId))
            {
                // The matched entry is taken out of the list. Every caller that finds an entry
                // adds it back after updating it, so each item and section pair appears only once.
                // Removing inside the loop is fine because the search stops right after.
                mItems.remove(i);
                returnItem = titem;
                search = false;
            }
        }
        
        return returnItem;
    }
    
    /**
     * Check if the item with the given id is already in the list of stats items, if so,
     * remove it from the list and return it.
     * @param aItemId the id of the item that needs to be checked in the current list.
     * @return the found stats item or null
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(String aItemId, String aItemSectionId)
    {
        GBLog.v(TAG, "checkItem");
        
        GBItemForStats returnItem = null;
        
        if(mItems.size()==0)
        {
            return returnItem;
        }
        
        boolean search = true;
        for (int i = 0; i < mItems.size() && search; i++)
        {
            GBItemForStats titem = mItems.get(i);
            if (titem.getGBItemId().contentEquals(aItemId) && titem.getItemSectionId().contentEquals(aItemSectionId))
            {
                mItems.remove(i);
                returnItem = titem;
                search = false;
            }
        }
        
        return returnItem;
    }
	
	/******************************************************
	 * Methods used when activity is launched for the first time
	 ******************************************************/
	
	/**
	 * Method that checks if both location and push token are found, then dispatch ping request
	 */
	private void checkIfTokenAndLocationAreReadyForPing()
	{
		if (mGotLocation && mGotToken)
        {
            // Both flags are cleared before pinging, so a later location or token callback cannot
            // start a second ping for the same cycle.
            mGotLocation = false;
            mGotToken = false;
            doStatsPing();
		}
	}
	
	/**
	 * Initialize the stats manager with the current context
	 * before using a tracking or a ping method
	 */
	public void initStats(Context context){
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putBoolean("AppWasKilled", false);
		edit.commit();
		initTrackers();
		
		initPush(context);
		
		initPingTypeForStats(context);
		
		getLocation();
	}
	
	private void initPingTypeForStats(Context context)
	{
		// No stored ping type means the first run: type 1 (first ping), and the current version
		// code is recorded.
		if (!mSharedPreferences.contains("pingType"))
		{
			getInstance().setPingType(1, true);
		}
		else if (mSharedPreferences.getInt("pingType", 1) == 0)
		{
			// A version code higher than the stored "AppVersionCode" turns the next ping into type
			// 2 (app updated). The new version is then stored, so the upgrade is reported only
			// once.
			if(isAppUpgrade(context))
			{
				getInstance().setPingType(2, true);
			}
			
			else
			{
				getInstance().setPingType(0, false);
			}
		}
		
		
	}
	
	private boolean isAppUpgrade(Context context) 
	{
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo pkgInfo;
		int versionCode = 0;
		
		try
		{
			pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
			versionCode = pkgInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// If the package lookup fails, versionCode stays 0, and this can never be true for a
		// stored code of 0 or more.
		return mSharedPreferences.getInt("AppVersionCode", 0) < versionCode ? true : false;
	}
	
	private void initPush(Context context)
	{
		// In the sandbox, or after an unregistration, an empty token is used, so the ping does not
		// wait on push registration.
		if(GBApplication.isSandboxApp() || mSharedPreferences.getBoolean("deviceUnregistered", false))
		{
			mDeviceToken = "";
			setGotPushToken(true);
			return;
		}
		
		// A token that is already stored is reused unless the app was upgraded. An upgrade forces
		// a new registration.
		boolean serverSideRegistration = Utils.isStringValid(mSharedPreferences.getString("deviceToken", "")) && !isAppUpgrade(context);
		
		if(serverSideRegistration)
		{
			GBLog.d(TAG, "PUSH: no registration");
			setGotPushToken(true);
		}
		else
		{
			setGotPushToken(false);
			
			getInstance().registerDeviceForPush(true);
		}
	}
	
	public void registerDeviceForPush(boolean serverSideRegistration)
	{
        try
        {
            GBLog.important(TAG, "PUSH: registering");
            GBApplication.getAppContext().startService(new Intent( GBApplication.getAppContext(),  FCMRegistrationService.class).putExtra("register", true).putExtra("pingServer", serverSideRegistration).putExtra("offline", false) );
        }
        catch (Exception e) 
        {                      
            GBLog.e(TAG, e.getMessage(), e);         
        }
	}
	
    public void unregisterDeviceForPush()
    {
        try
        {
            GBLog.important(TAG, "PUSH: unregistering");
            GBApplication.getAppContext().startService(new Intent( GBApplication.getAppContext(),  FCMRegistrationService.class).putExtra("register", false).putExtra("offline", false) );
        }
        catch (Exception e) 
        {                      
            GBLog.e(TAG, e.getMessage(), e);        
        }
    }
	
	
	public void setDeviceToken(String aToken) {
	    mDeviceToken = aToken;
	    setGotPushToken(true);
	    
        GBLog.important(TAG, "device token for push: " +  mDeviceToken);
        
	    checkIfTokenAndLocationAreReadyForPing();
	}
	
	public long getLastBackgroundTimeInMs()
	{
	    return mLastBackgroundTimeInMs;
	}
	
	public static void updateUserV1PushToken()
	{
		if(GBApplication.isSandboxApp())
		{
			return;
		}
		
		new PushTokenUserV1UpdateTask().execute();
	}
	
	public static class StatsManagerPingAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		private PingListener listener = null;
		
		public StatsManagerPingAsyncTask(PingListener aListener) {
			listener = aListener;
		}
        
        @Override
        protected void onPreExecute() {
            
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            // if will parse the received String
            boolean pingStatus = false;
            GBLog.important(TAG, "stats process begins");
            
            //Set Infos
            setDeviceInfos();
            //Reverse geocode
            reverseGeocode();
            
            try
            {
                HttpResult result = GBNetworkManager.instance().post( "https://api.appmaker.example/statsapi/stats/v2/", getHttpParamsObviZoPing() );
                
                if(result.is2XX()){
                    
                    // getting string
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
                    // Only the first line of the body is parsed.
                    String baseString = reader.readLine();
                    reader.close();
                    GBLog.important(TAG, "String received : " + baseString);
                    
                    pingStatus = StatsManager.getResponseStatusBoolean(baseString);
                }
                else {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    pingStatus = false;
                }
                
            }
            catch (Exception e1)
            {
                // After an exception, pingStatus is still false, so the listener reports a
                // failure.
                e1.printStackTrace();
            }
            
            return pingStatus;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            GBLog.i(TAG, "PING onPostExecute result: " + result); 
            if(listener != null)
            {
            	if(result)
                {
                    listener.onPingSuccessful();
                }
                else
                {
                    listener.onPingFailed();
                }
            }
        }
    } 
	
	/**
	 * @class OrderStatsInfos
	 *
	 * This class helps the passing of the informations about the purchasing order
	 * to the different modules for statistics, so they can register the event of
	 * receiving an order
	 */
	public static class OrderStatsInfos implements Serializable
	{
		private double total;
		private String id;
		private double taxAmount;
		private double shippingCost;
		private String promoCode;
		
		public OrderStatsInfos(GBOrder order)
		{
			this.total = order.total;
			this.id = order.orderNumber;
			this.taxAmount = 0;
			// taxAmount and shippingCost are read straight from the order, so the 0 defaults set
			// just before them are always replaced.
			this.taxAmount = order.pricingDetails.taxAmount;
			this.shippingCost = 0;
			this.shippingCost = order.getShippingCost();
			this.promoCode = order.promoCode;
		}

		public double getTotal()
		{
			return this.total;
		}

		public String getId()
		{
			return this.id;
		}

		public double getTaxAmount()
		{
			return this.taxAmount;
		}

		public double getShippingCost()
		{
			return this.shippingCost;
		}
		
		public String getPromoCode()
		{
			return this.promoCode;
		}
	}

	public enum LoginOrSignupMethod
	{
		STANDARD("standard"),
		FACEBOOK("facebook"),
		TWITTER("twitter"),
		APPLE("apple");

		public String valueName;

		LoginOrSignupMethod(String aValueName)
		{
			this.valueName = aValueName;
		}
	}

	public enum ContentType
	{
		PRODUCT,
		COLLECTION,
		COUPON
	}
	
	public enum PaymentMethod
	{
		GOOGLE_PAY("google_pay"),
		MERCADOPAGO("mercado"),
		PAYPAL("paypal"),
		CREDIT_CARD("credit_card"),
		OFFLINE("offline"),
		TEST("test_gateway"),
		STRIPE_ELEMENTS("stripe_elements");
		
		public String payment_name;
		
		PaymentMethod(String valueName)
		{
			this.payment_name = valueName;
		}
	}

	public enum CheckoutPath
	{
		ONE_CLICK("1clic"),
		REGULAR("regular");

		public String path_name;

		CheckoutPath(String valueName)
		{
			this.path_name = valueName;
		}
	}

	public static class SearchStatsItem
	{
		public boolean success = false;
		public String searchTerms = "";
		public String contentType = "";
	}
}
