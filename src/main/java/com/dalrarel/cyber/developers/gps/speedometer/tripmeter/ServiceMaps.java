/*
 * Feeds GPS fixes through TripService to the trip held by Maps.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

/**
 * Tracking service of Maps.
 */
public class ServiceMaps extends TripService {

    @Override
    protected ImportantDwala getData() {
        return Maps.getData();
    }
}
