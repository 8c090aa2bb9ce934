/* Stand-in for the Maximo server's web application (not the real product): the stand-in server
   bound over RMI, and a Jetty container serving a web application directory (by default the
   project's src/main/webapp, whose WEB-INF/web.xml maps the query servlet under /rmconnect) at
   http://127.0.0.1:<port>/maximo. The servlet and the classes it serves come from this JVM's
   class path. Start: java standin.MaximoWebApp [rmiPort] [httpPort] [webappDir] */
package standin;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import psdi.server.MXServer;

public class MaximoWebApp {
  public static void main(String[] args) throws Exception {
    int rmiPort = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
    int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
    Server server = start(rmiPort, httpPort, args.length > 2 ? args[2] : "src/main/webapp");
    System.out.println("Maximo stand-in web application at http://127.0.0.1:"
        + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/maximo, server at rmi://127.0.0.1:"
        + rmiPort + "/MXServer");
    server.join();
  }

  /** Starts the server and the container; port 0 takes a free port. */
  public static Server start(int rmiPort, int httpPort, String webappDir) throws Exception {
    MXServer.start(rmiPort);
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(httpPort);
    server.addConnector(connector);
    WebAppContext webapp = new WebAppContext(webappDir, "/maximo");
    webapp.setParentLoaderPriority(true);
    server.setHandler(webapp);
    server.start();
    return server;
  }
}
