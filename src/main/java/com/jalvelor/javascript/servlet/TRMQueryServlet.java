package com.jalvelor.javascript.servlet;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.server.MXServer;
import psdi.server.MXServerInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.websession.WebAppSessionProvider;

/**
 * Query servlet for Maximo.
 * This will enable remote RMI connection to the servlet for javascript bridging.
 * <p>
 * Every request logs in with the 'user' and 'pass' parameters unless the HTTP session is already connected.
 * The built-in requests are:<br>
 *
 *	[CONTEXT]/urlprefix/getRules?path=[PATH]<br>
 *	Returns the contents of the resource to the client as part of the http stream<br>
 *<p>
 *	[CONTEXT]/urlprefix/saveFile?path=[FILE PATH]&data=[DATA STREAM]<br>
 *	Saves [DATA STREAM] as the resource [FILE PATH]<br>
 *<p>
 *	[CONTEXT]/urlprefix/queryRMI<br>
 *	Returns the part of the rmi server url after its last ':'<br>
 *<p>
 *	[CONTEXT]/urlprefix/querySetInfo?app=[APPNAME]<br>
 *	Returns a MROMboSetInfo object to the javascript app, this can be used to fetch field information<br>
 *<p>
 *	[CONTEXT]/urlprefix/loadClass?class=[CLASS NAME]<br>
 *	Returns the named class file to the client<br>
 *<p>
 *	[CONTEXT]/urlprefix/loadResource?class=[RESOURCE PATH]<br>
 *	Returns the named resource to the client<br>
 *<p>
 *	[CONTEXT]/urlprefix/getVersion<br>
 *	Returns the Maximo version string<br>
 *<p>
 *	Additional processor objects can be specified by setting the property:<br>
 *		com.jalvelor.javascript.servlet.action.[YOUR PROPERTY NAME CAN BE ANYTHING]=[YOUR CLASS]<br>
 *
 */
public class TRMQueryServlet extends HttpServlet {

  private HashMap activityMap;
  private String srvURLPrefix;
  private static boolean debug = false; 
  private static boolean version = true;
  public static final String PACKAGE_PROPERTY = "com.jalvelor.javascript.servlet";
  public static final String KEY_MXSESSION = "com.jalvelor.javascript.servlet.mxsession";
  public static String server = "localhost:1099/MXServer";

  /**
   * Normal constructor.
   */
  public TRMQueryServlet() {
    debug = false;
    activityMap = new HashMap();
  }

  /**
   * Init the servlet.
   * @param ServletConfig sc servlet configuration spec
   */
  public void init(ServletConfig sc) throws ServletException {
    //Initialize the TRM constant processor off our package name with the Action PROPERTY
    String internalProcs[] = { "LoadClassProc",
                              "GetVersionProc",
                              "QueryRMIProc",
                              "QuerySetInfoProc",
                              "LoadResourceProc",
                              "GetRulesProc",
                              "SaveFile"};
    super.init(sc);
    activityMap = new HashMap();
    srvURLPrefix = sc.getInitParameter("urlprefix");
    debug = "ON".equalsIgnoreCase( sc.getInitParameter("Debug") );    
    Properties props = System.getProperties();
    Enumeration elist = props.propertyNames();
    Class clazz;
    String name; 
    Object o;
    while( elist.hasMoreElements() ) {
      name = (String)elist.nextElement();
      if( name.startsWith( PACKAGE_PROPERTY + ".action.") ) {
        String value = System.getProperty(name);
        try{
          clazz = Class.forName( value );
          o = clazz.newInstance();
          if( o instanceof IProcessRequest) {
            IProcessRequest rpl = (IProcessRequest)o;           
            System.out.println(new StringBuffer("Install external servlet Action:/").append(rpl.getURLPrefix()).toString()  );
            activityMap.put(
                new StringBuffer( String.valueOf(srvURLPrefix)).append("/").append(rpl.getURLPrefix()).toString(),
                rpl
              );
          }
        } catch( Exception e ) {
          e.printStackTrace();
        }
      }
    }
    for (int index = 0; index < internalProcs.length; ++index) {
        try{
            clazz = Class.forName(new StringBuffer(PACKAGE_PROPERTY).append(".").append(internalProcs[index]).toString());
            IProcessRequest ipr = (IProcessRequest)clazz.newInstance();
            activityMap.put(
                new StringBuffer( String.valueOf(srvURLPrefix)).append("/").append( ipr.getURLPrefix()).toString(),
                ipr
              );
        } catch( Exception e ) {
          e.printStackTrace(); 
        }
    }
    try {
        clazz = Class.forName("psdi.webclient.system.websession.WebAppSessionProvider");
        version=true;
    }
    catch (Exception e) {
        version=false;
    }
    initServerURL();
  }

