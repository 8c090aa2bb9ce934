package com.jalvelor.javascript.bridge.net.smtp;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.File;
import com.jalvelor.javascript.bridge.io.IFileEntry;
import com.jalvelor.javascript.bridge.io.impl.FileImpl;
import com.jalvelor.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/*
 * This object represents an email template. The parse() call will convert an
 * arbitrary string into a template object.
 * 
 * Properties of the template: subject body bcc to cc from replyto
 */
public class Template extends AbstractMessage {

    public static final String KEY_PARSERS = "com.jalvelor.javascript.bridge.net.smtp.template.parsers";
    public static final String DEFAULT_PARSER = "com.jalvelor.javascript.bridge.net.smtp.DefaultTemplateParser";
    /**
     * Filled once at class load from a comma-separated list of class names in the system property,
     * or just the default parser when it is unset.
     */
    protected static Collection parsers = new Vector();
    private static Map parsablesToParsers = Collections.synchronizedMap(new WeakHashMap());

    protected String value;

    static {
        // parse the system properties for the comma separated list of parser classes.
        Iterator iter = StringUtil.split(
                System.getProperty(KEY_PARSERS, DEFAULT_PARSER), ",").iterator();
        while (iter.hasNext()) {
            try {
                // Each class needs a public no-arg constructor. A class that fails to load is
                // reported and skipped, and the remaining ones still load.
                ITemplateParser parser = (ITemplateParser) Class.forName(
                        iter.next().toString()).newInstance();
                parsers.add(parser);
            } catch (Exception e) {
                TRMScriptableObject.handleException(e,
                        "Could not create template parser.");
            }
        }
    }

    /**
     * Any other argument type leaves the template unpopulated without a report.
     */
    public void jsConstructor(Object parsable) throws IOException {
        // bind the object on the specific construction argument...
        if (parsable instanceof String) {
            this.parse((String) parsable);
        } else if (parsable instanceof FileImpl) {
            this.parse((IFileEntry) parsable);
        } else if (parsable instanceof Email) {
            this.parse((Email) parsable);
        }
    }

    public Object jsFunction_save(Object path) {
        return save(path);
    }

    protected ITemplateParser getParser(String parsable) {
        ITemplateParser retval = null;
        // Keyed on the whole parsable string, so only a string seen before skips the scan. A
        // string no parser accepts is scanned again on every call.
        retval = (ITemplateParser) parsablesToParsers.get(parsable);
        if (retval == null) {

            Object[] parsers = Template.parsers.toArray();
            // There is no break, so when several parsers accept a string, the last one in the list
            // wins and is cached.
            for (int i = 0; i < parsers.length; i++) {
                ITemplateParser parser = (ITemplateParser) parsers[i];
                if (parser.isParsable(parsable)) {
                    parsablesToParsers.put(parsable, parser);
                    retval = parser;
                }
            }
        }
        return retval;
    }

    /**
     * This takes a string parsable and processes it, populating the object with
     * the values found within the parsable.
     */
    public void parse(String parsable) {
        // quickly discover the type of parsable and call the appropriate
        // parser.
        ITemplateParser parser = getParser(parsable);
        if (parser == null) {
            TRMScriptableObject.handleException(new Exception(
                    "Unparsable value"), "Could not find a parser for the value "
                    + parsable);
        } else {
            parser.parse(this, parsable);
            // Kept only when a parser was found and has run.
            this.value = parsable;
        }
    }

    /*
     * Parse the contents of a file object into the Template.
     */
    public void parse(IFileEntry file) throws IOException {
        // read the file into a string and parse the string.
        try (FileInputStream in = new FileInputStream(file.getPath())) {
            // The buffer size comes from available() and is filled by one read call. The bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[in.available()];
            in.read(buffer, 0, buffer.length);

            this.parse(new String(buffer));
        } catch (IOException e) {
            TRMScriptableObject.handleException(e,
                    "Could not parse template: " + file.getPath());
        }
    }

    /*
     * Parse the contents of the email into the Template.
     */
    public void parse(Email email) {
        // no type checking, just do it.
        this.bcc = email.getBCC();
        this.cc = email.getCC();
        this.to = email.getTo();
        this.from = email.from;
        this.replyto = email.replyto;
        this.attachments = email.getAttachments();
        this.subject = email.subject;
        this.body = email.body;
        this.server = email.server;
    }

    /**
     * Saving is not implemented; a notice is printed and null is returned.
     */
    public Object save(Object path) {
        System.out.println("Save not implemented for Templates.");
        boolean isFile = (path instanceof String);
        isFile = (path instanceof File);

        return null;
    }

    public String toString() {
        return DefaultTemplateParser.serialize(this);
    }

    // the serialized template, prefixed with a label.
    public Object getDefaultValue(Class typeHint) {
        return "[Object: Email template]\n" + this.toString();
    }

}
