/* Stand-in for the Maximo server (not the real product): the sites and organizations of a logged-in user. */
package psdi.security;

import java.io.Serializable;

public class UserLoginDetails implements Serializable {
  private final String defaultSite;
  private final String insertSite;
  private final String defaultOrg;
  private final String insertOrg;

  public UserLoginDetails(String defaultSite, String insertSite, String defaultOrg, String insertOrg) {
    this.defaultSite = defaultSite;
    this.insertSite = insertSite;
    this.defaultOrg = defaultOrg;
    this.insertOrg = insertOrg;
  }

  public String getDefaultSite() { return defaultSite; }

  public String getInsertSite() { return insertSite; }

  public String getDefaultOrg() { return defaultOrg; }

  public String getInsertOrg() { return insertOrg; }
}
