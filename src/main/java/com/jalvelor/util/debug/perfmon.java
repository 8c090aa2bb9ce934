package com.jalvelor.util.debug;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/*
 *
 * Class to be used for development and debugging only in situations
 * where you need to track reference counts.
 * To use this, add one line to the constructor of any class that
 * you want to track, for example:
 *
 * public TRMJobChoiceBean() { perfmon.onConstruct(this); ..snip.. };
 *
 * Then, at a convenient location in the main application, calling 
 * getReport will produce a report showing the number of objects for 
 * each unique class that is being tracked. This is useful for 
 * ferreting out memory leaks and may help isolate performance 
 * issues in an application.
 */

public class perfmon {
    static HashMap refMap = new HashMap();
    static classByNameComparator comparator = new classByNameComparator();
    public static class classByNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Class c1 = (Class)o1; Class c2 = (Class)o2;
            return ( ( c1 ).getName().toUpperCase()).compareTo(((c2).getName().toUpperCase()));
        }
    }
    
    public perfmon() {
        super();
    }
    
    /**
     * @param o java.lang.Object
     */
    public static void onConstruct(Object o)  {
        Class c = o.getClass();
        // Attempt to locate a RefCounter for this Class
        RefCounter rc = null;
        // Counters are keyed by the exact runtime class, so each subclass gets its own count.
        if ((rc = (RefCounter)refMap.get(c)) == null) {
            rc = new RefCounter();
            refMap.put(c, rc); 
        }
        rc.increment();
    }
    
    /**
     * @param o java.lang.Object
     */
    public static void onFinalize(Object o) {
        Class c = o.getClass();
        // Only call this for a class already passed to onConstruct; otherwise no counter exists
        // and this throws NullPointerException.
        RefCounter rc = (RefCounter)refMap.get(c);
        rc.decrement();
    }
    
    /**
     * @return java.util.HashMap
     */
    public static HashMap getRefMap() {
        return refMap;
    }
    
    /**
     * @return java.lang.String
     */
    public static String getReport() {
        StringBuffer s = new StringBuffer();
        Object[] nms =  refMap.keySet().toArray();
        // Sorting by upper-cased name gives an alphabetical report that ignores case and does not
        // depend on hash order.
        Arrays.sort(nms, comparator);
        for (int i=0; i<nms.length; i++) {
            Class c = (Class)nms[i];
            s.append(new StringBuffer("class:").append(c.getName()).append(" count:").append(((RefCounter)refMap.get(c)).getCount()).append("\n").toString());
        }
      
        return s.toString();
    }
    
    /**
     * @param txt java.lang.String
     */
    public static void stackTrace(String txt) {
        // A null label prints as an empty one between the markers.
        System.out.println("*_*_*_*_"+(txt!=null?txt:"")+"*_*_*_*_*_*_");
        try {
            // Thrown and caught only so the current call stack is printed; the exception itself
            // carries no message.
            throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Prints the report when a perfmon instance is finalized.
     */
    protected void finalize() throws Throwable {
        System.out.println(getReport());
    }
}
