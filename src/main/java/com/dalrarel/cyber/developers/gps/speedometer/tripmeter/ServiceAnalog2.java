/*
 * Feeds GPS fixes through TripService to the trip held by Analog2.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

/**
 * Tracking service of Analog2.
 */
public class ServiceAnalog2 extends TripService {

    @Override
    protected ImportantDwala getData() {
        return Analog2.getData();
    }
}
