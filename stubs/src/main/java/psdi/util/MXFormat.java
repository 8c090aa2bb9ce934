/* Stand-in for the Maximo server (not the real product): number parsing and the names of the field types. */
package psdi.util;

public class MXFormat {
  /** The type names in the order of their codes. */
  public static final String[] TYPES = {"ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME", "INTEGER",
      "SMALLINT", "FLOAT", "DECIMAL", "DURATION", "AMOUNT", "YORN", "GL", "LONGALN", "CRYPTO",
      "CRYPTOX", "CLOB", "BLOB"};

  /** A blank text is 0. */
  public static int stringToInt(String s) throws MXApplicationException {
    if (s == null || s.trim().length() == 0) return 0;
    try {
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      throw new MXApplicationException("system", "invalidnumber", new Object[] {s});
    }
  }

  /** The code of a type name; an unknown name is ALN (0). */
  public static int getMaxTypeAsInt(String maxTypeName) {
    for (int i = 0; i < TYPES.length; i++)
      if (TYPES[i].equalsIgnoreCase(maxTypeName))
        return i;
    return 0;
  }
}
