/*
 * Stand-in for MoPub's PersonalInfoManager (not served; ads are not rebuilt): it takes the consent
 * it is given and serves no ads. Whether GDPR applies is decided by MoPub's server, which the
 * stand-in has not, so it stays unknown (null).
 */
package com.mopub.common.privacy;

public class PersonalInfoManager {

    public void grantConsent() {
    }

    public void revokeConsent() {
    }

    public Boolean gdprApplies() {
        return null;
    }
}
