/*
 * Supplies the shared TripService logic with its trip state, the ImportantDwala object that
 * MapsOld exposes through its static getData.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.TripService;

/**
 * Tracking service of MapsOld.
 */
public class ServiceMapsOld extends TripService {

    @Override
    protected ImportantDwala getData() {
        return MapsOld.getData();
    }
}
