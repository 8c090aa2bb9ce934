package com.jalvelor.javascript.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.classloader.CustomLoader;
import com.jalvelor.common.RemoteServletQuery;
import com.jalvelor.common.URLRequestor;
import com.jalvelor.javascript.bridge.mro.wrapper.MROMboSetInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.MaximoWebApp;

/** The query servlet in Jetty beside the Maximo stand-in, and the class loaders that use it. */
public class QueryServletTest {
  /**
   * One temporary folder for the whole class. It is deleted after the last test, and every test
   * creates its files in it. newFile and newFolder throw if the name already exists, so each test
   * uses different names.
   */
  @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
  private static Server server;
  private static String context;
  private static String base;
  private static final String LOGIN = "user=demouser&pass=demopass";

  @BeforeClass public static void startContainer() throws Exception {
    // Same database URL as MaximoMainsTest; DB_CLOSE_DELAY=-1 keeps the in-memory data alive
    // between connections.
    System.setProperty("maximo.standin.db", "jdbc:h2:mem:standin-mains;DB_CLOSE_DELAY=-1");
    // Maps the saveRules action to a handler class name; rulesAreReadAndSaved posts to that
    // action.
    System.setProperty("com.jalvelor.javascript.servlet.action.saveRules", "com.jalvelor.javascript.servlet.SaveRulesProc");
    // Points the class cache at the temp folder; clientQueriesAndLoadsClassesOverTheServlet looks
    // there for the cached class file.
    System.setProperty("com.jalvelor.javascript.bridge.classcache.home", folder.getRoot().getPath());
    ServerSocket free = new ServerSocket(0);
    int rmiPort = free.getLocalPort();
    free.close();
    server = MaximoWebApp.start(rmiPort, 0, "src/main/webapp");
    // The port is read back from the first connector, which reports the port actually bound.
    context = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/maximo";
    base = context + "/rmconnect/";
  }

  @AfterClass public static void stopContainer() throws Exception {
    server.stop();
  }

  /**
   * Reads the whole reply body. URL.openStream throws for an HTTP error status, so the tests that
   * expect a refusal open an HttpURLConnection instead and read its status code.
   */
  private static byte[] get(String request) throws Exception {
    InputStream in = new URL(base + request).openStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
    in.close();
    return out.toByteArray();
  }

  @Test public void rulesAreReadAndSaved() throws Exception {
    String rules = folder.newFile("rules.js").getPath();
    Files.write(Paths.get(rules), "var rule = 1;\n".getBytes());
    // The path parameter is an absolute file path, and the file's contents come back unchanged.
    assertEquals("var rule = 1;\n", new String(get("getRules?" + LOGIN + "&path=" + rules)));
    assertTrue(new String(get("getRules?" + LOGIN + "&path=/maximo-standin.sql")).startsWith("-- Stand-in for the Maximo server"));
    String saved = folder.getRoot() + "/saved.js";
    get("saveFile?" + LOGIN + "&path=" + saved + "&data=abc");
    assertEquals("abc", new String(Files.readAllBytes(Paths.get(saved))));
    // saveRules takes its data from the request body, posted as text/plain.
    HttpURLConnection post = (HttpURLConnection) new URL(base + "saveRules?" + LOGIN + "&path=" + folder.getRoot() + "/posted.js").openConnection();
    post.setDoOutput(true);
    post.setRequestProperty("Content-Type", "text/plain");
    OutputStream body = post.getOutputStream();
    body.write("var posted = 2;\n".getBytes());
    body.close();
    // getResponseCode sends the request and waits for it, so the file exists once this check
    // passes.
    assertEquals(200, post.getResponseCode());
    assertEquals("var posted = 2;\n", new String(Files.readAllBytes(Paths.get(folder.getRoot() + "/posted.js"))));
  }

