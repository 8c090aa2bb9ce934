/*
 * Holds one lookup result: the open stream, its code source, and the bytes filled in after a
 * loader reads the stream.
 */
package com.jalvelor.classloader;

import java.io.InputStream;
import java.security.CodeSource;

public class ClassByteDefinition
{
	public InputStream inputStream;
	public byte[] bytes;
	CodeSource codeSource; 
	
	public ClassByteDefinition(InputStream in,CodeSource code)
	{
		this.inputStream = in;
		this.codeSource = code;		
	}
	
	public void setBytes(byte[] buffer)
	{
		this.bytes = buffer;
	}
	
}
