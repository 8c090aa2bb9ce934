/* Stand-in for the Maximo server (not the real product): the server's version. V600, or V520 when the
   system property maximo.standin.version says so. */
package psdi.util;

public class Version {
  public static final String productName = "MAXIMO";
  public static final String majorVersion = "Release " + ("V520".equals(System.getProperty("maximo.standin.version")) ? "5.2" : "6.0");
  public static final String minorVersion = "0";
  public static final String DBBuild = "V" + getCode() + "-1";
  public static final String build = "1";
  public static final String lastReleaseDBbuild = "V" + getCode() + "-0";

  static String getCode() {
    return "V520".equals(System.getProperty("maximo.standin.version")) ? "520" : "600";
  }

  public static String getString() {
    return productName + " " + majorVersion + " Build " + build + " DB Build V" + getCode() + "-1";
  }
}
