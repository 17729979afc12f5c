package com.google.ads.consent;

/**
 * Stand-in for the ad consent SDK (an ad service, not served by any registry): it keeps the last
 * status on the device and answers locally, with no network.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
