// Stand-in for the other platform services, which talk to the DB export service over the broker
// of the setting stingray.broker (default: tcp://localhost:61616). Commands:
//   start DATABASE IP PORT USER PASSWORD DBNAME  sends a StartDbExport to queue dbExportService
//                                                and prints the reply (start alone: no database)
//   event COLLECTION ID OPERATION                publishes a DbEvent on topic db
//   status                                       prints the next ServiceStatusMessage on topic serviceStatus
package standin;

import com.e2e.stingray.core.data.model.configuration.DbExportConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.service.ServiceStatusMessage;
import com.e2e.stingray.core.service.db.StartDbExport;
import com.e2e.stingray.core.service.db.StartDbExportReply;

import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnectionFactory;

public class Sender {

    public static void main(String[] args) throws JMSException {
        switch (args[0]) {
            case "start":
                DbExportConfiguration configuration = new DbExportConfiguration();
                if (args.length > 1) {
                    configuration.setDatabase(DbExportConfiguration.Database.valueOf(args[1]));
                    configuration.setIpAddress(args[2]);
                    configuration.setPort(Integer.parseInt(args[3]));
                    configuration.setUser(args[4]);
                    configuration.setPassword(args[5]);
                    configuration.setDbName(args[6]);
                }
                StartDbExportReply reply = startDbExport(configuration);
                System.out.println("success: " + reply.isSuccess() + ", message: " + reply.getMessage());
                break;
            case "event":
                publish(new DbEvent(args[1], args[2], DbOperation.valueOf(args[3])));
                break;
            case "status":
                ServiceStatusMessage status = nextStatus(0);
                System.out.println("service " + status.getServiceId() + ": " + status.getStatus());
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    private static Connection connect() throws JMSException {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
            System.getProperty("stingray.broker", "tcp://localhost:61616"));
        factory.setTrustedPackages(List.of("com.e2e.stingray", "java.lang", "java.util"));
        Connection connection = factory.createConnection();
        connection.start();
        return connection;
    }

    public static StartDbExportReply startDbExport(DbExportConfiguration configuration) throws JMSException {
        try (Connection connection = connect()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            TemporaryQueue replies = session.createTemporaryQueue();
            ObjectMessage request = session.createObjectMessage(new StartDbExport(configuration));
            request.setJMSReplyTo(replies);
            session.createProducer(session.createQueue("dbExportService")).send(request);
            ObjectMessage reply = (ObjectMessage) session.createConsumer(replies).receive(60000);
            if (reply == null)
                throw new JMSException("no reply within 60 s");
            return (StartDbExportReply) reply.getObject();
        }
    }

    public static void publish(DbEvent event) throws JMSException {
        try (Connection connection = connect()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createProducer(session.createTopic("db")).send(session.createObjectMessage(event));
        }
    }

    /** Waits at most timeout ms (0: for ever) for the next status message; null when none came. */
    public static ServiceStatusMessage nextStatus(long timeout) throws JMSException {
        try (Connection connection = connect()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            ObjectMessage message = (ObjectMessage) session.createConsumer(session.createTopic("serviceStatus")).receive(timeout);
            return message == null ? null : (ServiceStatusMessage) message.getObject();
        }
    }
}
