/* Stand-in for the Maximo server (not the real product): a relationship from one object to another. */
package psdi.mbo;

import java.io.Serializable;

public class RelationInfo implements Serializable {
  private final String name;
  private final String src;
  private final String dest;
  private final String sqlExpr;

  public RelationInfo(String name, String src, String dest, String sqlExpr) {
    this.name = name;
    this.src = src;
    this.dest = dest;
    this.sqlExpr = sqlExpr;
  }

  public String getName() { return name; }

  public String getSrc() { return src; }

  public String getDest() { return dest; }

  public String getSqlExpr() { return sqlExpr; }
}
