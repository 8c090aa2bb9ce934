/* Stand-in for the Maximo server (not the real product): the state of one attribute of one record. */
package psdi.mbo;

import java.io.Serializable;

public class MboValueData implements Serializable {
  private final boolean hasList;
  private final boolean required;
  private final boolean readOnly;
  private final boolean isNull;

  public MboValueData(boolean hasList, boolean required, boolean readOnly, boolean isNull) {
    this.hasList = hasList;
    this.required = required;
    this.readOnly = readOnly;
    this.isNull = isNull;
  }

  public boolean hasList() { return hasList; }

  public boolean isRequired() { return required; }

  public boolean isReadOnly() { return readOnly; }

  public boolean isNull() { return isNull; }
}
