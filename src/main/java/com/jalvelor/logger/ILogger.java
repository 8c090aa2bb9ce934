package com.jalvelor.logger;

/**
 * Log interface.
 */
public interface ILogger {

    /**
     * Is debug logging currently enabled?
     */
    public boolean isDebugEnabled();

    /**
     * Is error logging currently enabled?
     */
    public boolean isErrorEnabled();

    /**
     * Is information logging currently enabled?
     */
    public boolean isInfoEnabled();

    /**
     * Is warning logging currently enabled?
     */
    public boolean isWarnEnabled();
    
    /**
     * Log a debug message.
     * 
     * @param message The message to record
     */
     public void debug(String message);

    /**
     * Log a debug message.
     *
     * @param message The message to record
     * @param arg An argument for the message
     */
    public void debug(String message, Object arg);

    /**
     * Log a debug message.
     *
     * @param message The message to record
     * @param t The exception to record
     */
    public void debug(String message, Throwable t);

    /**
     * Log a debug message.
     *
     * @param message The message to record
     * @param arg1 The first argument for the message
     * @param arg2 The second argument for the message
     */
    public void debug(String message, Object arg1, Object arg2);

    /**
     * Log a error message.
     *
     * @param message The message to record
     */
    public void error(String message);

    /**
     * Log a error message.
     *
     * @param message The message to record
     * @param arg An argument for the message
     */
    public void error(String message, Object arg);

	/**
     * Log a error message.
     * 
     * @param message The message to record
     * @param t The exception to record
     */
    public void error(String message, Throwable t);

    /**
     * Log a error message.
     *
     * @param message The message to record
     * @param arg1 The first argument for the message
     * @param arg2 The second argument for the message
     */
    public void error(String message, Object arg1, Object arg2);
    
    /**
     * Log an information message.
     *
     * @param message The message to record
     */
     public void info(String message);

    /**
     * Log an information message.
     *
     * @param message The message to record
     * @param arg An argument for the message
     */
    public void info(String message, Object arg);

    /**
     * Log an information message.
     *
     * @param message The message to record
     * @param t The exception to record
     */
    public void info(String message, Throwable t);

    /**
     * Log an information message.
     *
     * @param message The message to record
     * @param arg1 The first argument for the message
     * @param arg2 The second argument for the message
     */
    public void info(String message, Object arg1, Object arg2);

    /**
     * Log a warning message.
     *
     * @param message The message to record
     */
    public void warn(String message);

    /**
     * Log a warning message.
     *
     * @param message The message to record
     * @param arg An argument for the message
     */
    public void warn(String message, Object arg);

    /**
     * Log a warning message.
     *
     * @param message The message to record
     * @param t The exception to record
     */
    public void warn(String message, Throwable t);

    /**
     * Log a warning message.
     *
     * @param message The message to record
     * @param arg1 The first argument for the message
     * @param arg2 The second argument for the message
     */
    public void warn(String message, Object arg1, Object arg2);

}
