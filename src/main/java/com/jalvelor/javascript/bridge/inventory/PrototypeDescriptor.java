/*
 * Holds one overload of a method: an ordered list of Argument objects, a cached argument count and
 * an optional description, and renders them as a parenthesized signature.
 */
package com.jalvelor.javascript.bridge.inventory;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PrototypeDescriptor {
    Vector arguments;
    /**
     * Mirrors arguments.size() after each addArgument and is what hasArgs, getArgument and
     * toString check, so it must be kept in step whenever the list changes.
     */
    int    length = 0;
    String description;
    public PrototypeDescriptor() {

    }

    public PrototypeDescriptor(String descript) {
        this.description = descript;
    }

    /**
     * A null array leaves arguments null and length 0; each element is stored as given, and
     * getArgument later casts it to Argument.
     */
    public PrototypeDescriptor(Object[] args) {
        if (args == null) {
            arguments = null;
        } else {
            arguments = new Vector();
            for (int i = 0; i < args.length; i++) arguments.add(args[i]);
            length = args.length;
        }
    }
    /**
     * Reads only the description; no arguments are taken from the element.
     */
    public PrototypeDescriptor(Element prototype) {
        NodeList descripts = prototype.getElementsByTagName("description");
        if ((descripts != null) && (descripts.getLength() > 0) && (descripts.item(0).getFirstChild() != null)) {
            this.description = descripts.item(0).getFirstChild().getNodeValue();
        }
    }
    public String getDescription() {
        return description;
    }
    public void addArgument(String name, int type) {
        if (arguments == null) arguments = new Vector();
        arguments.add(new Argument(name, type));
        length = arguments.size();
    }

    public void addArgument(Argument  a) {
        if (arguments == null) arguments = new Vector();
        arguments.add(a);
        length = arguments.size();
    }

    public int getLength() {
        return length;
    }

    public boolean hasArgs() {
        if (length > 0) return true;
        return false;
    }
    public Argument getArgument(int index) {
        // Indexes outside 0 to length-1 give null instead of throwing.
        if ((index < 0) || (index >= length)) return null;
        return (Argument)arguments.get(index);
    }

    public String toString() {
        StringBuffer b = new StringBuffer("(");
        boolean optflag = false;
        if (!(this.hasArgs())) {
            b.append("void");
        } else {
            for (int i = 0; i < length; i++) {
                // The bracket opens once, at the first optional argument, and closes at the end,
                // so a, optional b, c gives "(Number a[,String b,Number c])".
                if (getArgument(i).isOptional() && (!optflag)) {
                    b.append("[");
                    optflag = true;
                }
                if (i > 0) b.append(",");
                b.append(getArgument(i).toString());
            }
            if (optflag) b.append("]");
        }
        b.append(")");
        if (description != null) {
            b.append(" -- " + description);
        }
        return b.toString();
    }
}
