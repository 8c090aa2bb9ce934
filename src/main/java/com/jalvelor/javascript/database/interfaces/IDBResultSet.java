package com.jalvelor.javascript.database.interfaces;

import java.util.Iterator;

public interface IDBResultSet
{
	/**
	 * All result set methods declare Exception except setFlags and getFlags.
	 */
	public int count() throws Exception;
	public double sum(String field) throws Exception;                 // sum(numfield)
	public String getName() throws Exception;
	public IDBRow add() throws Exception;
	public IDBRow getZombie() throws Exception;
	public IDBRow getRowObject(int index) throws Exception;
	public Iterator iterator() throws Exception;
	public void setOrderBy(String fieldName) throws Exception;

	// impl interface
	public void save() throws Exception;
	public void close() throws Exception;
	public void reset() throws Exception;
	public void setWhere(String whereClause) throws Exception;

	// debug only interface
	public String getString(String fieldName) throws Exception;
	public void setValue(String fieldName,String valueStr) throws Exception;


	/**
	 *  returns the minimum value of <b>field</b>
	 *
	 * @param      field         column to return minimum value for
	 */
	public Object getMinimum(String field, int sortOrder) throws Exception;

	/**
	 *  returns the maximum value of <b>field</b>
	 *
	 * @param      field         column to return maximum value for
	 */
	public Object getMaximum(String field, int sortOrder) throws Exception;


	/**
	 * Flags are held as a 64-bit long; the boolean selects setting or clearing the given bits.
	 */
	public void setFlags(long flags,boolean set);
	public long getFlags();
}
