/*
 * Supplies the shared TripService logic with its trip state, the ImportantDwala object that
 * YaSahehAnalogOld exposes through its static getData, used by its tracking service.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.TripService;

/**
 * Tracking service of YaSahehAnalogOld.
 */
public class ServicesVonAnalogOld extends TripService {

    @Override
    protected ImportantDwala getData() {
        return YaSahehAnalogOld.getData();
    }
}
