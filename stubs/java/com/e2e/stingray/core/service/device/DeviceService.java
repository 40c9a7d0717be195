// Stand-in for the platform core library: devices of the local database.
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.Stingray;

import javax.inject.Inject;

public class DeviceService {

    @Inject
    private Stingray stingray;

    public Device retrieveDevice(String deviceId) {
        return stingray.read("devices", deviceId, Device.class);
    }
}
