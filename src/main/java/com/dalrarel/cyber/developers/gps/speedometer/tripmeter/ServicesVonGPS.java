/*
 * Feeds GPS fixes through TripService to the trip held by YaSahehMaWala.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

/**
 * Tracking service of YaSahehMaWala.
 */
public class ServicesVonGPS extends TripService {

    @Override
    protected ImportantDwala getData() {
        return YaSahehMaWala.getData();
    }
}
