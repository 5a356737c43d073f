package com.da.config;

/**
 * Stand-in for an ad SDK's ad callback (the SDK is not served here, and the code names it only by
 * this obfuscated name): told when an ad is shown and when it is clicked.
 */
public interface b_2 {
    void onAdShow();

    void onAdClick();
}
