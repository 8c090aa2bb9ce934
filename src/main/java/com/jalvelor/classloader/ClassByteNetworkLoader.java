package com.jalvelor.classloader;

import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.common.URLRequestor;
import com.jalvelor.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class ClassByteNetworkLoader implements IClassByteLoader
{
	public static final String PKG_SEPARATOR = ".";
	
	/**
	 * the suffix off a class file.
	 */
	
	public static final String SUFFIX_CLASS = ".class";
	
	private static final String DIR_RMCACHE = ".rmcldata";
	
	public boolean cacheClasses = false;

	/* stores jars as they are loaded
	 * these entries should never be discarded until the applet is stopped,
	 * because class loading is fastest from memory.
	 */
	public HashMap jarCache;
	
	String classURLPrefix;
	String resourceURLPrefix;
	
	FileNameCache nameCache;
		
	public ClassByteNetworkLoader(RemoteServletQuery params)
	{
		this.classURLPrefix = params.getHttpURL("loadClass",null);
		this.resourceURLPrefix = params.getHttpURL("loadResource",null);
		String versionString = params.getFullVersionString();
		
		this.jarCache = new HashMap();
		String dir = System.getProperty("com.jalvelor.javascript.bridge.classcache.home");
		if( dir == null){
			dir = System.getProperty("java.io.tmpdir");
			dir = dir.replace('\\','/');
		}

		if( dir != null){
			Logger.debug("ClassByteNetworkLoader: temp directory set to:{}", dir);
			this.cacheClasses = true;
			
			if( !(dir.endsWith("/")) ){
				dir += "/";
			}			
			nameCache = new FileNameCache( dir, DIR_RMCACHE,versionString);
		}		
	}

	public ClassByteDefinition get(String name,boolean isClass)
	{
		byte classBytes[] = null;
		try {
			ClassByteDefinition def = findClassFile(name,isClass);
			if (def == null)
		        return null;
			InputStream classFileInputStream = def.inputStream;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
	        copyInputStream(classFileInputStream, buf);
	        classBytes = buf.toByteArray();
	        def.setBytes(classBytes);
		   	return def;
	    }
	    catch(Exception e)
		{
	    	e.printStackTrace();
	    	return null;
		}		
	}

	public Collection get(String packageName)
	{	
		Vector retval = new Vector();		
		return retval;
	}

	public ClassByteDefinition findClassFile(String fullClassName,boolean isClass)
	{
		InputStream classInputStream =null;
    	Certificate[] certificates = null;
		String urlPrefix;
		
		urlPrefix = isClass ? this.classURLPrefix : this.resourceURLPrefix;
		
		if( this.cacheClasses == false){
			try {
				classInputStream = URLRequestor.getURLInputStream( urlPrefix + "&class=" + fullClassName);
			}catch( IOException ioe ){
				ioe.printStackTrace();
			}
		}else{
			/*
			 *		get the URL for the requested class
			 *		and buffer it to a file so subsequent 
			 *		class file requests can use a file system
			 *		stream and not wait on the network.
			 */
			try{
				String fileName = nameCache.getLocalName(fullClassName,isClass);
				File classFile = new File( fileName );
				if( classFile.exists() ){
					
					FileInputStream fileStream = new FileInputStream( classFile );
					try {
						/*
						 *		the file exists so load from the file system
						 *		and return when done.
						 */
						ClassByteDefinition classDef = new ClassByteDefinition( fileStream,
				    			new CodeSource(new URL("file://" + nameCache.getLocalDir()), certificates));					
						return classDef;
					} catch (MalformedURLException mf) {
						mf.printStackTrace();
					}
				}
				/*
				 *	the file does not exist so make a URL connection for the class file
				 *	and copy the content of the URL connection to the file system. When
				 *	that has completed then call findClassFile recursively to return the
				 *	file input stream.
				 */
				InputStream remoteStream = URLRequestor.getURLInputStream(urlPrefix + "&class=" + fullClassName);
				if( remoteStream == null) return null;
				FileOutputStream fileStream = null;
				boolean copied = false;
				try {
					classFile.createNewFile();
					fileStream = new FileOutputStream( fileName, true);
					copyInputStream( remoteStream, fileStream );
					copied = true;
				} finally {
					try {
						remoteStream.close();
					} catch (IOException ignore) {
					}
					if( fileStream != null){
						try {
							fileStream.close();
						} catch (IOException ignore) {
						}
					}
					if( !copied){
						classFile.delete();
					}
				}
				return findClassFile(fullClassName,isClass);
			}
			catch(Exception e ){ e.printStackTrace(); }
		}

		try {
			ClassByteDefinition classDef = new ClassByteDefinition( classInputStream,
	    			new CodeSource(new URL(urlPrefix), certificates));
			return classDef;
		} catch (MalformedURLException mf) {
			mf.printStackTrace();
		}
		return null;
	}
	
    public final static void copyInputStream(InputStream in, OutputStream out)
    throws IOException
    {
      byte[] buffer = new byte[1024];
      int len;
      
      while((len = in.read(buffer)) >= 0)
        out.write(buffer, 0, len);
      in.close();
      out.close();
    }

}
