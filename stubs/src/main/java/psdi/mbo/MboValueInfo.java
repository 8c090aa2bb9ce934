/* Stand-in for the Maximo server (not the real product): the description of one attribute. */
package psdi.mbo;

import java.io.Serializable;

public class MboValueInfo implements Serializable {
  private final String name;
  private final int typeAsInt;
  private final int length;
  private final int scale;
  private final String domainName;
  private final String remarks;
  private final boolean required;

  public MboValueInfo(String name, int typeAsInt, int length, int scale, String domainName,
      String remarks, boolean required) {
    this.name = name;
    this.typeAsInt = typeAsInt;
    this.length = length;
    this.scale = scale;
    this.domainName = domainName;
    this.remarks = remarks;
    this.required = required;
  }

  public String getName() { return name; }

  public String getType() { return psdi.util.MXFormat.TYPES[typeAsInt]; }

  public int getTypeAsInt() { return typeAsInt; }

  /** INTEGER, SMALLINT, FLOAT, DECIMAL, DURATION and AMOUNT are numeric. */
  public boolean isNumeric() { return typeAsInt >= 6 && typeAsInt <= 11; }

  public int getScale() { return scale; }

  /**
   * Always false in this stub, whereas the real class reports whether the attribute is flagged to
   * accept only positive values.
   */
  public boolean isPositive() { return false; }

  public int getLength() { return length; }

  public String getDomainName() { return domainName; }

  public String getRemarks() { return remarks; }

  public boolean isRequired() { return required; }
}
