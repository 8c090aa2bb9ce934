package com.jalvelor.javascript.bridge;

import java.util.AbstractMap;

/** this interface should be implemented by lowlevel classes able to provide
 *  a list of the internal table-like structures they represent.
 */
public interface IDBAsset {
	/**
	 * Names of the tables this asset exposes. The other two methods take a bean per call.
	 */
	public String[] getTableList();
	public String[] getKeyAttributes(Object cbBean);
	public AbstractMap getColumnMap(Object cbBean);
}
