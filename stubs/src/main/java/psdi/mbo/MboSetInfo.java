/* Stand-in for the Maximo server (not the real product): the description of an object: its
   attributes in column order, its relationships and its key. */
package psdi.mbo;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MboSetInfo implements Serializable {
  private final String objectName;
  private final LinkedHashMap attributes;
  private final List relations;
  private final String[] keyAttributes;

  public MboSetInfo(String objectName, LinkedHashMap attributes, List relations, String[] keyAttributes) {
    this.objectName = objectName;
    this.attributes = attributes;
    this.relations = relations;
    this.keyAttributes = keyAttributes;
  }

  public String getObjectName() { return objectName; }

  /** RelationInfo elements. */
  public Iterator getRelationsInfo() { return relations.iterator(); }

  /** MboValueInfo elements. */
  public Enumeration getMboValuesInfo() { return Collections.enumeration(attributes.values()); }

  /** MboValueInfo by upper-case attribute name. */
  public Map getAttributeDetails() { return attributes; }

  public MboValueInfo getMboValueInfo(String attr) { return (MboValueInfo) attributes.get(attr.toUpperCase()); }

  public String[] getKeyAttributes() { return keyAttributes; }
}
