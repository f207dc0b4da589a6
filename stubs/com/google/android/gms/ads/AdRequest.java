/*
 * Stand-in for AdRequest of the Google Mobile Ads SDK, written for this project (not the SDK's
 * code). The request carries nothing, since no ad network is reachable to receive it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Arguments are ignored here, while the SDK keeps them in the request it builds.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
