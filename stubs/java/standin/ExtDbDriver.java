// Stand-in for the external Oracle or SQL Server database: a JDBC driver for the vendors' url
// forms, jdbc:sqlserver://HOST:PORT;databaseName=NAME and jdbc:oracle:thin:@//HOST:PORT/NAME,
// that hands the work on to the H2 TCP server at HOST:PORT, one H2 database a NAME, in the
// vendor's mode. "Table exists" and "duplicate key" are reported with the vendor's SQL states.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtDbDriver implements Driver {

    private static final Pattern SQL_SERVER = Pattern.compile("jdbc:sqlserver://([^;]+);databaseName=(.+)");
    private static final Pattern ORACLE = Pattern.compile("jdbc:oracle:thin:@//([^/]+)/(.+)");

    static {
        try {
            DriverManager.registerDriver(new ExtDbDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher sqlServer = SQL_SERVER.matcher(url);
        Matcher oracle = ORACLE.matcher(url);
        Matcher match = sqlServer.matches() ? sqlServer : oracle.matches() ? oracle : null;
        if (match == null)
            return null;
        // Only the HOST:PORT and NAME forms are read: a SQL Server url with further ;key=value
        // properties puts them into the H2 database name, and Oracle's SID form gives null, unlike
        // the vendors' drivers, which accept both.
        String h2Url = "jdbc:h2:tcp://" + match.group(1) + "/./" + match.group(2)
            + (match == sqlServer ? ";MODE=MSSQLServer" : ";MODE=Oracle");
        // SQL Server says S0001 for a table that exists, Oracle 42000; both say 23000 for a duplicate key
        String tableExists = match == sqlServer ? "S0001" : "42000";
        return (Connection) withVendorStates(new org.h2.Driver().connect(h2Url, info), Connection.class, tableExists);
    }

    /** Wraps a connection or statement so that its SQL states are the vendor's. */
    private static Object withVendorStates(Object target, Class<?> type, String tableExists) {
        // Only connections and statements are wrapped, so errors from result sets or metadata, and
        // all other states, keep H2's states, and every error keeps H2's error code, unlike the
        // vendors' drivers.
        return Proxy.newProxyInstance(ExtDbDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            try {
                Object result = method.invoke(target, args);
                return Statement.class.isAssignableFrom(method.getReturnType())
                    ? withVendorStates(result, method.getReturnType(), tableExists) : result;
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof SQLException cause) {
                    String state = "42S01".equals(cause.getSQLState()) ? tableExists
                        : "23505".equals(cause.getSQLState()) ? "23000" : null;
                    if (state != null)
                        throw new SQLException(cause.getMessage(), state, cause.getErrorCode(), cause);
                }
                throw e.getCause();
            }
        });
    }

    @Override
    public boolean acceptsURL(String url) {
        return SQL_SERVER.matcher(url).matches() || ORACLE.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Describes no properties, unlike the vendors' drivers.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // A fixed 1.0, not the vendor driver's own version.
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
