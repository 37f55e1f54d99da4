package com.obvizo.v2.core.users.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Class that represents current User information
 * 
 */
public class GBAppUser {

	/**
	 * Inner Sub-classes attributes
	 */
	private GBClassicUser classicUser;
    private GBCustomer customer;
   
    private JSONObject jsonObject;
	
	
	
	public String getUserId() {
		return userId;
	}

	private String userId;
	
	public String getEmail() {
		return email;
	}

	private String email;
	
	public String getCreatedAt() {
		return createdAt;
	}
	
	public GBClassicUser getClassicUser() {
		return classicUser;
	}

	public GBCustomer getCustomer() {
		return customer;
	}
	
	public GBClassicUserV3 getClassicUserV3() {
		return GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3();
	}

	private String createdAt;

    private boolean is_active = true;

	private static final String TAG = GBAppUser.class.getSimpleName();
	
	/**
	 * Reset current user fields
	 */
	public void resetUser() {
		// jsonObject and is_active are not cleared here. Only the identity fields and the
		// sub-objects are reset.
		userId = null;
		email = null;
		createdAt = null;
		customer = new GBCustomer();
		classicUser = new GBClassicUser();
	}

    private MutableLiveData<Boolean> onUserUpdateLiveData = new MutableLiveData<>(Boolean.FALSE);

    public LiveData<Boolean> onUserUpdateLiveData() {
        return onUserUpdateLiveData;
    }

    /**
	 * Retrieves Singleton instance by GBAppUser params
	 * 
	 * @return GBAppUser instance
	 */
	public synchronized static GBAppUser instance() {
		if (mInstance == null)
			mInstance = new GBAppUser();
		return mInstance;
	}
	
	private static GBAppUser mInstance;
	
	private GBAppUser() {
		classicUser = new GBClassicUser();
		customer = new GBCustomer();
        onUserUpdateLiveData = new MutableLiveData<>(false);
	}

	/***
	 * Retrieves User fields JSON string
	 * 
	 * @return JSON String
	 */
	public String getJsonString() {
		
		// jsonObject is only set by a refresh. Before any refresh this throws a
		// NullPointerException, and after resetUser alone it still returns the previous user's
		// JSON.
		return jsonObject.toString();
	}

	public String getLogin() {
		if (isValidClassicUser()) {
			return classicUser.getLogin();
		}
		else
			return email;
	}

	/**
	 * Checks is current user logged with Apple sign in and it's data contained in  classicUser
	 * @return {@code true} if the classic user login starts with "apple_"
	 */
	public boolean isAppleLogin() {
		if(isValidClassicUser()) {
			// This assumes a valid classic user has a non-null login.
			return classicUser.getLogin().startsWith("apple_");
		}
		else return false;
	}

	/***
	 * Hydrates current user with data based on classicUserV3
	 * 
	 * @param classicUserV3
	 *            the new information
	 */
	public void refreshAppUserFromClassicUserV3(final GBClassicUserV3 classicUserV3) {
		// The comparison must run before resetUser, because onUserUpdate needs the old userId and
		// jsonObject to detect a change.
		if (classicUserV3 != null)
			onUserUpdate(classicUserV3.getJsonObject());
		resetUser();
		if (classicUserV3 != null) {
			jsonObject = classicUserV3.getJsonObject();
			if (classicUserV3.getId() != null)
				userId = classicUserV3.getId();
			if (classicUserV3.getEmail() != null)
				email = classicUserV3.getEmail();
			if (classicUserV3.getCreatedAt() != null)
				createdAt = classicUserV3.getCreatedAt();
			if (classicUserV3.isActive() != null)
				is_active = classicUserV3.isActive();
		}
	}
	
	/***
	 * Hydrates current user fields based on json data
	 * 
	 * @param jsonResponse
	 *            json data
	 */
	public void refreshUserFromJson(final JSONObject jsonResponse) {
		// Called before the reset for the same reason: afterwards the previous userId would be
		// gone and no change could be detected.
		onUserUpdate(jsonResponse);
		resetUser();
		jsonObject = jsonResponse;
		if (jsonResponse.has("id")) {

			userId = jsonResponse.optString("id");
		}
		if (jsonResponse.has("email")) {
			email = jsonResponse.optString("email");
		}
		if (jsonResponse.has("created_at")) {
			createdAt = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_WITHOUT_HOURS, jsonResponse.optString("created_at"));
		}
		if (jsonResponse.has("userId")) {
			// "userId" overrides any "id" found above. Unlike the line for "id", a missing value
			// here becomes null instead of an empty string.
			userId = jsonResponse.optString("userId", null);
			classicUser.refreshUserFromJson(jsonResponse);
		}
		
