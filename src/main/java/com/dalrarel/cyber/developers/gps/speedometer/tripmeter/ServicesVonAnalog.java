/*
 * Feeds GPS fixes through TripService to the trip held by YaSahehAnalog.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

/**
 * Tracking service of YaSahehAnalog.
 */
public class ServicesVonAnalog extends TripService {

    @Override
    protected ImportantDwala getData() {
        return YaSahehAnalog.getData();
    }
}
