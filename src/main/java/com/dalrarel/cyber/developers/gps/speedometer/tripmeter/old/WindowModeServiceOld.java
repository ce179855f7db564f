package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.WindowModeService;

/**
 * Below Android 10 the launcher starts this service instead of WindowModeService; it behaves the
 * same. The launcher never stops it: its own close control does.
 */
public class WindowModeServiceOld extends WindowModeService {
}
