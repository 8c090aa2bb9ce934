package com.jalvelor.javascript.bridge.net.jdbc.impl.value;

import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCRowImpl;
import com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;

public class ByteArray extends JDBCValue {

	public ByteArray(java.lang.String name, JDBCRowImpl row) throws Exception {
		super(name, row);
	}

	/**
	 * overrode to handle CLOBs as String objects
	 * 
	 * @see com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue#getObject()
	 */
	public Object getObject() throws Exception {
		Object o = super.getObject();

		if (o instanceof byte[]) {
			return o;
		} else if (o instanceof Clob) {
			Clob clob = (Clob) o;
			InputStream is = clob.getAsciiStream();
			try {
				// The Clob is read as ASCII bytes, then decoded with the platform default charset. Its
				// length is cast to int.
				byte[] b = new byte[(int) clob.length()];
				int off = 0;
				while (off < b.length) {
					int n = is.read(b, off, b.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
				return new java.lang.String(b);
			} finally {
				is.close();
			}
		} else if (o instanceof Blob) {
			Blob blob = (Blob) o;
			// Blob positions start at 1
			return blob.getBytes(1L, (int) blob.length());
		}
		return o;
	}

	/**
	 * overrode to handle converting byte[] (in super.getObject) to passable
	 * string
	 * 
	 * @see com.jalvelor.javascript.bridge.net.jdbc.impl.JDBCValue#toString()
	 */
	public java.lang.String toString() {
		byte[] bytes = null;
		try {
			Object o = super.getObject();// super needs to be accessed
			// directly to avoid CLOB exchange
			// to string
			if (o instanceof byte[]) {
				bytes = (byte[]) o;
				ByteArrayOutputStream s = new ByteArrayOutputStream(bytes.length);
				s.write(bytes);
				return s.toString();
			} else if (o instanceof Clob) {
				// Only this branch converts a Clob, and it does so through the overridden
				// getObject.
				return (java.lang.String) this.getObject();
			} else if (o instanceof Blob) {
				System.out.println("BLOB!");
			}

			// Blobs and all other types give this fixed text, not their content.
			return "BYTEARRAY";
		} catch (Exception e) {
			// Any failure becomes a fixed marker, so toString never throws.
			return "[Error in toString()]";
		}

	}
}