		if (jsonResponse.has("customer")) {
			refreshCustomerFromJson(jsonResponse.optJSONObject("customer"));
			
		}
		if (jsonResponse.has("is_active")) {
			is_active = jsonResponse.optBoolean("is_active",true);
		}
	}

	/***
	 * Hydrates current customer fields based on json data
	 * 
	 * @param jsonResponse
	 *            json data
	 */
	public void refreshCustomerFromJson(final JSONObject jsonResponse) {
		try {
			// The customer is stored inside jsonObject so that the cached JSON keeps it. This
			// relies on jsonObject having been set first, which refreshUserFromJson does.
			jsonObject.put("customer", jsonResponse);
		} catch (JSONException e) {
            GBLog.e(TAG, "Impossible to set customer json");
		}
		customer.refreshCustomerFromJson(jsonResponse);
		
	}

    /**
     * Checks current classicUserV3 field validity (if user has logged with API V3)
     *
     * @return Is current classicUserV3 valid
     */
	public boolean isValidClassicUserV3() {
		// When the V3 mode is off this is false before any bridge call is made, thanks to
		// short-circuit evaluation.
		return userId != null && GBApiUserHelper.INSTANCE.isClassicV3() && getClassicUserV3().getSocialUser() != null;
    }
	
	/**
	 * Checks current classicUser field validity (if user has logged with
	 * GBUserApi V2)
	 * 
	 * @return Is current classicUser valid
	 */
	public boolean isValidClassicUser() {

		return userId != null && classicUser.getDisplayName() != null;
	}
	
	/**
	 * Checks current Customer field validity (if user has logged with API V3 or
	 * API V2 (without customer info)
	 * 
	 * @return Is current Customer valid
	 */
	public boolean isValidCustomer() {

		return userId != null && customer.getId() != null;
	}

	/**
	 * Checks if the classicUser field, the customer field or the classicUserV3
	 * field is valid
	 * @return Is current user valid
	 */
	public boolean isValid() {

		return isValidClassicUser() || isValidCustomer() || isValidClassicUserV3();
	}

	/**
	 * Get displayName depending on user type
	 * 
	 * @return Current user displayName
	 */
	public String getDisplayName() {
		if (isValidCustomer()) {
			// A missing first or last name shows up as the text "null" in the result, for example
			// "Ann null".
			String name = customer.getFirstName() + " " + customer.getLastName();
			return name;
		} else if (isValidClassicUserV3()) {
			String name = getClassicUserV3().getDisplayName();
			return Utils.isStringNonNull(name) ? name :"";
		} else {
			return classicUser.getDisplayName();
		}
    }

    public String getProfilePictureUrl() {
        String picture = "";
        if (isValidClassicUserV3()) {
            final String url = getClassicUserV3().getPicture().getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
            picture = Utils.isStringNonNull(url) ? url : "";
        } else if (isValidClassicUser()) {
            picture = getClassicUser().getProfilePictureUrl();
        }
        return picture;
    }

    /**
     * Notifies {@link #onUserUpdateLiveData()} when the given data differs from the
     * current user data, ignoring dates and tokens
     *
     * @param currentData the new user data
     */
    public void onUserUpdate(final JSONObject currentData){

        // No event is sent for the first load, while userId is still empty, or when either JSON is
        // null. Only a change to an already known user triggers it.
        if(Utils.isStringValid(userId) && Objects.nonNull(jsonObject) && Objects.nonNull(currentData)){
            try {
                // Both objects are copied through toString so that removing the volatile keys
                // below does not alter the stored user or the caller's data.
                final JSONObject oldObject = new JSONObject(jsonObject.toString());
                final JSONObject newObject = new JSONObject(currentData.toString());

                // Timestamps and tokens change on every refresh. Leaving them in would report an
                // update on each call even when the profile is unchanged.
                oldObject.remove("created_at");
                oldObject.remove("date");
                oldObject.remove("lastLoginDate");
                oldObject.remove("updated_at");
                oldObject.remove("consent_prices");
                oldObject.remove("token");
                oldObject.remove("refresh_token");
                oldObject.remove("last_login");
                oldObject.remove("token_ttl");
                oldObject.remove("refresh_token_ttl");

                newObject.remove("created_at");
                newObject.remove("date");
                newObject.remove("lastLoginDate");
                newObject.remove("updated_at");
                newObject.remove("consent_prices");
                newObject.remove("token");
                newObject.remove("refresh_token");
                newObject.remove("last_login");
                newObject.remove("token_ttl");
                newObject.remove("refresh_token_ttl");

                final boolean areEquals = Utils.jsonEquals(oldObject.toString(), newObject.toString());
                // The live data only ever goes to true. The same value is posted again on each
                // later change.
                if(!areEquals) onUserUpdateLiveData.postValue(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



    }

}
