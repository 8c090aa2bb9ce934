package com.jalvelor.common;

import com.jalvelor.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * Resolves the location a class was loaded from.
 * If the location points at the class file itself, the class path part
 * is cut off so that the location names the classpath root directory.
 */
public class ClassLoaderNormalizer
{
    static Class cachedClass;


    private ClassLoaderNormalizer()
    {
    }


    /**
     * Only locations naming a class file are modified.
     */
    private static boolean need2ModifyLocation(String locationName)
    {
        Boolean retVal = Boolean.FALSE;
        if (locationName != null && locationName.endsWith("class"))
            retVal = Boolean.TRUE;

        return retVal;
    }

    /**
     * Cuts the class name off the location so that the returned location
     * names the root folder the class was loaded from.
     */
    private static URL modifyLocation(URL location, Class workClass)
    {
        URL retLocation = location;
        // the class file's path below the root: the package's dots become separators, not the suffix's
        String classNameStr = new StringBuffer(workClass.getName().replace('.', '/')).append(".class").toString();
        String newLocationName = location.getFile().replace('\\', '/');
        String[] locNameParts = (String[])StringUtil.split(newLocationName, classNameStr).toArray(new String[0]);

        if (locNameParts.length == 2 && locNameParts[1] == null)
        {
            newLocationName = locNameParts[0];
        }
        else
        {
            System.err.println(new StringBuffer("CHECK: failed to properly parse location: ").append(location.getFile())
                                                         .append(" using the expression: ").append(classNameStr).append(". Parsed into ")
                                                         .append(locNameParts.length).append(" parts!").toString());
        }

        try
        {
            retLocation = new URL(location.getProtocol(), location.getHost(), location.getPort(), newLocationName);
        }
        catch(MalformedURLException mEx)
        {
            System.err.println(new StringBuffer("CHECK: failed to construct URL using location: ").append(newLocationName).toString());
        }

        return retLocation;
    }


    /**
     * Given the location of some class, corrects it if it names the
     * class file itself.
     */
    public static URL normalizeLocation(URL location, Class workClass)
    {
        URL retLocation = location;
        if (location != null)
        {
            String locationName = location.getFile();
            if (need2ModifyLocation(locationName))
                retLocation = modifyLocation(location, workClass);
        }
        return retLocation;
    }



    /**
     * Given some class, determines the normalized location it was loaded from.
     */
    public static URL getNormalizedLocation(Class workClass)
    {
        ProtectionDomain domain = workClass.getProtectionDomain();
        CodeSource codeSource = domain.getCodeSource();
        URL location = codeSource.getLocation();

        location = normalizeLocation(location, workClass);
        return location;
      }


    public static void main(String[] arg)
    {
        try
        {
            Class mainClass = cachedClass;

            if (mainClass == null)
            {
                try
                {
                    mainClass = Class.forName("com.jalvelor.common.ClassLoaderNormalizer");
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                cachedClass  = mainClass;
            }

            ProtectionDomain domain = mainClass.getProtectionDomain();
            domain.getCodeSource();
            // the class file this class was loaded from
            URL location = mainClass.getResource("ClassLoaderNormalizer.class");
            Class normalizerClass = cachedClass;

            if (normalizerClass == null)
            {
                try
                {
                    normalizerClass = Class.forName("com.jalvelor.common.ClassLoaderNormalizer");
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                cachedClass = normalizerClass;
            }

            URL newLocation = normalizeLocation(location, normalizerClass);
            System.out.println(new StringBuffer("Old location: ").append(location.getFile()).append(" \nNew location: ").append(newLocation.getFile()).toString());
        }
        catch(Exception ex)
        {
            System.err.println(new StringBuffer("Exception: ").append(ex.toString()).toString());
            ex.printStackTrace();
        }

    }


}