  private void initServerURL() {
    //Overriding server url with a system property:
    if(System.getProperty("se.servlet.rmi") != null) {
      server = System.getProperty("se.servlet.rmi");
      return;
    }

    //Deducing server url in case of in-process server:
    MXServerInfo mxServerInfo = MXServerInfo.getMXServerInfo();
    if(mxServerInfo.allowLocalObjects() && mxServerInfo.isStartedInProcess()) {
      try {
        server = MXServer.getMXServer().getURL();
        //The above may return an invalid URL if the registry port differs from the configured RMI port.
        //validatePort swaps in the RMI port when the lookup fails, and the port is added when the url has none.
        //The url can also be set directly with the system property se.servlet.rmi.
        boolean portFlag = validatePort();
        if(server.lastIndexOf(':') <= server.indexOf('/'))
          addRMIPort(portFlag );
        if(server.trim().startsWith("rmi://") && server.length() > 6) {
          server = server.substring(6);
        }
        if(debug) 
          System.out.println(new StringBuffer("Server is -> ").append(server).toString());
      } 
      catch (RemoteException e) {
        if(debug) 
          e.printStackTrace();
      }
    } 
    //Addendum in case of remote entities:
    else {
        if(version) {
            MXSession mxs = WebAppSessionProvider.getNewWebAppSession();
            server = mxs.getURLAsString();
            if(server.indexOf(":") < 0) {
                try {
                    String host = InetAddress.getByName("localhost").getHostAddress();
                    server = new StringBuffer(String.valueOf(host)).append(":1099").append(server).toString();
                } catch (UnknownHostException e) {
                    if(debug)
                        e.printStackTrace();
                }
            }
        } else {
            try {
                Class clazz = Class.forName("psdi.jsp.util.Util");
                Method m = clazz.getMethod("getDefaultMXServerName",null);
                server = m.invoke(null,null).toString();
            } catch(Exception e) {
                if(debug)
                    e.printStackTrace(); 
            }
        }
    }
  }

  private boolean validatePort() throws RemoteException {
    if ( MXServer.RMIPORT != Integer.parseInt(MXServer.getMXServer().getRegistryPort()) ) {
      try {
        Naming.lookup(server);
      } catch ( MalformedURLException e) {
          if (debug) e.printStackTrace();
      } catch ( NotBoundException e) {
          return setRMIPort();
      }
    } 
    return false;
  }

  private boolean setRMIPort( ) throws RemoteException {
    int rmiport = 1099;
    if (MXServer.RMIPORT > 0)
        rmiport = MXServer.RMIPORT;
    String regPort = MXServer.getMXServer().getRegistryPort();
    if(server.indexOf(regPort+"") > -1){
        int index = server.indexOf(regPort);
        server = new StringBuffer(String.valueOf(server.substring(0, index))).append(rmiport).append(server.substring(index + regPort.length())).toString();
        return true;
    }
    return false;
  }

  private void addRMIPort(boolean portFlag) throws RemoteException {
    int index = server.lastIndexOf('/');
    if(index < 0) {
      if(debug) 
        System.out.println(new StringBuffer("Incorrect server url format ").append(server).toString());
      return;
    }
    String port = MXServer.getMXServer().getRegistryPort();
    if( portFlag )
      port = MXServer.RMIPORT+"";
    server = new StringBuffer(String.valueOf(server.substring(0, index))).append(':').append(port).append(server.substring(index)).toString();
  }

