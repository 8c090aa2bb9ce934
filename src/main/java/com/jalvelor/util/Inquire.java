package com.jalvelor.util;

import com.jalvelor.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class Inquire {

	public static String getAnswer(String prompt, String defaultValue, String validAnswers) {
    String promptString = prompt;
    if (defaultValue != null) {
      promptString += " [" + defaultValue + "]";
    }
    promptString += ": ";
    System.out.print(promptString);
    System.out.flush();
    String result = getString();
    // An empty answer falls back to the default only when the default is not empty.
    if ((result == null || result.equals("")) && (defaultValue != null && !defaultValue.equals(""))) {
    	Logger.debug("No value Entered, using Default Value");
    	result = defaultValue;
    }
    
    if (validAnswers != null) {
	   	// Valid answers are comma-separated and trimmed, and each must match exactly, including
	   	// case.
	   	Vector v = StringUtil.split(validAnswers);
			for (int i = 0; i < v.size(); i++) {
				String s = (String)v.get(i);
				if (s.equals(result)) {
					return result;
				}
			}
    	if (result == null) {
    		// End of input: no further answer can be read.
    		return null;
    	}
    	System.out.println("Invalid response. Must be one of: " + validAnswers);
    	// Asks again by recursion until the answer is valid.
    	return getAnswer(prompt,  defaultValue, validAnswers);
    } 
    return result;
	}

	public static String getString() {
    // Reads byte by byte, so the lines after this one stay in standard input for the next question.
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    try {
      int c;
      while ((c = System.in.read()) != -1 && c != '\n') {
        if (c != '\r') line.write(c);
      }
      // null at the end of input
      return (c == -1 && line.size() == 0) ? null : line.toString();
    }
    catch (Exception e) {
      // A read error gives an empty string, so a non-empty default then applies.
      return "";
    }
  }
}
