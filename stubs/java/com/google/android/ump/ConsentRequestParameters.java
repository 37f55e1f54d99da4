/*
 * Stand-in for the User Messaging Platform SDK (com.google.android.ump), written for this project
 * with only the members its callers use. Consent is never required here: the status is
 * NOT_REQUIRED and no consent form is available.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {

    private final String mAdMobAppId;

    private ConsentRequestParameters(String adMobAppId) {
        mAdMobAppId = adMobAppId;
    }

    public static final class Builder {

        private String mAdMobAppId;

        public Builder() {
        }

        public Builder setAdMobAppId(String adMobAppId) {
            mAdMobAppId = adMobAppId;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mAdMobAppId);
        }
    }
}
