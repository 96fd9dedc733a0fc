package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads: a publisher request is a plain request.
 */
public class PublisherAdRequest extends AdRequest
{
    public static class Builder extends AdRequest.Builder
    {
        /**
         * Ignored here; the real builder puts these in the request.
         */
        @Override
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        @Override
        public Builder tagForChildDirectedTreatment(boolean tag)
        {
            return this;
        }

        @Override
        public PublisherAdRequest build()
        {
            return new PublisherAdRequest();
        }
    }
}
