/*
 * Parses a descriptor XML stream once, in the constructor, into three collections that the getters
 * return directly. Properties are read first, then methods. Each method element gathers its
 * prototype elements, and each prototype gathers its argument elements. The method is then sorted
 * by its method type into the constructors or the other methods.
 */
package com.jalvelor.javascript.bridge.inventory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an object descriptor from XML: method elements (with prototype elements holding argument
 * elements) and property elements, each built by the descriptor's own DOM constructor. Methods of
 * type constructor are the constructors.
 */
public class XMLDescriptorParser implements IDescriptorParser {
  private final Collection properties = new ArrayList();
  private final Collection methods = new ArrayList();
  private final Collection constructors = new ArrayList();

  public XMLDescriptorParser(InputStream input) throws ParseException {
    Document doc;
    try {
      // Any parser or I/O failure, including malformed XML, becomes a ParseException that keeps
      // only the cause's message.
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
    } catch (Exception e) {
      throw new ParseException(e.getMessage());
    }
    // getElementsByTagName searches the whole document at any depth in document order, so a
    // property element nested anywhere is collected.
    NodeList nodes = doc.getElementsByTagName("property");
    for (int i = 0; i < nodes.getLength(); i++) {
      properties.add(new PropertyDescriptor((Element) nodes.item(i)));
    }
    nodes = doc.getElementsByTagName("method");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element element = (Element) nodes.item(i);
      MethodDescriptor method = new MethodDescriptor(element);
      NodeList prototypes = element.getElementsByTagName("prototype");
      for (int j = 0; j < prototypes.getLength(); j++) {
        Element prototype = (Element) prototypes.item(j);
        PrototypeDescriptor pd = new PrototypeDescriptor(prototype);
        NodeList arguments = prototype.getElementsByTagName("argument");
        for (int k = 0; k < arguments.getLength(); k++) {
          pd.addArgument(new Argument((Element) arguments.item(k)));
        }
        method.addPrototype(pd);
      }
      // Each method goes into exactly one list: constructors when its type is TYPE_CONSTRUCTOR,
      // methods otherwise.
      if (method.getMethodType() == IQueryAssets.TYPE_CONSTRUCTOR)
        constructors.add(method);
      else
        methods.add(method);
    }
  }

  public Collection getProperties() { return properties; }

  public Collection getMethods() { return methods; }

  public Collection getConstructors() { return constructors; }
}
