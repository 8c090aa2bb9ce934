package com.jalvelor.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Central point of access to save, retrieve and resolve properties about resources.
 * Resources are looked up on the classpath and on the filesystem.
 * You may query for the Javascript resource path without having to use ClassLoader.
 */
public class ResourceManager {

  private static final String PROPERTY_POSTFIX = ".classpath";

  private static final int CLASSPATH = 0;

  private static final int FILE = 1;

  private static ResourceManager instance;

  private String home;

  private Map resourceCache = new HashMap();

  /**
   * A resource to be cached.
   */
  class Resource {
    String contents;
    String path;
    int type;

    public Resource(int type, String path, String contents)
    {
      this.type = type;
      this.path = path;
      this.contents = contents;
    }
  }


  public static final ResourceManager getInstance()
  {
    if (instance == null)
      instance = new ResourceManager();
    return instance;
  }

  public static String getRMHome() {
    return getInstance().getHome();
  }

  public static String getJSResourcePath() {
    return getInstance().getResourcePath("trm.RulesManager.javascript.factory");
  }

  private ResourceManager()
  {
  }

  /**
   * Fetches a resource that's stored in the cache.
   */
  protected String fetchFromCache(String key){
    Resource cache = (Resource) resourceCache.get(key);
    if (cache != null)
      return cache.contents;
    return null;
  }

  protected String fetchFromClasspath(String path) {
    InputStream resourceStream = getClass().getResourceAsStream(path);
    if (resourceStream == null) {
      resourceStream = getClass().getResourceAsStream("/" + path);// retry with a leading slash
      if (resourceStream == null)
        return null;
    }

    String retval = fetchFromReader(new InputStreamReader(resourceStream));
    if (retval != null)
      resourceCache.put(path, new Resource(CLASSPATH, path, retval));

    return retval;
  }

  protected String fetchFromFileSystem(String path) {

    File f = new File(path);
    if (!f.exists())
      return null;

    if (f.isDirectory()) {
      StringBuffer retval = new StringBuffer();
      // generate a listing of the entries in the directory
      String[] files = f.list();
      for (int i = 0; i < files.length; i++) {
        if (i > 0)
          retval.append('\n');
        retval.append(files[i]);
      }
      return retval.toString();
    }
    try
    {
      String retval = fetchFromReader(new FileReader(path));
      if (retval != null)
        resourceCache.put(path, new Resource(FILE, path, retval));
      return retval;
    }
    catch (FileNotFoundException e)
    {
    }

    return null;
  }

  protected String fetchFromJDBC(String query) {
    return null;
  }

  private String fetchFromReader(Reader reader)
  {
    StringBuffer buffer = new StringBuffer();
    BufferedReader breader = new BufferedReader(reader);
    String line = null;
    try
    {
      while ( (line = breader.readLine()) != null )
        buffer.append(line + "\n");
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      try {
        breader.close();
      }
      catch (IOException e1) {
        e1.printStackTrace();
      }
    }
    return buffer.toString();
  }

  protected String getHome() {
    if (home != null)
      return home;

    Properties p = System.getProperties();

    home = p.getProperty("trmHome");
    if (home == null)
      home = p.getProperty("rm.home");
    if (home == null)
    {
      // fall back to the trm folder below mxe.home if that is set
      home = p.getProperty("mxe.home");
      if (home != null)
        home += "/trm";
      else
        home = "/";
    }
    home = home.replace('\\','/');
    if (home != null && (home.charAt(home.length() -1) != '/'))
      home += '/';

    return home;
  }


  /**
   * Find a resource specified by <b>path</b>. First an attempt will be
   * made to load the resource from the classpath.
   * Then an attempt will be made to find the resource on the filesystem,
   * as given and relative to the home directory.
   *
   * @return the contents, or null if not found.
   */
  public String getResource(String path) {
    String retval = null;
    if (retval == null)
      retval = fetchFromClasspath(path);
    if (retval == null)
      retval = fetchFromFileSystem(path);
    if (retval == null)
      retval = fetchFromFileSystem(getHome() + File.separator + path);
    if (retval == null)
      fetchFromJDBC(path);
    return retval;
  }

  /**
   * Returns a path-separator separated classpath with the normalized location
   * of this class prepended to the values of the system properties starting with
   * the prefix followed by ".classpath".
   */
  public String getResourcePath(String prefix) {

    StringBuffer retval = new StringBuffer(ClassLoaderNormalizer.getNormalizedLocation(this.getClass()).getFile());
    Enumeration names = System.getProperties().propertyNames();
    while (names.hasMoreElements()) {
      String name = (String)names.nextElement();
      if (name.startsWith(prefix + PROPERTY_POSTFIX)) {
        retval.append(File.pathSeparator);
        String value = System.getProperty(name);
        retval.append(value);
      }
    }
    return retval.toString();
  }

  /**
   * Saves this resource where it is stored originally if it's found on the filesystem;
   * relative paths not found are resolved against the home directory.
   * Returns null on success, otherwise a message describing the failure.
   */
  public String saveResource(String path, String contents) {
    Resource cache = (Resource) resourceCache.get(path);
    if (cache != null)
      cache.contents = contents;
    else
      resourceCache.put(path, cache = new Resource(FILE, path, contents));

    if (cache.type == FILE) { // resources from the classpath are not saved.

      File file = new File(cache.path);
      if (!file.exists() && !file.isAbsolute())
        file = new File(getHome() + File.separator + cache.path);
      FileWriter writer = null;

      try {
        if (!file.exists()) {
          if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
          file.createNewFile();
        }

        writer = new FileWriter(file);
        writer.write(cache.contents);
        writer.flush();
      }
      catch (IOException e) {
        e.printStackTrace();
        return e.getMessage();
      }
      finally {
        try {
          if (writer != null)
            writer.close();
        }
        catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    else {
      return "Can't save resource " + path + " because it is not from the filesystem.";
    }
    return null;
  }

}
