// Stand-in for the platform core library: observations of the local database.
package com.e2e.stingray.core.service.observation;

import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.Stingray;

import javax.inject.Inject;

public class ObservationService {

    @Inject
    private Stingray stingray;

    public DeviceObservation retrieveObservation(String observationId) {
        DeviceObservation observation = stingray.read("observations", observationId, DeviceObservation.class);
        if (observation != null)
            observation.setDbId(observationId);
        return observation;
    }
}
