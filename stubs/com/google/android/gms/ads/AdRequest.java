// Stand-in for Google Mobile Ads' AdRequest: an empty request built by its Builder, plus the
// error code a load answers with when the request cannot be served.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
