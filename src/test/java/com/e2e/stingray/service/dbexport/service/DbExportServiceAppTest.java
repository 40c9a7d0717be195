/*
 * End-to-end tests of DbExportServiceApp that give each test its own data folder through the
 * setting stingray.data, holding the installed-service record and a monitoring interval of 1. Each
 * test starts the service and drives it through Sender with export requests and db events. One H2
 * TCP server, started once for the class, serves as the export database, and every test gets a
 * database name of its own, so tables and rows never carry over between tests. Results are checked
 * in the JSON files the service writes back into the data folder and by querying H2 directly. Rows
 * written after an event are polled for with await.
 */
package com.e2e.stingray.service.dbexport.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration.Database;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.db.StartDbExportReply;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.enterprise.inject.spi.CDI;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.slf4j.LoggerFactory;

import standin.Sender;

/**
 * Runs the service as startService does, with its embedded broker, against the external database
 * stand-in on an H2 server, and drives it as the other platform services do.
 */
class DbExportServiceAppTest {

    /**
     * Shared by all tests of the class; startH2 starts it before the first test and stopH2 stops
     * it after the last.
     */
    private static Server h2;
    /**
     * Static because JUnit makes a new instance for each test method, which would reset an
     * instance field and hand out the same database name again.
     */
    private static int databases;

    /**
     * A new, empty folder for each test, which the service uses as its local database.
     */
    @TempDir
    Path data;

    /**
     * This test's H2 database; export puts it in the request and h2() connects to it, so both
     * sides see the same tables.
     */
    private String dbName;

    @BeforeAll
    static void startH2(@TempDir Path h2Dir) throws Exception {
        // Port 0 lets the system pick a free port, read back later with getPort(). -ifNotExists
        // lets a client's connection create a database that doesn't exist yet, which is needed
        // because no test creates its database before exporting. -baseDir keeps the database files
        // in the temporary folder.
        h2 = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir", h2Dir.toString()).start();
    }

    @AfterAll
    static void stopH2() {
        h2.stop();
    }

    @BeforeEach
    void createData() throws Exception {
        // Set before startService so the service finds this test's folder and not the previous
        // one's.
        System.setProperty("stingray.data", data.toString());
        // The installed-service record that record() reads back; startWithoutInstalledServiceFails
        // deletes it to make the start fail.
        write("services", "dbExport", "{\"id\":\"dbExport\",\"name\":\"DB Export Service\"}");
        // Interval 1 keeps the time between status reports short next to the 5000 that tests pass
        // to Sender.nextStatus.
        write("configuration", "serviceMonitoring", "{\"interval\":1}");
        // Pre-increment: the first test uses export1, the second export2, and so on.
        dbName = "export" + ++databases;
    }

    @AfterEach
    void stopService() {
        // JUnit runs this also after a failed test and after tests that already stopped the
        // service themselves, so stopping twice has to be allowed.
        DbExportServiceApp.stopService(null);
    }

    @Test
    void startReportsInstalledAndStopReportsNotRunning() throws Exception {
        DbExportServiceApp.startService(null);
        // INSTALLED rather than RUNNING, because this data folder holds no stored export
        // configuration; restartResumesStoredExportWithoutCreatingTables shows the other case.
        assertEquals("INSTALLED", record().get("status").asText());
        // The same status must also arrive as a message, within the wait passed to
        // Sender.nextStatus.
        assertEquals(ServiceStatus.INSTALLED, Sender.nextStatus(5000).getStatus());

        DbExportServiceApp.stopService(null);
        // Stopping writes NOT_RUNNING into the same record.
        assertEquals("NOT_RUNNING", record().get("status").asText());
    }

    @Test
    void startWithoutInstalledServiceFails() throws Exception {
        Files.delete(data.resolve("services/dbExport.json"));
        // startService wraps the failure in a ServiceException, so the message is checked on its
        // cause.
        ServiceException e = assertThrows(ServiceException.class, () -> DbExportServiceApp.startService(null));
        assertEquals("Could not find installed DB Export Service", e.getCause().getMessage());
    }

