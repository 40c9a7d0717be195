/*
 * Turns devices, observations and alerts into JSON with a mapper set up after injection, and
 * passes the JSON with the key fields each call needs to ExtDbDao; initialization and deletes pass
 * straight through. Only JsonProcessingException is caught: it is logged and the call returns
 * normally with nothing written. Exceptions from the DAO are not caught here and reach the caller.
 */
package com.e2e.stingray.service.dbexport.service;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.service.dbexport.dao.ExtDbDao;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtDbServiceImpl implements ExtDbService {
    
    private static final Logger logger = LoggerFactory.getLogger(ExtDbServiceImpl.class);

    @Inject
    private ExtDbDao extDbDao;

    private ObjectMapper mapper;

    @PostConstruct
    private void init() {
        // Fetched once per instance after injection, so every call on this instance shares the
        // same mapper.
        mapper = ObjectMapperFactory.getObjectMapper();
    }

    @Override
    public void initDatabase() {
        extDbDao.initDatabase();
    }

    @Override
    public void addDevice(Device device) {
        try {
            String json = mapper.writeValueAsString(device);
            extDbDao.addDevice(device.getId(), json);
        } catch (JsonProcessingException e) {
            // A device that cannot be serialized is only logged, so the caller's add-or-update
            // fallback never sees a failure.
            logger.warn("could not serialize device {}", device.getId(), e);
        }
    }

    @Override
    public void updateDevice(Device device) {
        try {
            String json = mapper.writeValueAsString(device);
            extDbDao.updateDevice(device.getId(), json);
        } catch (JsonProcessingException e) {
            logger.warn("could not serialize device {}", device.getId(), e);
        }
    }

    @Override
    public void deleteDevice(String deviceId) {
        extDbDao.deleteDevice(deviceId);
    }

    @Override
    public void addObservation(DeviceObservation observation) {
        try {
            String json = mapper.writeValueAsString(observation);
            // Besides the JSON, the DAO gets the observation's database id, period, timestamp and
            // id as separate values.
            extDbDao.addObservation(observation.getDbId(), observation.getPeriod(), observation.getTimestamp(),
                observation.getId(), json);
        } catch (JsonProcessingException e) {
            logger.warn("could not serialize observation {}", observation.getId(), e);
        }
    }

    @Override
    public void deleteObservation(String observationId) {
        extDbDao.deleteObservation(observationId);
    }

    @Override
    public void addAlert(Alert alert) {
        try {
            String json = mapper.writeValueAsString(alert);
            // Adding an alert also passes its object id, whereas updateAlert passes only the id
            // and JSON.
            extDbDao.addAlert(alert.getId(), alert.getObjectId(), json);
        } catch (JsonProcessingException e) {
            logger.warn("could not serialize alert {}", alert.getId(), e);
        }
    }

    @Override
    public void updateAlert(Alert alert) {
        try {
            String json = mapper.writeValueAsString(alert);
            extDbDao.updateAlert(alert.getId(), json);
        } catch (JsonProcessingException e) {
            logger.warn("could not serialize alert {}", alert.getId(), e);
        }
    }

    @Override
    public void deleteAlert(String alertId) {
        extDbDao.deleteAlert(alertId);
    }
}