  @Test public void answersRmiAddressAndVersionAfterLogin() throws Exception {
    // queryRMI answers "<RMIPORT>/MXServer", the same form that RemoteServletQuery parses below.
    assertEquals(psdi.server.MXServer.RMIPORT + "/MXServer", new String(get("queryRMI?" + LOGIN)));
    assertEquals(psdi.util.Version.getString(), new String(get("getVersion?" + LOGIN)));
    HttpURLConnection refused = (HttpURLConnection) new URL(base + "queryRMI?user=demouser&pass=wrong").openConnection();
    // A failed login gives 404 rather than an authentication status.
    assertEquals(404, refused.getResponseCode());
  }

  @Test public void servesSetInfoClassesAndResources() throws Exception {
    // The reply is a Java-serialized MROMboSetInfo. Field keys are lower case ("ponum"), while
    // relationship names and key attributes are upper case.
    MROMboSetInfo info = (MROMboSetInfo) new ObjectInputStream(new URL(base + "querySetInfo?" + LOGIN + "&app=PO").openStream()).readObject();
    assertTrue(info.getFieldInfo().containsKey("ponum"));
    assertTrue(info.getRelationshipInfo().containsKey("POLINE"));
    assertArrayEquals(new String[] {"PONUM"}, info.getKeyAttributes());
    byte[] cls = get("loadClass?" + LOGIN + "&class=psdi.util.MXFormat");
    // Builds a big-endian int from the first four bytes, which must be the class-file magic
    // number. Masking with 0xff stops sign extension: cls[1] is (byte)0xFE, which is -2, and
    // without the mask it would set every high bit.
    assertEquals(0xCAFEBABE, ((cls[0] & 0xff) << 24) | ((cls[1] & 0xff) << 16) | ((cls[2] & 0xff) << 8) | (cls[3] & 0xff));
    assertTrue(new String(get("loadResource?" + LOGIN + "&class=com/jalvelor/javascript/internal.properties")).contains("se.version.major"));
    // Through loadResource the SQL script gives null, although getRules above serves the same
    // file.
    assertEquals(null, URLRequestor.getURLInputStream(base + "loadResource?" + LOGIN + "&class=maximo-standin.sql"));
  }

  @Test public void clientQueriesAndLoadsClassesOverTheServlet() throws Exception {
    RemoteServletQuery query = new RemoteServletQuery(context, "demouser", "demopass");
    // The constructor fills rmiPort and mxServerName from the "<port>/MXServer" reply checked
    // above.
    assertEquals(String.valueOf(psdi.server.MXServer.RMIPORT), query.rmiPort);
    assertEquals("MXServer", query.mxServerName);
    assertEquals("maximo60", query.getMaximoVersion());
    // The parent is the platform loader, so psdi classes on the test classpath are invisible to it
    // and must come through this loader.
    CustomLoader loader = new CustomLoader(ClassLoader.getSystemClassLoader().getParent(), "net", folder.newFolder("empty").getPath());
    loader.addPackage("psdi");
    loader.setMaximoNetClassLoader(query);
    Class format = loader.loadClass("psdi.util.MXFormat");
    // The defining loader is the CustomLoader itself, which shows the bytes came over the servlet
    // and not from a parent.
    assertEquals(loader, format.getClassLoader());
    // "INTEGER" maps to 6, the type number that Mbo.setValue turns into an Integer.
    assertEquals(6, format.getMethod("getMaxTypeAsInt", String.class).invoke(null, "INTEGER"));
    // Loading leaves a file named after the class somewhere under the cache home set in
    // startContainer.
    assertTrue(Files.walk(folder.getRoot().toPath()).anyMatch(p -> p.toString().endsWith("psdi.util.MXFormat")));
    assertTrue(URLRequestor.queryURL(query.getHttpURL("getVersion", null)).contains("V600"));
  }

  private static byte[] classBytes(Class c) throws Exception {
    // Reads the compiled class from target/classes, so the working directory must be the project
    // root.
    return Files.readAllBytes(Paths.get("target/classes/" + c.getName().replace('.', '/') + ".class"));
  }

