/*
 * Reads version fields once from a properties resource when the class loads, and formats them into
 * display strings. The short form is major.minor, then an optional patch, then a build number only
 * when the minor number is odd, then any extra text in parentheses. The long form adds the build
 * date to that, again only for odd minor numbers. Both getters read the same static Properties, so
 * they only report what the static block managed to load.
 */
package com.jalvelor.javascript;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Version class provides methods for getting information about the current
 * version of Storage Exec.
 */
public class Version {
    private static final String INTERNAL_PROPERTIES = "internal.properties";
    public static final String  VERSION_MAJOR       = "se.version.major";
    public static final String  VERSION_MINOR       = "se.version.minor";
    public static final String  VERSION_PATCH       = "se.version.patch";
    public static final String  VERSION_OTHER       = "se.version.other";
    public static final String  VERSION_BUILD       = "se.version.build";
    public static final String  VERSION_DATE        = "se.version.builddate";

    /**
     * Filled once by the static block and only read afterwards; keys are the VERSION_* constants.
     */
    private static Properties internalProps;

    static Class        versionClass;

    static {
        try {
            internalProps = new Properties();
            // On first class load versionClass is still null, so the class is looked up by name
            // and cached; a lookup failure becomes NoClassDefFoundError.
            Class cls = versionClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.jalvelor.javascript.Version");
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                versionClass = cls;
            }

            // A relative resource name like this resolves against the package directory of the
            // class, not the classpath root.
            InputStream  internalPropStream = cls.getResourceAsStream(INTERNAL_PROPERTIES);
            try {
                internalProps.load(internalPropStream);
            } finally {
                // The stream is closed even when load throws, and skipped if the resource was not
                // found.
                if (internalPropStream != null) {
                    internalPropStream.close();
                }
            }
        }
        catch (IOException e) {
            // A read failure is only printed, so the getters then work from whatever properties
            // were loaded before the error.
            e.printStackTrace(System.out);
            // couldn't load the props
        }
 
    }
    
    /**
     * Returns the short version, followed by the build date for development versions.
     */
    public static String getVersion() {
        StringBuffer retval = new StringBuffer(getShortVersion());
        String minor = internalProps.getProperty(VERSION_MINOR);
        String date = internalProps.getProperty(VERSION_DATE);
        // An odd minor number marks a development build: minor "3" gives 3 % 2 = 1, so the date is
        // appended; minor "4" gives 0, so it is not.
        boolean isDevVersion = (Integer.parseInt(minor) % 2) > 0;
        
        if (isDevVersion) {
            //Display build date for development versions
            retval.append(" Built ");
            retval.append(date);
        }
        return retval.toString();
    }

    /**
     * Returns the version number in the form:  major.minor.patch, followed by the
     * build number for development versions and any other info in parentheses.
     */
    public static String getShortVersion() {
        String major = internalProps.getProperty(VERSION_MAJOR);
        String minor = internalProps.getProperty(VERSION_MINOR);
        String patch = internalProps.getProperty(VERSION_PATCH);
        String build = internalProps.getProperty(VERSION_BUILD);
        String other = internalProps.getProperty(VERSION_OTHER);
        
        String separator = ".";
        boolean isDevVersion = (Integer.parseInt(minor) % 2) > 0;

        // For major 2, minor 3, patch 1, build 57 and other "rc", the result is "2.3.1 Build 57
        // (rc)"; with minor 4 it would be "2.4.1 (rc)".
        StringBuffer retval = new StringBuffer(major);

        retval.append(separator);
        retval.append(minor);
        // Without a patch property the number stops at major.minor, for example "2.3".
        if (patch != null) {
            retval.append(separator);
            retval.append(patch);
        }
        if (isDevVersion) {
            retval.append(" Build ");
            retval.append(build);
        }
        if (other != null) {
            retval.append(" (");
            retval.append(other);
            retval.append(")");
        }
        return retval.toString();
    }
}
