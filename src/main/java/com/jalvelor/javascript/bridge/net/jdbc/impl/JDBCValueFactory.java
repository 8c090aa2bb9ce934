/*
 * Builds typed value objects for the fields of a JDBC row. It maps each field's JDBC type code to
 * a handler class and calls that class's (String, JDBCRowImpl) constructor by reflection. The
 * static initializer loads each handler class and registers one TypeReflection per type code in a
 * shared map. getInstance asks getHandlerClass for the field's declared type, then either
 * delegates to the matching TypeReflection or falls back to a plain JDBCValue. The map is filled
 * once, when the class is initialized, and is read by every factory instance.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.lang.reflect.Constructor;
import java.sql.Types;
import java.util.HashMap;

public class JDBCValueFactory {
	/**
	 * Keyed by boxed java.sql.Types codes; getHandlerClass boxes the field's type the same way, so
	 * Integer equality finds the entry.
	 */
	private static HashMap typeHandlers=new HashMap();
	private JDBCSetImpl jdbcSet;
	protected JDBCFieldInfoImpl info;
	private String name;
	private Object jdbcObject;

	// lazily loaded value handler classes
	static Class nullValueClass;             
	/**
	 * Shared by CHAR, VARCHAR, LONGVARCHAR and the java.lang.String key, so the class is loaded
	 * only once; each registration still wraps it in its own TypeReflection.
	 */
	static Class stringValueClass;             
	static Class byteArrayValueClass;             
	static Class bigDecimalValueClass;             
	static Class booleanValueClass;             
	static Class integerValueClass;             
	static Class longValueClass;             
	static Class doubleValueClass;             
	static Class dateValueClass;             
	static Class timeValueClass;             
	static Class timestampValueClass;             
	static Class javaStringClass;

	// maps JDBC type codes (and java.lang.String) to their value handlers
	static
	{
		typeHandlers.put(null,
			new TypeReflection((nullValueClass != null) ?
			nullValueClass : (nullValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Null"))));

		// Example: for CHAR the ternary finds stringValueClass null, loads the String handler and
		// caches it; VARCHAR and LONGVARCHAR below then reuse the cached Class.
		typeHandlers.put(new Integer(Types.CHAR),
			new TypeReflection((stringValueClass != null) ?
			stringValueClass : (stringValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.String"))));

		typeHandlers.put(new Integer(Types.VARCHAR),
			new TypeReflection((stringValueClass != null) ?
			stringValueClass : (stringValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.String"))));

		typeHandlers.put(new Integer(Types.LONGVARCHAR),
			new TypeReflection((stringValueClass != null) ?
			stringValueClass : (stringValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.String"))));

		typeHandlers.put(new Integer(Types.BINARY),
			new TypeReflection((byteArrayValueClass != null) ?
			byteArrayValueClass : (byteArrayValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.ByteArray"))));

		typeHandlers.put(new Integer(Types.CLOB),
			new TypeReflection((byteArrayValueClass != null) ?
			byteArrayValueClass : (byteArrayValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.ByteArray"))));

		typeHandlers.put(new Integer(Types.NUMERIC),
			new TypeReflection((bigDecimalValueClass != null) ?
			bigDecimalValueClass : (bigDecimalValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.BigDecimal"))));

		typeHandlers.put(new Integer(Types.DECIMAL),
			new TypeReflection((bigDecimalValueClass != null) ?
			bigDecimalValueClass : (bigDecimalValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.BigDecimal"))));

		// FLOAT goes to the BigDecimal handler along with NUMERIC and DECIMAL, while REAL and
		// DOUBLE go to the Double handler.
		typeHandlers.put(new Integer(Types.FLOAT),
			new TypeReflection((bigDecimalValueClass != null) ?
			bigDecimalValueClass : (bigDecimalValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.BigDecimal"))));

		typeHandlers.put(new Integer(Types.BIT),
			new TypeReflection(booleanValueClass = (booleanValueClass != null) ?
			booleanValueClass : (booleanValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Boolean"))));

		typeHandlers.put(new Integer(Types.INTEGER),
			new TypeReflection((integerValueClass != null) ?
			integerValueClass : (integerValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Integer"))));

		typeHandlers.put(new Integer(Types.SMALLINT),
			new TypeReflection((integerValueClass != null) ?
			integerValueClass : (integerValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Integer"))));

		typeHandlers.put(new Integer(Types.TINYINT),
			new TypeReflection((integerValueClass != null) ?
			integerValueClass : (integerValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Integer"))));

		typeHandlers.put(new Integer(Types.BIGINT),
			new TypeReflection((longValueClass != null) ?
			longValueClass : (longValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Long"))));

		typeHandlers.put(new Integer(Types.REAL),
			new TypeReflection((doubleValueClass != null) ?
			doubleValueClass : (doubleValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Double"))));

		// the types JDBCFieldInfoImpl also groups as numbers, booleans and binary
		typeHandlers.put(new Integer(Types.DOUBLE),
			new TypeReflection((doubleValueClass != null) ?
			doubleValueClass : (doubleValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Double"))));
		typeHandlers.put(new Integer(Types.BOOLEAN),
			new TypeReflection((booleanValueClass != null) ?
			booleanValueClass : (booleanValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Boolean"))));
		typeHandlers.put(new Integer(Types.VARBINARY),
			new TypeReflection((byteArrayValueClass != null) ?
			byteArrayValueClass : (byteArrayValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.ByteArray"))));
		typeHandlers.put(new Integer(Types.LONGVARBINARY),
			new TypeReflection((byteArrayValueClass != null) ?
			byteArrayValueClass : (byteArrayValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.ByteArray"))));
		typeHandlers.put(new Integer(Types.BLOB),
			new TypeReflection((byteArrayValueClass != null) ?
			byteArrayValueClass : (byteArrayValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.ByteArray"))));
		typeHandlers.put(new Integer(Types.DATE),
			new TypeReflection((dateValueClass != null) ?
			dateValueClass : (dateValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Date"))));

		typeHandlers.put(new Integer(Types.TIME),
			new TypeReflection((timeValueClass != null) ?
			timeValueClass : (timeValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Time"))));

		typeHandlers.put(new Integer(Types.TIMESTAMP),
			new TypeReflection((timestampValueClass != null) ?
			timestampValueClass : (timestampValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.Timestamp"))));

		typeHandlers.put(((javaStringClass!= null) ?
		javaStringClass : (javaStringClass = loadClass("java.lang.String"))),
			new TypeReflection((stringValueClass != null) ?
			stringValueClass : (stringValueClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.value.String"))));

	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
	 * it can be thrown from the static initializer; a missing handler class then stops this
	 * factory class from initializing at all.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


	public static class TypeReflection
	{
		/**
		 * Handler constructor taking (field name, row); stays null if the lookup in the
		 * TypeReflection constructor failed.
		 */
		Constructor constructor;

		static Class stringClass;
		static Class rowClass;


		public TypeReflection(Class valueClass) {
			try {
				// getConstructor matches only a public constructor with exactly these parameter
				// types in this order; if the handler has none, the error is printed and
				// construction still completes.
				constructor= valueClass.getConstructor(new Class[]{

					(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
					(rowClass != null) ? rowClass : (rowClass = loadClass("com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl"))

				});
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Any failure, including a null constructor or an exception thrown by the handler's own
		 * constructor, is printed and rethrown as an unchecked exception.
		 */
		public JDBCValue getInstance(String fieldName, JDBCRowImpl row) {
			try {
				return (JDBCValue)constructor.newInstance(new Object[] {fieldName, row});
			}
			catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException("Cannot create value for field " + fieldName, ex);
			}
		}
	}



	/**
	 * Falls back to a base JDBCValue, after printing a diagnostic, when the field's type has no
	 * handler. Example: a field typed Types.SMALLINT resolves to the Integer handler and yields a
	 * new instance of that class built with (fieldName, row).
	 */
	public JDBCValue getInstance(String fieldName, JDBCRowImpl row)
		throws Exception
	{
		TypeReflection reflection;
		if ((reflection= getHandlerClass(row,fieldName))==null) {
			System.out.println("NO "+row.getName()+ " HANDLER FOR FIELD:"+fieldName+
				" JDBCTYPE:"+row.getJDBCSet().getSetInfo().getFieldInfo(fieldName).getIMPLType());

			return new JDBCValue(fieldName,row);
		}
		return reflection.getInstance(fieldName,row);
	}

	public JDBCValueFactory.TypeReflection getHandlerClass(JDBCRowImpl row, String fieldName)
		throws Exception
	{
		// The type comes from the set's field metadata rather than the row's data, so the handler
		// depends on the field's declared type, not on its current value.
		Integer jdbcType= new Integer(row.getJDBCSet().getSetInfo().getFieldInfo(fieldName).getIMPLType());

		// An unmapped code falls through and returns null, and getInstance then builds a plain
		// JDBCValue.
		if (typeHandlers.containsKey(jdbcType)) {
			return (TypeReflection)typeHandlers.get(jdbcType);
		}
		System.out.println("UNHANDLED TYPE FOR FIELD NAMED:"+row.getName());
		return null;
	}
}
