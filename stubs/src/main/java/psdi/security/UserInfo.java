/* Stand-in for the Maximo server (not the real product): a logged-in user, handed to the client. */
package psdi.security;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class UserInfo implements Serializable {
  private final String userName;
  private final UserLoginDetails details;
  private final String group;
  private final String laborCode;
  private String site;
  private transient MXServerRemote server;

  public UserInfo(String userName, UserLoginDetails details, String group, String laborCode) {
    this.userName = userName;
    this.details = details;
    this.group = group;
    this.laborCode = laborCode;
    this.site = details.getDefaultSite();
  }

  public String getUserName() { return userName; }

  /**
   * The language is fixed to EN, and locale and time zone come from this JVM, while the real class
   * gives the logged-in user's own settings.
   */
  public String getLangCode() { return "EN"; }

  public Locale getLocale() { return Locale.getDefault(); }

  public TimeZone getTimeZone() { return TimeZone.getDefault(); }

  public UserLoginDetails getUserLoginDetails() { return details; }

  public Object getSite() { return site; }

  public Object getUserGroup() { return group; }

  public Object getLaborCode() { return laborCode; }

  public Object getOrganization() { return details.getDefaultOrg(); }

  public void setSite(String site) throws MXException { this.site = site; }

  public void setMXServer(MXServerRemote server) throws MXException, RemoteException { this.server = server; }

  public String toString() { return "UserInfo[" + userName + " site:" + site + "]"; }
}
