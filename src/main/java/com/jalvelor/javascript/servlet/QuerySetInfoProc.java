/*
 * Handles the 'querySetInfo' request: after the base login check, it looks up the Maximo set named
 * by the 'app' parameter through the HTTP session's MXSession, copies its metadata into an
 * MROMboSetInfo and writes that object to the response with Java serialization. getMboSetInfo
 * finds the set, and getMROMboSetInfo copies the relations, the fields and the key attributes into
 * the object that is sent.
 */
package com.jalvelor.javascript.servlet;

import com.jalvelor.javascript.bridge.mro.wrapper.MROFieldInfo;
import com.jalvelor.javascript.bridge.mro.wrapper.MROMboSetInfo;
import com.jalvelor.javascript.bridge.mro.wrapper.MRORelationInfo;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;

/**
 * Return the set info of a particular app as a serialized MROMboSetInfo
 */
public class QuerySetInfoProc extends ProcessRequest {
  /**
   * Return the URL that matches this Processor 
   * @return Prefix String
   */
  public String getURLPrefix() {
    return "querySetInfo";
  }

  /**
   * Process Request. The app name is passed in the 'app' parameter
   * @param in HTTP Servlet Request
   * @param out HTTP Servlet Response
   * @exception javax.servlet.ServletException On error
   * @exception java.io.IOException On error
   */
  public boolean processRequest(HttpServletRequest in, HttpServletResponse out)
    throws ServletException,IOException {
      // When login or connection fails, the base class has already sent the error status, so
      // nothing more is written here.
      if ( !super.processRequest(in, out) )
        return false;
      ServletOutputStream servletoutputstream = out.getOutputStream();
      MboSetInfo msi = getMboSetInfo(in);
      // getMboSetInfo turns every lookup failure into null, so an unknown app, a missing 'app'
      // parameter or a session that is not logged in all end up here as a ServletException.
      if ( msi == null )
        throw new ServletException("Unable to get set info for app " + in.getParameter("app"));
      MROMboSetInfo msc = getMROMboSetInfo(msi);
      ObjectOutputStream outOb =
        new ObjectOutputStream(servletoutputstream);
      // The client needs an ObjectInputStream and the same MROMboSetInfo class to read this;
      // closing the object stream also closes the servlet stream underneath.
      outOb.writeObject( msc );
      outOb.flush();
      outOb.close();
      servletoutputstream.flush();
      servletoutputstream.close();
      return true;
    }

    /**
     * Relation names are upper-cased and field names lower-cased, both in the copied objects and
     * as their map keys, so a field NAME is stored under 'name'.
     */
    public static MROMboSetInfo getMROMboSetInfo(MboSetInfo info) {
      MROMboSetInfo ret = new MROMboSetInfo();
      Iterator iterator = info.getRelationsInfo();
      while(iterator.hasNext()) {
        RelationInfo ri = (RelationInfo)iterator.next();
        MRORelationInfo tosend = new MRORelationInfo();
        tosend.setName( ri.getName().toUpperCase());
        tosend.setDest( ri.getDest() );
        tosend.setSrc( ri.getSrc() );
        tosend.setSqlExpr( ri.getSqlExpr());
        ret.addRelationshipInfo(ri.getName().toUpperCase(),tosend);
      }
      Enumeration e = info.getMboValuesInfo();
      while( e.hasMoreElements() ) {
        MboValueInfo mi = (MboValueInfo)e.nextElement();
        MROFieldInfo tosend = new MROFieldInfo();
        tosend.setIsNumeric( mi.isNumeric() );
        tosend.setName( mi.getName().toLowerCase() );
        tosend.setType( mi.getType());
        tosend.setScale( mi.getScale() );
        tosend.setTypeAsInt( mi.getTypeAsInt() );
        tosend.setIsPositive( mi.isPositive() );
        tosend.setLength( mi.getLength() );
        tosend.setDomainName( mi.getDomainName() );
        ret.addFieldInfo( mi.getName().toLowerCase(), tosend );
      }
      ret.setKeyAttributes(info.getKeyAttributes());
      return ret;
    }

    /**
     * Return the info set for this object
     * @param in HTTP Servlet Request
     * @return MboSetInfo
     */
    private static MboSetInfo getMboSetInfo( HttpServletRequest in ) {
      // Any exception is swallowed, including the NullPointerException raised when getMXSession
      // returns null for a request that has not logged in.
      try{
        String name = in.getParameter("app");
        MboSetRemote rset = TRMQueryServlet.getMXSession(in).getMboSet( name );
        return rset.getMboSetInfo();
      } catch( Exception e ) {
        return null;
      }
    }
}
