package com.jalvelor.common;

import com.jalvelor.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Queries the rmconnect servlet for the RMI settings and the version of Maximo
 * running.<br/><br/>
 *   Takes either an rmi spec or a webapp path, i.e. (http://localhost:7001/context, or rmi://localhost:1099/MXServer).
 *   Missing ports and server names are taken from system properties or defaults.
 */
public class RemoteServletQuery
{
  public static final String PROPERTY_PREFIX          = "com.jalvelor.javascript";
  public static final String CLASSNAME_VERSION        = "psdi.util.Version";
  public static final String METHODNAME_VERSION       = "getString";

   // all tokens and their values
  public static final String VERSION_52_NAME          = "maximo52";
  public static final String VERSION_60_NAME          = "maximo60";

  private static final String VERSION_52              = "V520";
  private static final String VERSION_60              = "V600";

  private static final String SERVLET_CONTEXT         = "rmconnect";
  private static final String GET_RULES               = "getRules";
  private static final String GET_VERSION             = "getVersion";
  private static final String GET_RMI                 = "queryRMI";
  private static final String SAVE_RULES              = "saveFile";


  public String rmiPort;
  public String httpPort;
  public String hostName;

  // cgi parameters
  public String username;
  public String password;

  // context Name
  public String contextName;

  public String mxServerName;
  public String maximoVersion;
  public String fullVersionString;
  public boolean isInProc  = false;


  /**
   * Queries upon construction time: first for the RMI parameters,
   * then for the Maximo version 5.2 or 6.0.
   */
  public RemoteServletQuery(String urispec, String user, String pass) throws IOException
  {
     username = user;
     password = pass;

     if ("inproclocal".equals(urispec))
     {
        isInProc = true;
        rmiPort = "0";
        httpPort = "0";
        hostName = "_localhost_";
        contextName = "";
        mxServerName = "_localserver_";
        fullVersionString = "_inproclocal_";
        maximoVersion = queryMaximoVersion();
        return;
     }

     boolean isRMI = false;
     if (urispec.startsWith("rmi://"))
     {
        isRMI = true;
        urispec = urispec.substring("rmi://".length());
     }
     else if (urispec.startsWith("http://"))
     {
       urispec = urispec.substring("http://".length());
     }

     int nextSlash = urispec.indexOf('/');
     if (nextSlash==-1)
     {
       urispec += "/";
       nextSlash = urispec.indexOf('/');
     }

     String hspec = urispec.substring(0,nextSlash);
     int colonLoc = -1;
     if ((colonLoc=hspec.indexOf(':'))!=-1)
     {
        hostName = hspec.substring(0,colonLoc);
        String port = hspec.substring(colonLoc+1);
        if (isRMI)
           rmiPort = port;
        else
           httpPort = port;
     }
     else
     {
        hostName = hspec.substring(0,nextSlash);
     }

     if (isRMI)
     {
        mxServerName = urispec.substring(nextSlash+1);
        if (mxServerName.length()==0)
           mxServerName=null;
     }
     else
     {
        contextName = urispec.substring(nextSlash+1);
        if(contextName.length()==0)
           contextName=null;
     }

     if (httpPort==null)
     {
       String SysHttpPort = System.getProperty(PROPERTY_PREFIX+".bridge."+hostName+".http.port");
       httpPort = (SysHttpPort!=null)?SysHttpPort:"80";
     }
     if (rmiPort==null)
     {
       String SysRMIPort = System.getProperty(PROPERTY_PREFIX+".bridge."+hostName+".rmi.port");
       rmiPort = (SysRMIPort!=null)?SysRMIPort:"1099";
     }

     if (mxServerName==null)
     {
       String SysMXServerName = System.getProperty(PROPERTY_PREFIX+".bridge."+hostName+".rmi.mxserver");
       mxServerName = (SysMXServerName!=null)?SysMXServerName:"MXServer";
     }

     queryRMI();
     queryMaximoVersion();

     if (maximoVersion==null)
     {
        String SysMaximoVersion = System.getProperty(PROPERTY_PREFIX+".bridge."+hostName+".maximo.version");
        if (SysMaximoVersion != null)
          maximoVersion = SysMaximoVersion;
     }
  }

  // call the following to retrieve information
  public String getMaximoVersion()
  {
    return maximoVersion;
  }


  public String getFullVersionString()
  {
    return fullVersionString;
  }


  /**
   * Call this if you don't like the results or want to recheck.
   */
  public String queryMaximoVersion() throws IOException
  {
    if (isInProc)
    {
        try
        {
          Class versionClass = Class.forName(CLASSNAME_VERSION);
          Method m = versionClass.getMethod(METHODNAME_VERSION,null);
          fullVersionString = (String)m.invoke(null,null);
        }
        catch(Exception e)
        {
          Logger.error("querying maximo version", e);
        }
     }
     else
     {
     fullVersionString = com.jalvelor.common.URLRequestor.queryURL(getHttpURL(GET_VERSION, null));
    }

    // check for the bulk of the token string
    if (fullVersionString!=null && fullVersionString.length()>0)
    {
        if (fullVersionString.indexOf(VERSION_52) > -1)
           maximoVersion = VERSION_52_NAME;
        else if (fullVersionString.indexOf(VERSION_60) > -1)
           maximoVersion = VERSION_60_NAME;
    }
    return maximoVersion;
  }


  /**
   * Gets the rmiPort and Server name to use from there
   */
  public String queryRMI() throws IOException
  {
      String remoteRMI = com.jalvelor.common.URLRequestor.queryURL(getHttpURL(GET_RMI, null));
      if (remoteRMI!=null && remoteRMI.length()>0)
      {
          // response has the form port/servername
          int slashLoc = remoteRMI.indexOf('/');
          if (slashLoc != -1)
          {
              rmiPort = remoteRMI.substring(0, slashLoc);
              mxServerName = remoteRMI.substring(slashLoc + 1);
          }
          return remoteRMI;
      }
      else
      {
          return null;
      }
  }


  /**
   * @return null if use default
   */
  public String getContextName()
  {
    return contextName;
  }

  /**
   * @return the rules the servlet returns for the given path.
   */
  public String getRules(String path) throws IOException
  {
     return com.jalvelor.common.URLRequestor.queryURL(getHttpURL(GET_RULES, "path="+java.net.URLEncoder.encode(path, "UTF-8")));
  }

  public String getHttpURL(String url, String cgi)
  {
      String fullCGI = url + "?user=" + encode(username) + "&pass=" + encode(password);
      if (cgi != null)
      {
          fullCGI += "&" + cgi;
      }

      return "http://" + hostName + ":" + httpPort+getContextNameString() + "/" + SERVLET_CONTEXT + "/" + fullCGI;
  }


  /**
   * A user name or password goes into the query in its encoded form, so that characters such as
   * '&', '+' or '#' reach the servlet as they were typed.
   */
  private static String encode(String value)
  {
      try
      {
          return java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
      }
      catch (java.io.UnsupportedEncodingException e)
      {
          throw new IllegalStateException(e.getMessage());
      }
  }


  public String getContextNameString()
  {
     return  (getContextName()!=null)?"/"+getContextName():"";
  }


  public String getHostName()
  {
    return hostName;
  }

  public String getHttpPort()
  {
    return httpPort;
  }


  public String getRMIPort()
  {
    return rmiPort;
  }

  public String getMXServerName()
  {
    return mxServerName;
  }

  public String toString()
  {
    return "rmi://"+hostName+":"+rmiPort+"/"+mxServerName;
  }

}
