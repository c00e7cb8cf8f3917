/*
 * Stand-in for the MoPub ad SDK (com.mopub:mopub-sdk, not served; ads are not rebuilt): its
 * privacy manager is there at once.
 */
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static final PersonalInfoManager PERSONAL_INFO_MANAGER = new PersonalInfoManager();

    public static PersonalInfoManager getPersonalInformationManager() {
        return PERSONAL_INFO_MANAGER;
    }
}
