/*
 * Tests the script http object and its get and form submitters against a JDK HttpServer bound to a
 * system-chosen loopback port. /echo answers with the request method, URI, Content-type header and
 * body on one line. /secret asks for Basic credentials for one fixed user, and /missing always
 * answers 404. The base url is read back from the bound address after start. Responses come back
 * as byte arrays, which the TEXT script function turns into strings before printing, and
 * stopServer clears the password.prompter property that one test sets.
 */
package com.jalvelor.javascript.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** http, httpget, httpform and httpresponse against a server on a loopback port. */
public class HttpBridgeTest extends ScriptTestSupport {
  private HttpServer server;
  private String url;

  @Before public void startServer() throws Exception {
    // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/echo", ex -> answer(ex, 200, ex.getRequestMethod() + " "
        + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-type") + " " + body(ex)));
    // Compares the whole Authorization header with the Basic encoding of the expected user and
    // password. Any other value gets a 401 with a WWW-Authenticate challenge, which invites the
    // client to retry with credentials.
    server.createContext("/secret", ex -> {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      if (("Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes())).equals(auth)) {
        answer(ex, 200, "welcome");
      } else {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
        answer(ex, 401, "");
      }
    });
    server.createContext("/missing", ex -> answer(ex, 404, "no such page"));
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After public void stopServer() {
    server.stop(0);
    System.clearProperty("password.prompter");
  }

  private static String body(HttpExchange ex) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = ex.getRequestBody();
    int c;
    while ((c = in.read()) != -1) out.write(c);
    return out.toString();
  }

  private static void answer(HttpExchange ex, int code, String text) throws java.io.IOException {
    byte[] bytes = text.getBytes();
    // A length of -1 tells HttpServer there is no body, while 0 would mean chunked encoding. That
    // is why empty answers such as the 401 send no body at all.
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }

  /** The script function that turns a ByteArray into text. */
  private static final String TEXT = "function text(b) { var s = ''; for (var i = 0; i < b.length; i++) s += String.fromCharCode(b[i]); return s; }\n";

  @Test public void getSendsFieldsAsQuery() throws Exception {
    // Fields set as properties on h.get go into the query string, with spaces encoded as +, and
    // add() appends another field. The second check splits the echoed URI at ? and & and sorts the
    // pieces, so the result does not depend on field order.
    String out = withoutInfo(run(TEXT + "var h = new http('" + url + "/echo'), g = h.get;\n"
        + "g.name = 'a b'; var r = g.submit();\n"
        + "println(r.code, r.message, r.data.length, text(r.data));\n"
        + "g.add('n', '2'); r = g.submit(); println(text(r.data).split(' ')[1].split(/[?&]/).sort());"));
    // 24 is the length of the echo line: GET, the URI, null for the missing Content-type and an
    // empty body, each followed by one space.
    assertEquals("200 OK 24 GET /echo?name=a+b null \n/echo,n=2,name=a+b\n", out);
  }

  @Test public void postsFormAndXml() throws Exception {
    // A form with plain fields posts them url-encoded. Assigning an E4X XML literal to data makes
    // the form post it as text/xml, printed with a two-space indent.
    String out = withoutInfo(run(TEXT + "var h = new http('" + url + "/echo'), f = h.form;\n"
        + "f.q = 'x'; var r = f.submit(); println(text(r.data));\n"
        + "var x = new http('" + url + "/echo').form; x.data = <order><id>7</id></order>;\n"
        + "println(text(x.submit().data));"));
    assertEquals("POST /echo application/x-www-form-urlencoded q=x\n"
        + "POST /echo text/xml <order>\n  <id>7</id>\n</order>\n", out);
  }

  @Test public void savesResponseToFile() throws Exception {
    String file = folder.getRoot() + "/saved.txt";
    // saveToFile writes the response bytes, so the file holds the echo line exactly, trailing
    // space included.
    run("new http('" + url + "/echo').get.submit().saveToFile('" + file + "');");
    assertEquals("GET /echo null ", new String(Files.readAllBytes(Paths.get(file))));
  }

  @Test public void answersAuthenticationFromSettingsAndPrompter() throws Exception {
    // The first request has no credentials and gets 401. Setting username and password, or putting
    // them in the URL, makes the request succeed.
    String out = withoutInfo(run("var h = new http('" + url + "/secret'); println(h.get.submit().code);\n"
        + "h.username = 'ann'; h.password = 'pw'; println(h.get.submit().code);\n"
        + "println(new http('http://ann:pw@127.0.0.1:" + server.getAddress().getPort() + "/secret').get.submit().code);"));
    assertEquals("401\n200\n200\n", out);
    // Once this property names a prompter class, a 401 makes the bridge prompt for credentials on
    // standard input. The first pair fed in is wrong, so the prompts appear twice before the right
    // pair gets 200.
    System.setProperty("password.prompter", "com.jalvelor.javascript.util.console.windows.UserPassPrompt");
    out = withoutInfo(runFile(write("p.js", TEXT + "var r = new http('" + url + "/secret').get.submit();\n"
        + "println(); println(r.code, text(r.data));"), "bob\nx\nann\npw\n"));
    assertEquals("Username:Password: Username:Password: \n200 welcome\n", out);
  }

  @Test public void errorsReachScriptErrors() throws Exception {
    // A 404 is an ordinary result that carries its code and message. An unknown host gives code
    // -1, and with errors collected, the get and the form post each add one entry.
    String out = withoutInfo(run("var r = new http('" + url + "/missing').get.submit(); println(r.code, r.message);\n"
        + "scripterrors.COLLECT = true; scripterrors.PRINT = false;\n"
        + "r = new http('http://no-such-host.invalid/').get.submit(); println(r.code, r.message);\n"
        + "var f = new http('http://no-such-host.invalid/').form; f.a = 1; f.submit();\n"
        + "println(scripterrors.errors.join('|'));"));
    assertEquals("404 Not Found\n-1 Unknown Host\n"
        + "Error during httpget:Unknown Host|Error during httpformPost:Unknown Host\n", out);
  }
}
