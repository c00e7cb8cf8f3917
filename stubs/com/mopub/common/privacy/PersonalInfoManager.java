/*
 * Stand-in for MoPub's PersonalInfoManager (not served; ads are not rebuilt): it keeps the consent
 * it is given. Whether GDPR applies is decided by MoPub's server, which the stand-in has not, so it
 * stays unknown (null).
 */
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consentGranted;

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }

    public Boolean gdprApplies() {
        return null;
    }
}
