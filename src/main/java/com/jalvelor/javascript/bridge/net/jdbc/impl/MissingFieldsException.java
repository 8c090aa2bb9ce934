/*
 * SQLException that carries the names of missing required fields.
 */
package com.jalvelor.javascript.bridge.net.jdbc.impl;

import java.sql.SQLException;

public class MissingFieldsException extends SQLException 
{
		String[] missingFields;

		public MissingFieldsException(String[] missingFields) {
			this.missingFields= missingFields;
		}

		/**
		 * Example: {"id","name"} gives "Missing required Fields:id,name".
		 */
		public String getMessage() {
			StringBuffer build=null;
			for (int index=0;index<missingFields.length;index++) {
				
				if (build==null) {
					build= new StringBuffer("Missing required Fields:");
					build.append(missingFields[index]);
				}
				else {
					build.append(",");
					build.append(missingFields[index]);
				}	
			}
			return build.toString();
		}
}
