package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: with no ad network here, a request carries nothing.
 */
public class AdRequest
{
    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag)
        {
            // Ignored in this stub; the real builder puts this tag on the request.
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
