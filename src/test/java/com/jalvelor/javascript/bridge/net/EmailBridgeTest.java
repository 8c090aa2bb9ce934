/*
 * Checks the script Email object by sending through a Wiser SMTP server that is started before
 * each test on a free port. The port number is placed in the mail.smtp.port system property,
 * because the scripts give only a host. The server's authentication handler records every
 * user/password pair in logins and refuses every password except the one the tests expect, so
 * tests can assert both a login and a refusal. After a script runs, the tests read what Wiser
 * captured: envelope receivers through recipients(), headers through addresses() and body parts
 * through parts(). stopServer stops Wiser and clears the property, so no port carries over to the
 * next test.
 */
package com.jalvelor.javascript.bridge.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvelor.javascript.ScriptTestSupport;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/** Email, Template and Body against an in-JVM SMTP server on a loopback port. */
public class EmailBridgeTest extends ScriptTestSupport {
  private Wiser wiser;
  /**
   * Filled by the authentication handler in the order login attempts arrive. A list is kept rather
   * than a flag, so a test can prove that exactly one login happened.
   */
  private final List<String> logins = new ArrayList<String>();
  private int port;

  @Before public void startServer() throws Exception {
    port = freePort();
    wiser = new Wiser(port);
    wiser.setHostname("127.0.0.1");
    // The factory calls this validator for each login. Throwing LoginFailedException makes the
    // server reject the credentials, which the refused-send test relies on.
    wiser.getServer().setAuthenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password) -> {
      logins.add(user + "/" + password);
      if (!"pw".equals(password)) throw new LoginFailedException();
    }));
    wiser.start();
    // The scripts name only a host, so this property is how their sends find the port chosen
    // above.
    System.setProperty("mail.smtp.port", String.valueOf(port));
  }

  /**
   * Binding port 0 lets the operating system pick an unused port. The socket is then closed and
   * only its number is kept for a server to bind.
   */
  private static int freePort() throws Exception {
    ServerSocket free = new ServerSocket(0);
    free.close();
    return free.getLocalPort();
  }

  @After public void stopServer() {
    wiser.stop();
    System.clearProperty("mail.smtp.port");
  }

  private String recipients() {
    TreeSet<String> all = new TreeSet<String>();
    // Wiser keeps one message per envelope receiver, so a message to four addresses gives four
    // entries. The TreeSet sorts them and drops repeats, which gives a stable string to compare.
    for (WiserMessage m : wiser.getMessages()) all.add(m.getEnvelopeReceiver());
    return all.toString();
  }

  private static String addresses(Address[] list) {
    List<String> out = new ArrayList<String>();
    // A null header array, as getReplyTo or getRecipients can return, becomes [].
    if (list != null) for (Address a : list) out.add(a.toString());
    return out.toString();
  }

  private static MimeMultipart parts(MimeMessage m) throws Exception {
    // The cast holds for the messages sent here, which the tests expect to be multipart, with the
    // text body as part 0 and attachments after it.
    return (MimeMultipart) m.getContent();
  }

  @Test public void sendsToSeveralRecipientsWithCredentials() throws Exception {
    // Sets every field directly, adds two To addresses in one array call and a Cc and a Bcc
    // address separately, then prints what send() returns.
    String out = run("var e = new Email(); e.server = '127.0.0.1'; e.username = 'ann'; e.password = 'pw';\n"
        + "e.from = 'me@example.com'; e.replyto = 'desk@example.com'; e.subject = 'Hello'; e.body = 'Line one';\n"
        + "e.addto(['a@example.com', 'b@example.com']); e.addcc('c@example.com'); e.addbcc('d@example.com');\n"
        + "println(e.send());");
    assertEquals("true\n", withoutInfo(out));
    assertEquals("[ann/pw]", logins.toString());
    // All four addresses, the Bcc one included, appear as envelope receivers. The header checks
    // below show that Bcc never appears in the message itself.
    assertEquals("[a@example.com, b@example.com, c@example.com, d@example.com]", recipients());
    MimeMessage m = wiser.getMessages().get(0).getMimeMessage();
    assertEquals("Hello", m.getSubject());
    assertTrue(addresses(m.getFrom()).startsWith("[me@example.com"));
    assertEquals("[desk@example.com]", addresses(m.getReplyTo()));
    assertEquals("[a@example.com, b@example.com]", addresses(m.getRecipients(MimeMessage.RecipientType.TO)));
    assertEquals("[c@example.com]", addresses(m.getRecipients(MimeMessage.RecipientType.CC)));
    assertEquals(null, m.getHeader("Bcc"));
    assertEquals("Line one", parts(m).getBodyPart(0).getContent());
  }

  @Test public void buildsMessageFromTemplateWithBodyFields() throws Exception {
    // write returns the path of a new file under the test's temporary folder, so the template's
    // attach line names a real file.
    String attached = write("report.txt", "report");
    // The template has key:value header lines, then a [message body] marker. After that marker,
    // placeholders such as [%name%] are filled from properties set on e.body.
    String template = write("mail.tpl", "to:a@example.com,b@example.com\ncc:c@example.com\nbcc:d@example.com\n"
        + "from:me@example.com\nreply-to:desk@example.com\nsubject:Weekly\nattach:" + attached + "\n"
        + "server:127.0.0.1\n[message body]\nDear [%name%],\nyour [%item%] is ready.");
    // send takes a user, a password and a server. Passing the string 'undefined' as the server
    // still reaches Wiser through the template's server line.
    String out = run("var e = new Email(); e.template = '" + template + "';\n"
        + "e.body.name = 'Bob'; e.body.item = 'order'; println(e.send('ann', 'pw', 'undefined'));");
    assertEquals("true\n", withoutInfo(out));
    assertEquals("[a@example.com, b@example.com, c@example.com, d@example.com]", recipients());
    MimeMessage m = wiser.getMessages().get(0).getMimeMessage();
    assertEquals("Weekly", m.getSubject());
    // Line endings are normalized because the MIME text part can come back with CRLF.
    assertEquals("Dear Bob,\nyour order is ready.", parts(m).getBodyPart(0).getContent().toString().replace("\r\n", "\n"));
    assertEquals("report.txt", parts(m).getBodyPart(1).getFileName());
  }

  @Test public void attachesPathArrayAndFileSet() throws Exception {
    String a = write("a.txt", "A"), b = write("b.txt", "B"), c = write("c.txt", "C"), d = write("d.txt", "D");
    // attach accepts a path, an array of paths and a FileSet. buildTemplate shows all of them on
    // one attach line in call order, the missing file included.
    String out = run("var e = new Email(); e.server = '127.0.0.1'; e.from = 'me@example.com'; e.addto('a@example.com');\n"
        + "e.body = 'files'; e.attach('" + a + "'); e.attach(['" + b + "', '" + c + "']);\n"
        + "var s = new FileSet(); s.add('" + d + "'); e.attach(s); e.attach('" + a + ".missing');\n"
        + "println(/attach:.*/.exec(e.buildTemplate())[0]); println(e.send());");
    // The missing file only produces a warning at send time. send still returns true, and only the
    // four real files become parts.
    assertEquals("attach:" + a + "," + b + "," + c + "," + d + "," + a + ".missing\n"
        + "WARN:  Attachment Failed->File does not exist: " + a + ".missing\ntrue\n", withoutInfo(out));
    MimeMultipart parts = parts(wiser.getMessages().get(0).getMimeMessage());
    // Five parts means the body text plus four attachments, so the loop starts at 1 to skip the
    // body.
    assertEquals(5, parts.getCount());
    StringBuilder names = new StringBuilder();
    for (int i = 1; i < parts.getCount(); i++) {
      BodyPart part = parts.getBodyPart(i);
      names.append(part.getFileName()).append('=').append(part.getContent()).append(' ');
    }
    assertEquals("a.txt=A b.txt=B c.txt=C d.txt=D ", names.toString());
  }

  @Test public void refusedOrUnreachableSendFails() throws Exception {
    // Three sends that fail: a password the handler refuses, a send to a port that was just freed
    // with nothing listening, and an Email with no recipients. Each one prints an ERROR line and
    // false.
    String out = run("var e = new Email(); e.from = 'me@example.com'; e.addto('a@example.com');\n"
        + "println(e.send('ann', 'wrong', '127.0.0.1'));\n"
        + "var u = new Email(); u.from = 'me@example.com'; u.addto('a@example.com');\n"
        + "java.lang.System.setProperty('mail.smtp.port', '" + freePort() + "');\n"
        + "println(u.send('undefined', 'undefined', 'localhost'));\n"
        + "println(new Email().send());");
    assertEquals("ERROR: sending email\nfalse\nERROR: sending email\nfalse\n"
        + "ERROR: Bridge->SMTP->Error: No Recpient Addresses\nfalse\n", withoutInfo(out));
    // None of the three reached Wiser.
    assertEquals(0, wiser.getMessages().size());
  }
}
