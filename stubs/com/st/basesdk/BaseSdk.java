/*
 * Stand-in for the maker's base SDK (com.st.basesdk, not served): holds the common request
 * parameters.
 */
package com.st.basesdk;

import unnamed.CommonParams;

public class BaseSdk {

    private static final BaseSdk INSTANCE = new BaseSdk();

    private final CommonParams commonParams = new CommonParams();

    public static BaseSdk getInstance() {
        return INSTANCE;
    }

    public CommonParams getCommonParams() {
        return commonParams;
    }
}
