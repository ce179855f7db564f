// Stand-in for the consent SDK's ConsentDebugSettings (com.google.android.ump), which is not
// available here. It only records what the builder was given.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {

    /**
     * This stub's enum has only the EEA value, while the consent SDK's DebugGeography also offers
     * DEBUG_GEOGRAPHY_DISABLED and DEBUG_GEOGRAPHY_NOT_EEA.
     */
    public enum DebugGeography {
        DEBUG_GEOGRAPHY_EEA
    }

    private final DebugGeography debugGeography;
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        testDeviceHashedIds = builder.testDeviceHashedIds;
    }

    public static class Builder {

        private DebugGeography debugGeography;
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(DebugGeography debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