  /**
   * True if we are already connected or the login succeeded
   * False if the login did not produce a session
   */
  public static boolean rmiConnect(HttpServletRequest inReq ) throws MXException,RemoteException,LoginException { 
    MXSession mxSession = getMXSession(inReq);
    if (mxSession != null)
      return true;
    // Need to authenticate to connect here
    if ( ( inReq.getParameter("user") == null ) || ( inReq.getParameter("pass") == null ) )
      throw new LoginException("Must supply valid username/password for this request");
    login(inReq,inReq.getParameter("user"),inReq.getParameter("pass") );     
    if( getMXSession(inReq) == null )      
      return false;
    return true;
  }

  protected static void login(HttpServletRequest in,
		  String user, String pass) throws MXException,RemoteException {
      MXSession mxs = null;
      if (version) {
          mxs = WebAppSessionProvider.getNewWebAppSession();
      } else {
          mxs = MXSession.getSession();
          mxs.setHost(server);
      }
      mxs.setUserName(user);
      mxs.setPassword(pass);
      mxs.connect();
      if( debug )
        System.out.println( new StringBuffer("MaximoLogin-> user:").append(user).append(" Fetched Server:").append( mxs.getServer()).append(" on host: ").append(mxs.getHost() ).toString() );
      in.getSession().setAttribute(KEY_MXSESSION,mxs);
  }

  /**
   * Get the mxsession for this request. Will be null if not logged in
   */
  public static MXSession getMXSession( HttpServletRequest in ) {
    return (MXSession)in.getSession().getAttribute( KEY_MXSESSION );
  }
 
  /**
   * Process a get
   * @param request HTTP Servlet Request
   * @param response HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */ 
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    processRequest(request, response);
  }
  
  /**
   * Process A post 
   * @param request HTTP Servlet Request
   * @param response HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */ 
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    processRequest(request, response);      
  }

  /**
   * Process the request
   * @param request HTTP Servlet Request
   * @param response HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */ 
  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    if(debug) {
      String name = null;
      StringBuffer buf = new StringBuffer(" ");
      Enumeration enumeration = request.getParameterNames();
      while( enumeration.hasMoreElements() ) {
        name = enumeration.nextElement().toString();
        if ( name.equals("pass") ) {
          String pass = request.getParameter(name);
          buf.append(
            new StringBuffer( String.valueOf(name) ).append("=").append( ( pass != null && pass.length() != 0) ? "*******" : "[empty]").toString()
          );                    
        } else {
          buf.append(new StringBuffer(String.valueOf(name)).append("=").append( request.getParameter(name) ).toString());
        }
        buf.append(" ");
      }
      System.out.println(new StringBuffer("[TRMQueryServlet] URI:[").append( request.getRequestURI() ).append("] CGI:[").append(buf.toString()).append("]").toString());
    }
    String requestUri = request.getRequestURI();
    String contextPath = request.getContextPath();    
    String path = requestUri.substring(contextPath.length());
    if(activityMap.containsKey(path)) {
      IProcessRequest pq = (IProcessRequest)activityMap.get(path);
      if(pq == null)
        throw new IOException(new StringBuffer("IProcessRequest class ").append(path).append(" does not exist").toString());
      pq.processRequest(request,response);
    }            
  }

  /**
   * Utility function to clean up server returns on the stream
   * @param out HTTP Servlet Response
   * @param status Status code to send
   * @param error Message to send to the stream
   *
   */
  public static void sendResponse( HttpServletResponse out, int status, String error) {
    try {
      out.setStatus(status);
      if( status == HttpServletResponse.SC_OK )
        out.getOutputStream().write( error.getBytes() );
      else {
        out.sendError(status,error);
        if( debug )
          System.out.println(new StringBuffer("TRMQueryServlet->Error:").append(error).toString());
      }
    }catch( IOException e ) {
      e.printStackTrace();
    }
  }

  public static boolean getDebug() {
    return debug;
  }


}//END TRMQueryServlet