    /**
     * Runs once for each Database value, ORACLE and SQL_SERVER, both against the same H2 server,
     * and each run gets its own database.
     */
    @ParameterizedTest
    @EnumSource(Database.class)
    void exportCreatesTablesAndStartsAgainOnThem(Database database) throws Exception {
        DbExportServiceApp.startService(null);
        assertTrue(export(database, h2.getPort()).isSuccess());
        // Three tables in schema PUBLIC: device, observation and alert, the tables that the other
        // tests query.
        assertEquals(3, tables());
        // The export configuration is stored with initialized set; the restart test relies on this
        // to skip creating tables.
        assertTrue(read("configuration", "dbExport").get("initialized").asBoolean());
        assertTrue(record().get("monitored").asBoolean());

        // A second export on the same database must still succeed although its tables already
        // exist.
        assertTrue(export(database, h2.getPort()).isSuccess());
    }

    @Test
    void stopEndsTheRunningExport() throws Exception {
        startExport();
        // Stops only the DbExportService bean of the running container; the application itself
        // keeps running.
        CDI.current().select(DbExportService.class).get().stop();
        // The one session left is this query's own, so stopping closed every connection that the
        // service had to H2.
        assertEquals("1", query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));

        write("devices", "d1", "{\"id\":\"d1\"}");
        event("devices", "d1", DbOperation.INSERT);
        // A fixed wait, since there is no row to poll for; an event after the stop must never
        // reach the table.
        Thread.sleep(1000);
        assertNull(row("device", "d1"));
    }

    @Test
    void failedExportRepliesCauseAndStaysStopped() throws Exception {
        DbExportServiceApp.startService(null);
        int closedPort;
        // Binds a free port and closes the socket again, so nothing listens on closedPort and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        StartDbExportReply reply = export(Database.SQL_SERVER, closedPort);
        assertFalse(reply.isSuccess());
        // The reply carries the cause's message; passing it as the assertion text shows what came
        // back when the check fails.
        assertTrue(reply.getMessage().contains("Connection refused"), reply.getMessage());
        // After the failed start the service reports NOT_RUNNING.
        assertEquals(ServiceStatus.NOT_RUNNING, Sender.nextStatus(5000).getStatus());

        // An empty configuration leaves getDatabase() null; a failure reply must still come back,
        // with a message that names getDatabase(), and the service must still accept a request
        // after the earlier failure.
        reply = Sender.startDbExport(new DbExportConfiguration());
        assertFalse(reply.isSuccess());
        assertTrue(reply.getMessage().contains("getDatabase()"), reply.getMessage());
    }

    @Test
    void restartResumesStoredExportWithoutCreatingTables() throws Exception {
        DbExportServiceApp.startService(null);
        assertTrue(export(Database.SQL_SERVER, h2.getPort()).isSuccess());
        // Drops one of the three tables behind the service's back, so the count after the restart
        // tells whether tables were created again.
        try (Connection connection = h2()) {
            connection.createStatement().execute("DROP TABLE alert");
        }
        DbExportServiceApp.stopService(null);

        DbExportServiceApp.startService(null);
        // The stored configuration resumes the export at start, shown as RUNNING without any new
        // request.
        assertEquals("RUNNING", record().get("status").asText());
        // 2 and not 3: since the stored configuration is marked initialized, the dropped alert
        // table is not created again.
        assertEquals(2, tables());
    }

    @Test
    void eventsBeforeAnExportAreDropped() throws Exception {
        DbExportServiceApp.startService(null);
        write("devices", "d1", "{\"id\":\"d1\"}");
        // Sent before any export exists; the file stays, but the event is not exported later
        // either.
        event("devices", "d1", DbOperation.INSERT);
        assertTrue(export(Database.SQL_SERVER, h2.getPort()).isSuccess());

        write("devices", "d2", "{\"id\":\"d2\"}");
        event("devices", "d2", DbOperation.INSERT);
        // d2 is awaited first, so d1's missing row is checked only after the export has handled a
        // later event.
        await(() -> row("device", "d2"));
        assertNull(row("device", "d1"));
    }

    @Test
    void devicesAreAddedOrUpdatedButNotDeleted() throws Exception {
        startExport();
        write("devices", "d1", "{\"id\":\"d1\",\"name\":\"one\"}");
        event("devices", "d1", DbOperation.INSERT);
        // The row holds exactly the JSON written to the file, with its key order.
        assertEquals("{\"id\":\"d1\",\"name\":\"one\"}", await(() -> row("device", "d1")));

        write("devices", "d1", "{\"id\":\"d1\",\"name\":\"two\"}");
        // An INSERT for an id that already has a row replaces it rather than failing.
        event("devices", "d1", DbOperation.INSERT);
        // A row without two maps to null so await keeps polling; the empty string only ends the
        // wait.
        await(() -> row("device", "d1").contains("two") ? "" : null);
        write("devices", "d1", "{\"id\":\"d1\",\"name\":\"three\"}");
        event("devices", "d1", DbOperation.UPDATE);
        await(() -> row("device", "d1").contains("three") ? "" : null);

        write("devices", "d2", "{\"id\":\"d2\"}");
        // DELETE for d1 and INSERT for an id with no file are both to be ignored. The UPDATE for
        // d2, which has no row yet, goes last, so its row marks that the two before were handled.
        event("devices", "d1", DbOperation.DELETE);
        event("devices", "missing", DbOperation.INSERT);
        event("devices", "d2", DbOperation.UPDATE);
        await(() -> row("device", "d2"));
        // d1 still has its last content, so the DELETE removed nothing.
        assertTrue(row("device", "d1").contains("three"));
    }

    @Test
    void observationIsAddedOnceWithItsDeviceId() throws Exception {
        startExport();
        // Captures the log events of DbExportServiceImpl, so the check at the end can tell whether
        // any of the events below caused a warning.
        ListAppender<ILoggingEvent> log = new ListAppender<>();
        log.start();
        ((Logger) LoggerFactory.getLogger(DbExportServiceImpl.class)).addAppender(log);
        // The id field names device d1, while the file name o1 becomes the row's id; period and
        // timestamp are filled here only.
        write("observations", "o1", "{\"id\":\"d1\",\"period\":\"1m\",\"timestamp\":1765800000000}");
        write("observations", "o2", "{\"id\":\"d2\"}");
        event("observations", "o1", DbOperation.INSERT);
        // The same INSERT twice; the second must leave the one row as it is.
        event("observations", "o1", DbOperation.INSERT);
        // o2 has neither period nor timestamp, and it is sent last, so its row marks that both o1
        // events were handled.
        event("observations", "o2", DbOperation.INSERT);

        await(() -> row("observation", "o2"));
        // The timestamp is kept as the plain number it was written with.
        assertTrue(row("observation", "o1").contains("\"timestamp\":1765800000000"));
        assertEquals("d1", query("SELECT device_id FROM observation WHERE id = 'o1'"));
        // No WARN at all, so neither the repeated INSERT nor the missing fields of o2 count as
        // failures; when the check fails, the captured events are shown.
        assertTrue(log.list.stream().noneMatch(e -> e.getLevel() == Level.WARN), () -> log.list.toString());
    }

    @Test
    void alertsAreAddedOrUpdatedAsText() throws Exception {
        startExport();
        write("alerts", "a1", "{\"id\":\"a1\",\"objectId\":\"d1\",\"text\":\"one\"}");
        // An UPDATE for an alert that has no row yet adds it.
        event("alerts", "a1", DbOperation.UPDATE);
        await(() -> row("alert", "a1"));
        // The document's objectId goes into the column object_id.
        assertEquals("d1", query("SELECT object_id FROM alert WHERE id = 'a1'"));

        write("alerts", "a1", "{\"id\":\"a1\",\"objectId\":\"d1\",\"text\":\"two\"}");
        // An INSERT for an alert that already has a row replaces its text.
        event("alerts", "a1", DbOperation.INSERT);
        await(() -> row("alert", "a1").contains("two") ? "" : null);
        write("alerts", "a1", "{\"id\":\"a1\",\"objectId\":\"d1\",\"text\":\"three\"}");
        event("alerts", "a1", DbOperation.UPDATE);
        await(() -> row("alert", "a1").contains("three") ? "" : null);
    }

    @Test
    void logEventAppliesStoredLevel() throws Exception {
        // Logback's root logger, whose level the log event is expected to change.
        Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        startExport();
        write("configuration", "log", "{\"level\":\"DEBUG\"}");
        // The log configuration is read from the file written just before, so the event must come
        // after the write.
        event("configuration", "log", DbOperation.UPDATE);
        try {
            await(() -> root.getLevel() == Level.DEBUG ? "" : null);
        } finally {
            // Puts the root level back to INFO even when the wait fails, since the root logger is
            // shared with later tests in the same JVM.
            root.setLevel(Level.INFO);
        }
    }

    /**
     * Starts the service and a SQL_SERVER export on this test's database, and fails the test at
     * once if the reply is not a success.
     */
    private void startExport() throws Exception {
        DbExportServiceApp.startService(null);
        assertTrue(export(Database.SQL_SERVER, h2.getPort()).isSuccess());
    }

    /**
     * Builds the request for this test's database on localhost at the given port; user and
     * password sa match those that h2() uses.
     */
    private StartDbExportReply export(Database database, int port) throws Exception {
        DbExportConfiguration configuration = new DbExportConfiguration();
        configuration.setDatabase(database);
        configuration.setIpAddress("localhost");
        configuration.setPort(port);
        configuration.setUser("sa");
        configuration.setPassword("sa");
        configuration.setDbName(dbName);
        return Sender.startDbExport(configuration);
    }

    /**
     * Publishes only the change notice; the document itself must already have been written with
     * write().
     */
    private void event(String collection, String id, DbOperation operation) throws Exception {
        Sender.publish(new DbEvent(collection, id, operation));
    }

    /**
     * Creates the collection folder first, then writes the document as collection/id.json, the
     * layout that read() and record() also use.
     */
    private void write(String collection, String id, String json) throws Exception {
        Files.createDirectories(data.resolve(collection));
        Files.writeString(data.resolve(collection).resolve(id + ".json"), json);
    }

    private JsonNode read(String collection, String id) throws Exception {
        return new ObjectMapper().readTree(data.resolve(collection).resolve(id + ".json").toFile());
    }

    private JsonNode record() throws Exception {
        return read("services", "dbExport");
    }

    private Connection h2() throws Exception {
        // Connects by TCP to this test's database; the path ./ is relative to the server's
        // -baseDir.
        return DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2.getPort() + "/./" + dbName, "sa", "sa");
    }

    private int tables() throws Exception {
        // Counts only schema PUBLIC, where the exported tables are, and leaves out H2's own
        // INFORMATION_SCHEMA tables.
        return Integer.parseInt(query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"));
    }

    /** The JSON in the row of that id, null when there is no such row. */
    private String row(String table, String id) throws Exception {
        // Each export table keeps the JSON in a column named like the table, so table serves as
        // both column name and table name.
        return query("SELECT " + table + " FROM " + table + " WHERE id = '" + id + "'");
    }

    private String query(String sql) throws Exception {
        try (Connection connection = h2(); ResultSet result = connection.createStatement().executeQuery(sql)) {
            // Only the first column of the first row is read; a missing row and SQL NULL both give
            // null.
            Object value = result.next() ? result.getObject(1) : null;
            // Byte arrays, which H2 returns for some column types, are decoded as UTF-8 so the
            // caller always gets text.
            return value instanceof byte[] bytes ? new String(bytes, StandardCharsets.UTF_8) : value == null ? null : value.toString();
        }
    }

    /**
     * Like Supplier, but allowed to throw checked exceptions, so the JDBC lambdas can be passed to
     * await.
     */
    private interface Query {
        String get() throws Exception;
    }

    /** Waits at most 10 s for a result that isn't null. */
    private static String await(Query query) throws Exception {
        // Polls every 100 ms, about 100 tries in the 10 s less the query time. An exception from
        // the query is not caught and ends the wait at once, for instance contains() on a row that
        // is still missing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            String result = query.get();
            if (result != null)
                return result;
        }
        // An AssertionError makes JUnit report a failed test rather than an error.
        throw new AssertionError("timed out");
    }
}
