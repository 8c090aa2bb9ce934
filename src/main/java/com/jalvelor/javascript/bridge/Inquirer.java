/*
 * Lets scripts ask the user a question through Inquire.getAnswer, or, when batch is set, returns
 * the default answer at once without asking.
 */
package com.jalvelor.javascript.bridge;

import com.jalvelor.util.Inquire;

public class Inquirer extends TRMScriptableObject {
	Inquire inquire;
	boolean batchMode = false;
	public void jsConstructor() {
		inquire = new Inquire();
	}
	public void jsSet_batch(boolean value) {
		batchMode = value;
	}
	public boolean jsGet_batch() {
		return batchMode;
	}
	public String jsFunction_ask(String prompt, String defaultAnswer, String validAnswers) {
		if (batchMode) {
			return defaultAnswer;
		}
		// Undefined script arguments become null before the call.
		if (isUndef(prompt)) {
			prompt = null;
		}
		if (isUndef(defaultAnswer)) {
			defaultAnswer = null;
		}
		if (isUndef(validAnswers)) {
			validAnswers = null;
		}
		return Inquire.getAnswer(prompt, defaultAnswer, validAnswers);
	}
}
