/*
 * Write operations on the external database: an initialization step, add, update and delete for
 * devices and alerts, and add and delete for observations, each taking the domain object or its
 * id.
 */
package com.e2e.stingray.service.dbexport.service;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

/**
 * ExtDbService defines actions that can be performed on an external database.
 */

public interface ExtDbService {
    void initDatabase();

    void addDevice(Device device);

    void updateDevice(Device device);

    void deleteDevice(String deviceId);

    void addObservation(DeviceObservation observation);

    void deleteObservation(String observationId);

    void addAlert(Alert alert);

    void updateAlert(Alert alert);

    void deleteAlert(String alertId);
}
