/* Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: consent is not required, ads may be requested once the consent information has been updated, and a form closes at once with no error. */
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;

/** The consent state, kept across starts as the SDK keeps it: here, whether an update has been done. */
public class ConsentInformation {
    private final SharedPreferences store;

    ConsentInformation(SharedPreferences store) {
        this.store = store;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        store.edit().putBoolean("updated", true).apply();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return store.getBoolean("updated", false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
