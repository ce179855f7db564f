/*
 * Supplies the shared TripService logic with its trip state, the ImportantDwala object that
 * Analog2Old exposes through its static getData.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.TripService;

/**
 * Tracking service of Analog2Old.
 */
public class ServiceAnalog2Old extends TripService {

    @Override
    protected ImportantDwala getData() {
        return Analog2Old.getData();
    }
}
