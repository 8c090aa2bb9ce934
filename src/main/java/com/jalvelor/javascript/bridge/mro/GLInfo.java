/*
 * Loads the general ledger account layout once, in the constructor: the GLQUESTION value from
 * maxvars as the placeholder, and one entry per glconfigure row in glorder order. Each segment's
 * name, length, type code, mandatory flag and delimiter sit at the same index in five parallel
 * arrays, which the getters hand out as they are.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IMXFormat;
import com.jalvelor.javascript.bridge.mro.common.IMaximo;
import com.jalvelor.javascript.database.interfaces.IDBResultSet;
import com.jalvelor.javascript.database.interfaces.IDBRow;
import com.jalvelor.logger.Logger;

public class GLInfo {

	private int segmentCount;
	private String[] segmentNames;
	private int[] segmentLengths,segmentTypes;
	private boolean[] segmentRequired;
	private char[] segmentDelimiters;

	private String placeHolder;

	private IMXFormat mxFormat;

	public GLInfo(IMaximo maximo){
	    mxFormat = maximo.getMXFormat();
	    try {
    		// get question var
	        MboSet blankSet = maximo.getMboSet("maxvars", "varname='GLQUESTION'");
            IDBResultSet varRows = blankSet.getMaximoMboSet();
            placeHolder = varRows.getRowObject(0).getString("varvalue");

            // get gl info
            MboSet glSet = maximo.getMboSet("glconfigure", null, "glorder ASC");
    	    IDBResultSet gl = glSet.getMaximoMboSet();
    	    segmentCount = gl.count();
    	    segmentNames = new String[segmentCount];
    	    segmentLengths = new int[segmentCount];
    	    segmentTypes = new int[segmentCount];
    	    segmentRequired = new boolean[segmentCount];
    	    segmentDelimiters = new char[segmentCount];
    	    for (int i = 0; i < segmentCount; i++ ){
    	    	IDBRow g = gl.getRowObject(i);
        	    segmentNames[i] = g.getString("glaccountfield");
        	    segmentLengths[i] = g.getInt("gllength");
        	    segmentTypes[i] = mxFormat.getMaxTypeAsInt(g.getString("gltype"));
        	    // Only an exact "Y" marks the segment as required.
        	    segmentRequired[i] = g.getString("mandatory").equals("Y");
        	    try {
        	    	// An empty or missing delimiter falls back to a space instead of failing the
        	    	// whole load.
        	    	segmentDelimiters[i] = g.getString("delimiter").charAt(0);
        	    } catch (Throwable ex){
        	    	segmentDelimiters[i] = ' ';
        	    }
    	    }

	    } catch (Exception e){
            Logger.error("constructing GLInfo", e);
	    }

	}

    public int stringToInt(String s){
    	return mxFormat.stringToInt(s);
    }

	public String getPlaceHolder(){ return placeHolder; }
	public int getSegmentCount(){ return segmentCount; }
	/**
	 * The getters return the internal arrays themselves, so a caller's changes are seen by every
	 * other user of this object.
	 */
	public char[] getSegmentDelimiters(){ return segmentDelimiters; }
	public int[] getSegmentLengths(){ return segmentLengths; }
	public String[] getSegmentNames(){ return segmentNames; }
	public boolean[] getSegmentRequired(){ return segmentRequired; }
	public int[] getSegmentTypes(){ return segmentTypes; }

}
