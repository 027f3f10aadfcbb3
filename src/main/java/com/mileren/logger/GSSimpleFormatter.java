package com.mileren.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Summary log message formatter format.
 */
 public class GSSimpleFormatter extends Formatter {

    Date _dat = new Date();
    /**
     * Can be replaced through setFormat. The full format cannot be changed.
     */
    private static String _shortFormat = "{0,date} {0,time}\n{3} [{4}]: {5}\n";
    private static String _fullFormat = "{0,date} {0,time} Class: {1} Method: {2}\n{3} [{4}]: {5}\n";
    private MessageFormat _shortFormatter;
    private MessageFormat _fullFormatter;

    // Arguments to MessageFormat
    private Object[] _args = new Object[6];

    // Line separator string.  This is the value of the line.separator
    // property at the moment that this formatter was created.
    private String lineSeparator = System.getProperty("line.separator");

	/**
	 * Synchronized because _args, _dat and the MessageFormat objects are reused on every call.
	 */
	public synchronized String format(LogRecord record) {

        // Compiled on the first call, so a later setFormat does not change this instance.
        if (_shortFormatter == null)
            _shortFormatter = new MessageFormat(_shortFormat);

        if (_fullFormatter == null)
            _fullFormatter = new MessageFormat(_fullFormat);

        setArgs(record);
        // Records at FINER or finer, such as FINEST and ALL, use the full format that includes
        // class and method.
        StringBuffer text = new StringBuffer();
        
        // print out the log record
        if (record.getLevel().intValue() <= Level.FINER.intValue())
            _fullFormatter.format(_args, text, null);
        else
            _shortFormatter.format(_args, text, null);
        
        StringBuffer sb = new StringBuffer(text.toString());

        Throwable thrown = record.getThrown();
        
        // print out stack trace in a nice readable format
        if (thrown != null) {
            // check if "com.mileren.exceptions" logger is loggable
        	Logger _exceptionLogger = Logger.getLogger("com.mileren.exceptions");
            // A full stack trace is printed when the "com.mileren.exceptions" logger is enabled
            // at the record's level, and always for RuntimeExceptions. Otherwise only a one-line
            // "Caused by" is added.
            if (_exceptionLogger.isLoggable(record.getLevel()) ||
                thrown instanceof RuntimeException) {
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    thrown.printStackTrace(pw);
                    pw.close();
                    sb.append(sw.toString());
                } catch (Exception ex) {
                    sb.append("Caused by: ").append(record.getThrown().toString());
                    sb.append(" - Unable to parse stack trace; Caught: ").append(ex);
                }
            } else
                sb.append("Caused by: ").append(record.getThrown().toString());
        }
        // Added after the "\n" that ends both formats.
        sb.append(lineSeparator);

        return sb.toString();
    }

    /**
     * Fill in the arguments
     */
    private void setArgs(LogRecord record) {
        // The same Date object is reused for every record.
        _dat.setTime(record.getMillis());
        _args[0] = _dat;

        String className = null;

        // Falls back to the logger name when the source class is unknown. The method argument may
        // be null.
        if (record.getSourceClassName() != null)
            className = record.getSourceClassName();
        else
            className = record.getLoggerName();
        _args[1] = className;
        
        String methodName = null;
        
        if (record.getSourceMethodName() != null)
            methodName = record.getSourceMethodName();
        _args[2] = methodName;
        
        _args[3] = record.getLevel().getLocalizedName();
        _args[4] = record.getLoggerName();
        _args[5] = formatMessage(record);
    }

    public static synchronized void setFormat(String format) {
		if (format != null)
			_shortFormat = format;
	}
}