  /**
   * Writes one entry for each name; contents must have at least as many elements as names.
   */
  private static File jar(File file, String[] names, byte[][] contents) throws Exception {
    JarOutputStream out = new JarOutputStream(Files.newOutputStream(file.toPath()));
    for (int i = 0; i < names.length; i++) {
      out.putNextEntry(new JarEntry(names[i]));
      out.write(contents[i]);
      out.closeEntry();
    }
    out.close();
    return file;
  }

  @Test public void customLoaderLoadsFromDirectoryJarAndNestedJar() throws Exception {
    String name = "com/jalvelor/util/StringUtil.class";
    byte[] bytes = classBytes(com.jalvelor.util.StringUtil.class);
    File dir = folder.newFolder("classes");
    new File(dir, "com/jalvelor/util").mkdirs();
    Files.write(new File(dir, name).toPath(), bytes);
    File jar = jar(folder.newFile("lib.jar"), new String[] {name}, new byte[][] {bytes});
    // outer.jar holds all of lib.jar's bytes as an entry named inner.jar, which makes a jar inside
    // a jar.
    File outer = jar(folder.newFile("outer.jar"), new String[] {"inner.jar"}, new byte[][] {Files.readAllBytes(jar.toPath())});
    ClassLoader platform = ClassLoader.getSystemClassLoader().getParent();
    // The three sources are a directory of classes, a jar file path, and the entry name of the jar
    // nested in outer.jar. Only the third parent, a URLClassLoader over outer.jar, can see that
    // entry.
    String[] paths = {dir.getPath(), jar.getPath(), "inner.jar"};
    ClassLoader[] parents = {platform, platform, new URLClassLoader(new URL[] {outer.toURI().toURL()}, platform)};
    for (int i = 0; i < paths.length; i++) {
      CustomLoader loader = new CustomLoader(parents[i], "files", paths[i]);
      loader.addPackage("com.jalvelor.util");
      // Each failure message is the path, so a failing assertion shows which of the three sources
      // broke.
      assertEquals(paths[i], loader, loader.loadClass("com.jalvelor.util.StringUtil").getClassLoader());
      assertTrue(paths[i], loader.getClassNamesForPackage("com.jalvelor.util").contains("com.jalvelor.util.StringUtil"));
    }
  }

  @Test public void normalizerPrintsItsClassPathRoot() throws Exception {
    String[] names = {"com/jalvelor/common/ClassLoaderNormalizer.class", "com/jalvelor/util/StringUtil.class"};
    byte[][] contents = {classBytes(com.jalvelor.common.ClassLoaderNormalizer.class), classBytes(com.jalvelor.util.StringUtil.class)};
    File jar = jar(folder.newFile("normalizer.jar"), names, contents);
    // With the platform loader as parent, this loader defines ClassLoaderNormalizer from the jar
    // and not from target/classes.
    ClassLoader fromJar = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getSystemClassLoader().getParent());
    ClassLoader[] loaders = {getClass().getClassLoader(), fromJar};
    // A directory root is its absolute path with a trailing slash; a jar root is the jar URL
    // followed by "!/", as in file:/tmp/x/normalizer.jar!/.
    String[] roots = {new File("target/classes").getAbsolutePath() + "/", jar.toURI().toURL() + "!/"};
    for (int i = 0; i < loaders.length; i++) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream saved = System.out;
      System.setOut(new PrintStream(out, true));
      try {
        Class.forName("com.jalvelor.common.ClassLoaderNormalizer", true, loaders[i]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
      } finally {
        System.setOut(saved);
      }
      // Only the last line is checked: it must name the class-path root of the loader that defined
      // the class.
      assertTrue(out.toString(), out.toString().endsWith("New location: " + roots[i] + "\n"));
    }
  }
}
