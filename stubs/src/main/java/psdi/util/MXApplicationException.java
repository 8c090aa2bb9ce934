/* Stand-in for the Maximo server (not the real product): an application error. */
package psdi.util;

public class MXApplicationException extends MXException {
  public MXApplicationException(String group, String key) {
    super(group, key, null);
  }

  public MXApplicationException(String group, String key, Object[] params) {
    super(group, key, params);
  }
}
