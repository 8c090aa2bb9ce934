/* Stand-in for the Maximo server (not the real product): a typed field value. */
package psdi.util;

import java.io.Serializable;
import java.util.Date;

public class MaxType implements Serializable {
  private final int type;
  private final Object value;

  public MaxType(int type, Object value) {
    this.type = type;
    this.value = value;
  }

  public boolean isNull() { return value == null; }

  public int getType() { return type; }

  public double asDouble() {
    return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
  }

  public String asString() { return format(value); }

  public boolean asBoolean() {
    return value instanceof Boolean ? ((Boolean) value).booleanValue() : value instanceof Number ? ((Number) value).intValue() != 0 : "Y".equalsIgnoreCase(String.valueOf(value));
  }

  public Date asDate() { return value instanceof Date ? (Date) value : null; }

  /** A value as getString gives it: dates as "M/d/yy h:mm a", booleans as Y or N, null as "". */
  public static String format(Object value) {
    if (value == null) return "";
    if (value instanceof Date) return new java.text.SimpleDateFormat("M/d/yy h:mm a").format((Date) value);
    if (value instanceof Boolean) return ((Boolean) value).booleanValue() ? "Y" : "N";
    if (value instanceof java.math.BigDecimal) return ((java.math.BigDecimal) value).toPlainString();
    return value.toString();
  }
}
