package com.jalvelor.javascript.bridge.net.smtp;

/**
 * Reads one template text format. isParsable reports whether a string starts in a form that parse
 * accepts.
 */
public interface ITemplateParser {

    /**
     * check to see if a given parsable string is parsable by this parser
     * 
     * @param parsable
     *            the parsable string in question
     * @return boolean result of check
     */
    public abstract boolean isParsable(String parsable);

    /**
     * parse given string into a template object
     * 
     * @param template
     *            template obj to populate
     * @param parsable
     *            string in format that this parser understands
     */
    public abstract void parse(Template template, String parsable);

}
