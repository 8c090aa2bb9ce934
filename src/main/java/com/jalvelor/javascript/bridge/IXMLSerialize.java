package com.jalvelor.javascript.bridge;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is the interface for being able to Serialize out, into, an XML stream/format
 */
public interface IXMLSerialize {

	/**
	 * Neither method declares checked exceptions, unlike ICSVSerialize.
	 */
	public void	 importXML(InputStream is, String extent);
	public void	 exportXML(OutputStream os, String extent, boolean print);
}
