/*
 * Describes a callable script method: a name, a return type code, an optional description and a
 * list of PrototypeDescriptor overloads. Instances come from a compact spec string, from an XML
 * method element, or from ReflectionDescriptorParser, which adds one prototype per Java overload.
 * Type names become IQueryAssets.TYPE_ codes through a static table filled once in the class
 * initializer. Equality and hash use only the name, so collections that check contains treat two
 * descriptors with the same name as one method.
 */
package com.jalvelor.javascript.bridge.inventory;

import com.jalvelor.util.ICHashMap;
import com.jalvelor.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MethodDescriptor {
    public  String name;
    public  int returnType;
    public  String description;
    public Vector prototypes;     // vector of PrototypeDescriptor objects
    /**
     * Set by the XML constructor or by ReflectionDescriptorParser; otherwise it stays 0, which
     * equals TYPE_NUMBER.
     */
    public int methodType;


    static HashMap typeHash;
    /**
     * May return -1 if type could not be found from string.
     */
    public static int getTypeFromString(String s) {
        // Unknown names give -1, which getReturnTypeString prints as an empty string.
        if (typeHash.containsKey(s)) {
            return ((Integer)typeHash.get(s)).intValue();
        } else {
            return -1;
        }
    }
    static {
        // Keys are the upper-case TYPE_ names; the table is built once when the class loads,
        // before any lookup can run.
        typeHash = new ICHashMap();
        typeHash.put("NUMBER", new Integer(IQueryAssets.TYPE_NUMBER));
        typeHash.put("BOOLEAN", new Integer(IQueryAssets.TYPE_BOOLEAN));
        typeHash.put("STRING", new Integer(IQueryAssets.TYPE_STRING));
        typeHash.put("OBJECT", new Integer(IQueryAssets.TYPE_OBJECT));
        typeHash.put("ARRAY",new Integer(IQueryAssets.TYPE_ARRAY));
        typeHash.put("NULL", new Integer(IQueryAssets.TYPE_NULL));
        typeHash.put("UNDEFINED", new Integer(IQueryAssets.TYPE_UNDEFINED));
        typeHash.put("CONSTRUCTOR", new Integer(IQueryAssets.TYPE_CONSTRUCTOR));
        typeHash.put("VOID", new Integer(IQueryAssets.TYPE_VOID));
        typeHash.put("CONSTANT", new Integer(IQueryAssets.TYPE_CONSTANT));
        typeHash.put("DYNAMIC", new Integer(IQueryAssets.TYPE_DYNAMIC));
    }

    /**
     * Parses a spec of the form name:returntype!prototypes, where prototypes are separated by #
     * and each is either NOARGS or a comma list of name:type pairs. For example
     * "find:OBJECT!NOARGS#key:STRING" gives name find, return type TYPE_OBJECT and two prototypes,
     * one empty and one holding a String argument named key.
     */
    public MethodDescriptor(String protspec) {
        this.prototypes = new Vector();
        Vector fields = StringUtil.split(protspec, "!");
        String fspec = (String)fields.get(0);
        String protos = (String)fields.get(1);
        // the first field is name:returntype
        Vector nameAndType = StringUtil.split(fspec, ":");
        this.name = (String)nameAndType.get(0);
        this.returnType = getTypeFromString((String)nameAndType.get(1));
        // Now parse out the remaining prototypes and apply them
        Vector protospecs = StringUtil.split(protos, "#");
        Iterator iter = protospecs.iterator();
        String protospec;
        PrototypeDescriptor pd;
        while (iter.hasNext()) {
            protospec = (String)iter.next();
            pd = new PrototypeDescriptor();

            // NOARGS still adds a prototype, one with no arguments, so it counts as an overload.
            if (!(protospec.equals("NOARGS"))) {
                Vector arglists = StringUtil.split(protospec, ",");
                Iterator argiter = arglists.iterator();
                Vector parg;
                String arg;
                while (argiter.hasNext()) {
                    arg = (String)argiter.next();
                    parg = StringUtil.split(arg, ":");
                    pd.addArgument((String)parg.get(0), getTypeFromString((String)parg.get(1)));
                }
            }
            this.prototypes.add(pd);
        }
    }



    /**
     * Builds one descriptor per spec in array order; specs sharing a name stay separate entries in
     * the returned Vector.
     */
    public  static Vector makeDescriptorList(String[] protspec) {
        Vector methodList = new Vector();
        MethodDescriptor md;
        for (int i = 0; i < protspec.length; i++) {
            md = new MethodDescriptor(protspec[i]);
            methodList.add(md);
        }
        return methodList;
    }


    /**
     * Reads the name and returntype attributes, then the value of the first child node of the
     * first description element.
     */
    public MethodDescriptor(Element element) {
        // Parse and build.
        this(element.getAttribute("name"), element.getAttribute("returntype"));

        NodeList descripts = element.getElementsByTagName("description");
        if ((descripts != null) && (descripts.getLength() > 0)) {
            Node firstChild = descripts.item(0).getFirstChild();
            if (firstChild != null) {
                this.description = firstChild.getNodeValue();
            }
        }
        String type = element.getAttribute("type");
        // A constructor return type forces methodType to TYPE_CONSTRUCTOR whatever the type
        // attribute says. For constructors the name is replaced by the text of the first name
        // element anywhere in the owning document; if there is none, a message is printed and the
        // attribute name is kept.
        if ((type != null) || (returnType == IQueryAssets.TYPE_CONSTRUCTOR)) {
            this.methodType = getTypeFromString(type);
			if (returnType == IQueryAssets.TYPE_CONSTRUCTOR) methodType = returnType;
            if (methodType == IQueryAssets.TYPE_CONSTRUCTOR) {
                NodeList nodes = element.getOwnerDocument().getElementsByTagName("name");
                if ((nodes == null) || (nodes.getLength() < 1)) {
                    System.out.println("Could not find name");
                    return;
                }
                this.name = getXMLInnerText(nodes.item(0));
            }
        }
    }
    /**
     * Concatenates only the direct text and CDATA children, skipping child elements and their
     * text, so <d>a<b>x</b>c</d> yields "ac".
     */
    public static String getXMLInnerText(Node node) {
           StringBuffer retval = new StringBuffer();
           NodeList children = node.getChildNodes();
           for (int i = 0; i < children.getLength(); i++) {
                 switch (children.item(i).getNodeType()) {
                 case Node.TEXT_NODE:
                 case Node.CDATA_SECTION_NODE:
                          retval.append(children.item(i).getNodeValue());
                          break;
                 default:
                        break;
                 }
           }
           return retval.toString();
    }

    public MethodDescriptor(String name, String returntype, String desc) {
        this(name, returntype);
        this.description = desc;
    }
    public MethodDescriptor(String name, String returntype) {
        this.name = name;
        this.returnType = getTypeFromString(returntype);
        this.prototypes = new Vector();
    }
    public MethodDescriptor(String name, int returntype) {
        this.name = name;
        this.returnType = returntype;
        this.prototypes = new Vector();
    }
    public void addPrototype(Object[] arglist) {
        this.prototypes.add(new PrototypeDescriptor(arglist));
    }
    public void addPrototype(PrototypeDescriptor pd) {
        this.prototypes.add(pd);
    }
    /**
     * Writes one line per prototype, each indented two spaces, such as "  Object find(void)" then
     * "  Object find(String key)"; with no prototypes the result is empty.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < prototypes.size(); i++) {
            if (i > 0) {
                b.append("\n");
            }
            b.append("  " + this.getReturnTypeString() + " " + this.getName() + prototypes.get(i).toString());
        }
        return b.toString();
    }
    public String getName() {
        return name;
    }
    public int getReturnType() {
        return returnType;
    }
    public String getReturnTypeString() {
        return ((returnType < 0)?"":IQueryAssets.TypeNames[returnType]);
    }
    public Vector getPrototypes() {
        return prototypes;
    }
    public String getDescription() {
        return description;
    }
    /**
     * Returns the method's type using the same type definitions as used as
     * are return types.
     */
    public int getMethodType() {
        return this.methodType;
    }
    /**
     * Matches on name alone, ignoring return type and prototypes, and hashCode agrees; a
     * descriptor with a null name falls back to identity.
     */
    public boolean equals(Object arg0) {
        if ((this.name != null) && (arg0 instanceof MethodDescriptor)){
            return this.name.equals(((MethodDescriptor)arg0).name);
        }
        return super.equals(arg0);
    }
    public int hashCode() {
        if (name != null) return name.hashCode();
        return super.hashCode();
    }
}
