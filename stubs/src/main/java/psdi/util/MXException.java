/* Stand-in for the Maximo server (not the real product): its checked exception, message "group#key". */
package psdi.util;

public class MXException extends Exception {
  private final String group;
  private final String key;
  private final Object[] params;

  public MXException(String group, String key, Object[] params) {
    super(group + "#" + key);
    this.group = group;
    this.key = key;
    this.params = params == null ? new Object[0] : params;
  }

  public String getErrorGroup() { return group; }

  public String getErrorKey() { return key; }

  public Object[] getParameters() { return params; }
}
