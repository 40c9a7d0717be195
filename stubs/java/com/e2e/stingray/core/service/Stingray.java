// Stand-in for the platform core library: the local database, one JSON file a document, as
// <collection>/<id>.json in the folder of the setting stingray.data (default: data).
package com.e2e.stingray.core.service;

import com.e2e.stingray.core.data.util.ObjectMapperFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.enterprise.context.ApplicationScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class Stingray {

    private static final Logger logger = LoggerFactory.getLogger(Stingray.class);

    private final Path folder = Paths.get(System.getProperty("stingray.data", "data")).toAbsolutePath();

    public void start() {
        logger.info("local database in {}", folder);
    }

    /** Reads a document, null when there is none. */
    public <T> T read(String collection, String id, Class<T> type) {
        Path file = file(collection, id);
        try {
            return Files.exists(file) ? ObjectMapperFactory.getObjectMapper().readValue(file.toFile(), type) : null;
        } catch (IOException e) {
            throw new ServiceException("Could not read " + file, e);
        }
    }

    public void write(String collection, String id, Object document) {
        Path file = file(collection, id);
        try {
            Files.createDirectories(file.getParent());
            ObjectMapperFactory.getObjectMapper().writeValue(file.toFile(), document);
        } catch (IOException e) {
            throw new ServiceException("Could not write " + file, e);
        }
    }

    private Path file(String collection, String id) {
        return folder.resolve(collection).resolve(id + ".json");
    }
}
