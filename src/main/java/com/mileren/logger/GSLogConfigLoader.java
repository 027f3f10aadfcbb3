/*
 * Reads a logging properties file and configures java.util.logging loggers from it, once, when the
 * loader is first built by one of the synchronized getLoader methods. loadGSConfiguration looks
 * for the file in four places in turn: a file path, the context class loader, the class loader of
 * ResourceLoader, and a path from Locator. It then fills _props and calls loadLoggers, which
 * builds each handler listed under "handlers" through createHandler. The same handler instances
 * are then attached to each logger whose "<name>.level" key holds a valid level. Every property
 * read goes through getProperty, so a system property with the same name overrides the file's
 * value. The static _filePatternName shapes the FileHandler's file name, so getLoader(String)
 * changes the log file only if it runs before the first loader exists.
 */
package com.mileren.logger;

import com.mileren.start.Locator;
import com.j_spaces.kernel.ResourceLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
 * Singleton that reads the MileRen logging properties, builds the handlers named under
 * "handlers", and attaches them to every logger that has a "<name>.level" key. Everything happens
 * once, in the constructor.
 */
public class GSLogConfigLoader {
    
    /**
     * Parsed configuration, filled once in loadGSConfiguration and read afterwards by all the
     * typed getters through getProperty.
     */
    private Properties _props = new Properties();
    
    /**
     * Uses the standard JUL config property when set, else a relative path. The value is tried
     * first as a file, then as a class loader resource name.
     */
    private static final String _configFileName = System.getProperty("java.util.logging.config.file","config/gs_logging.properties");
    
    /**
     * new Boolean(String) is true only for "true", ignoring case. _loggerDebug prints progress
     * lines and stack traces; the full flag also lists handler names and each logger's handler
     * attachments.
     */
    private static final boolean _loggerDebug = new Boolean(System.getProperty("com.gs.logging.debug","false")).booleanValue();
    private static final boolean _loggerDebugFull = new Boolean(System.getProperty("com.gs.logging.debug.full","false")).booleanValue();

    /**
     * The file and console handler types are special-cased in createHandler, and their ".level"
     * keys set handler levels, so loadLoggers skips them.
     */
    private static final String FILE_HANDLER    = "java.util.logging.FileHandler";
    private static final String CONSOLE_HANDLER = "java.util.logging.ConsoleHandler";
    private static final String HANDLERS        = "handlers";
    private static final String LEVEL           = ".level";
    
    private static final String GS_SIMPLE_FORMATTER = "com.mileren.logger.GSSimpleFormatter"; 
    
    public static final String MILEREN_PATTERN_PREFIX = "mileren";
    /**
     * In FileHandler patterns %g is the rotation generation and %u a number that keeps files
     * unique. A name that already contains this suffix is treated as a complete pattern.
     */
    public static final String PATTERN_SUFFIX = "_%g_%u.log";
    public static final String UI_FILE_PATTERN_NAME = MILEREN_PATTERN_PREFIX + "_ui" + PATTERN_SUFFIX;
    public static final String SPACE_FILE_PATTERN_NAME = MILEREN_PATTERN_PREFIX + PATTERN_SUFFIX;

	/**
	 * Static, so it is shared across the class; createHandler may rewrite it once by adding the
	 * prefix and suffix.
	 */
	private static String _filePatternName = SPACE_FILE_PATTERN_NAME;

    /**
     * Stays null while logging is disabled, so each later getLoader call checks the disabling
     * property again.
     */
    private static GSLogConfigLoader _loader = null;
    /**
     * Null when no "handlers" property exists; loggers then get levels but no handlers.
     */
    private Vector<String> _handlerNames = null;

    /**
     * Loads the MileRen logging configuration
     */
    private GSLogConfigLoader() {
    	loadGSConfiguration();
    }

    /**
     * Get the logging configuration loader
     * @return the MileRen logger loader, or null if logging is disabled
     */
    public static synchronized GSLogConfigLoader getLoader() {
        if (_loader == null) {
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case; in that case null is returned and nothing is cached.
            boolean disabled = Boolean.getBoolean("com.gs.logging.disabled");
            if (!disabled)
                _loader = new GSLogConfigLoader();
        }

        return _loader;
    }
    
    /**
     * Get the logging configuration loader
     * @param fileHandlerPattern
     * @return the MileRen logger loader, or null if logging is disabled
     */
    public static synchronized GSLogConfigLoader getLoader(String fileHandlerPattern) {
    	// Set before delegating because the pattern is read only while the constructor runs; if
    	// the loader already exists, this assignment changes no existing handler.
    	_filePatternName = fileHandlerPattern;
    	return getLoader();
    }
    
    /**
     * Loads the logger handler configuration
     */
    private void loadGSConfiguration() {
        if(_loggerDebug)
            System.out.println("CONFIG: Loading MileRen log configuration from "+_configFileName+" ...");
        
        // Records where the stream came from; these values serve only the success message printed
        // at the end.
        boolean wasLoaded   = false;
        URL loadedFromResourceURL = null;
        String loggerConfigPath = null;
        
        try {
            InputStream in = null;
            File logConfigFile = new File(_configFileName);
            
            // First attempt: a readable file at the configured path, relative to the working
            // directory when not absolute.
            if(logConfigFile.exists() && logConfigFile.canRead()) {
                in = logConfigFile.toURI().toURL().openStream();
            }
            else {
                
                Thread currentThread = Thread.currentThread();
                // Second attempt: the thread's context class loader, which may be null.
                ClassLoader classLoader = currentThread.getContextClassLoader();
                
                if (classLoader != null) {
                    if(_loggerDebug)
                        System.out.println("CONFIG: Going to load the MileRen log configuration <" + _configFileName+ 
                                       "> from the ContextClassLoader using CL: " + classLoader.getClass().getName());
                    in = classLoader.getResourceAsStream(_configFileName);
                    
                    // The URL is looked up again only to report the source in the debug message.
                    if(in != null)
                        loadedFromResourceURL = classLoader.getResource(_configFileName);
                }

                if (in == null) {
					// Third attempt, used when the context loader is absent or has no such
					// resource.
					ClassLoader cl = ResourceLoader.class.getClassLoader();
                    if(cl != null) {
                        if(_loggerDebug)
                            System.out.println("CONFIG: 2nd try, going to load the MileRen log configuration <" + _configFileName+
                                           "> NOT from the ContextClassLoader but using CL: " + cl.getClass().getName());
                        
                        in = cl.getResourceAsStream(_configFileName);

                        if(in != null)
                            loadedFromResourceURL =  cl.getResource(_configFileName);
                    }
                    
                    if(_loggerDebug) {
                        StringBuffer classLoaderHierarchy = new StringBuffer("ClassLoader Hierarchy: ");
                        ClassLoader tmpCL = classLoader;
                        // Walks from the context loader up through getParent until null, to show
                        // the whole delegation chain in the debug output.
                        while (tmpCL != null) {
                            classLoaderHierarchy.append(tmpCL.getClass().toString()).append(" <-- ");
                            tmpCL = tmpCL.getParent();
                        }
                        System.out.println("CONFIG: Load MileRen log configuration: [" + _configFileName + "] Thread: [" + currentThread.getName() + 
                                    "] using ClassLoader: [" + classLoader +"] \n" + " [ " + classLoaderHierarchy.toString() + " ]");
                    }
                }
                if (in == null)
                {
                    // Last attempt uses a fixed file name, not _configFileName, resolved by
                    // Locator; a null result leaves the stream null.
                    loggerConfigPath = Locator.derivePath("gs_logging.properties");
                    if (loggerConfigPath != null)
                        in = new File(loggerConfigPath).toURI().toURL().openStream();
                }
            }
            
            if(_loggerDebug)
                System.out.println("CONFIG: Returning MileRen log configuration input stream: " + in);
            
            try {
                // If all four attempts failed, in is null and Properties.load throws
                // NullPointerException; the outer catch reports it and no logger is configured.
                // The finally block closes the stream in either case.
                _props.load(in);
            } finally {
                if (in != null)
                    in.close();
            }
            
            loadLoggers();
            // Set only after loadLoggers returns, so a failure while building loggers also
            // suppresses the success message.
            wasLoaded = true;
        }
        catch (Throwable t) {
        	// Catches Throwable, so no failure escapes the constructor; getLoader still returns a
        	// loader even when nothing was configured.
        	System.err.println("Error opening/reading MileRen logging configuration file " + _configFileName);
        	if (_loggerDebug)
        		t.printStackTrace(System.err);
        }

        if (_loggerDebug && wasLoaded) {
            // The message branch depends on which source fields were set: a resource URL alone,
            // both a derived path and a URL, or no URL at all.
            if (loggerConfigPath == null && loadedFromResourceURL != null)
                System.out.println("CONFIG: MileRen log configuration loaded successfully from: " + loadedFromResourceURL);
            else if (loggerConfigPath != null && loadedFromResourceURL != null)
                System.out.println("CONFIG: MileRen log configuration loaded successfully from: " + loggerConfigPath + " url: " + loadedFromResourceURL);
            else if (loadedFromResourceURL == null)
                System.out.println("CONFIG: MileRen log configuration loaded successfully from: " + _configFileName);
        }
    }

    /**
     * Loads loggers based on the current MileRen logging configuration properties file.
     */
    private void loadLoggers() {
        fillHandlersNames();
        // Runs the LogManager's own initialization, which reads the JUL configuration, before any
        // levels or handlers are set below.
        LogManager.getLogManager();
        
        
        // Left empty when no handler names exist, so the loop below still sets logger levels.
        List<Handler> handlersList = new ArrayList<Handler>();
        
        if(_handlerNames != null) {
            int size = _handlerNames.size();
            handlersList = new ArrayList<Handler>(size);
    
            if (_loggerDebugFull)
                System.out.println("CONFIG: Handlers to be loaded: " + Arrays.toString(_handlerNames.toArray(new String[size])));
            
            for( int i = 0; i < size; i++) {
                String handlerName = _handlerNames.elementAt(i);
                // Handlers are built in the order they are listed under the "handlers" key.
                Handler h = createHandler(handlerName);
                // A handler that could not be created is left out.
                if (h != null)
                    handlersList.add(h);
            }
        }
        
        // Every key ending in ".level" configures a logger, except the root ".level" key and the
        // file and console handler level keys. For example, "com.mileren.core.level=FINE" gives
        // logger "com.mileren.core" level FINE.
        for(Enumeration names = _props.propertyNames(); names.hasMoreElements();) {
            String key = ((String)names.nextElement()).trim();
            
            if(!key.endsWith(LEVEL) || key.equalsIgnoreCase(LEVEL) || 
                    key.equalsIgnoreCase(FILE_HANDLER + LEVEL) ||
                    key.equalsIgnoreCase(CONSOLE_HANDLER + LEVEL))
                continue;
            
            // Strips the suffix by length: "com.mileren.core.level" has 22 characters, minus 6 for
            // ".level" leaves substring(0, 16), "com.mileren.core". The endsWith test above is
            // case-sensitive, so a key ending in ".LEVEL" is skipped.
            int ix = key.length()- LEVEL.length();
            String name = key.substring(0, ix);
            // The default is null so an unknown value such as "VERBOSE" is reported and skipped
            // rather than applied.
            Level level = getLevelProperty(key, null);
            
            if(level == null) {
            	System.err.println("GSLogConfigLoader: Bad level value for logger: " + key);
                continue;
            }
            
            // Logger.getLogger creates the named logger if it does not yet exist.
            Logger logger = Logger.getLogger(name);
            
            if (logger == null)
                continue;
            
            logger.setLevel(level);

            int handlersListSize = handlersList.size();

            if (_loggerDebugFull)
                System.out.println("\nCONFIG: Logger Name: " + "\"" + name + "\"");

            for(int i=0;i<handlersListSize;i++) {
                // The same Handler objects are shared by all configured loggers, so one
                // FileHandler receives records from all of them.
                logger.addHandler(handlersList.get(i));
                if (_loggerDebugFull)
                    System.out.println("CONFIG: \"" + handlersList.get(i).getClass().getName() + "\" Handler loaded successfuly.");
            }

            // Records from this logger are then published only by the handlers added here, not
            // again by ancestor loggers' handlers such as a root console handler.
            logger.setUseParentHandlers(false);
            logger.getHandlers();
        }
    }

    /**
     * Fill Handlers Names
     * */
    private void fillHandlersNames() {
        // Yields null when "handlers" is absent, which loadLoggers checks.
        _handlerNames = parseClassNames(HANDLERS);
    }
    
    /**
     * Creates the handler of the given type
     */
    private Handler createHandler(String handlerType) {
        Handler result = null;
        
        try {
            // Filter and encoding are read for every handler type; both default to null.
            Filter filter = getFilterProperty(handlerType + ".filter",null);
            String encoding = getStringProperty(handlerType + ".encoding",null);
            Formatter formatter = null;
            Level level = null;
            
            if(handlerType.equals(FILE_HANDLER)) {
                formatter = getFormatterProperty(handlerType + ".formatter",new XMLFormatter());
                // FileHandler defaults: XMLFormatter and level ALL, unless the file or a system
                // property names others.
                level = getLevelProperty(handlerType + LEVEL,Level.ALL);
            
                // A limit of 0 means no size limit for FileHandler, so negative values are clamped
                // to it. The count must be at least 1, so values of 0 or less become 1.
                int limit = getIntProperty(handlerType + ".limit", 0); 
                if (limit < 0)
                    limit = 0;
                
                int count = getIntProperty(handlerType + ".count", 1);
                if (count <= 0)
                    count = 1;
                
                // With the default false, FileHandler overwrites an existing file instead of
                // appending to it.
                boolean append = getBooleanProperty(handlerType + ".append", false);
                // The configured pattern is kept as it is unless one of the rules below replaces
                // it.
                String pattern = getProperty(handlerType + ".pattern");
                
                boolean isApplicationLogFileNamePassed = false;
                
                // A name without the "_%g_%u.log" suffix counts as an application log name. For
                // example, "myapp" becomes "mileren_myapp_%g_%u.log", and the configured
                // pattern is replaced by "../logs/" plus that name. The static field is rewritten,
                // so the suffix is added only once.
                if(_filePatternName.indexOf(PATTERN_SUFFIX) == -1){
                	_filePatternName = _filePatternName  + PATTERN_SUFFIX;
                	
                	// The prefix check is case-sensitive; "mileren_x" becomes
                	// "mileren_x_%g_%u.log" without a second prefix.
                	if (!_filePatternName.startsWith(MILEREN_PATTERN_PREFIX))
                		_filePatternName = MILEREN_PATTERN_PREFIX + "_" + _filePatternName;
                	
                	isApplicationLogFileNamePassed = true;
                }
                
                // Relative to the working directory until rebased below.
                String logsDir = "../logs/" + _filePatternName;
                
                if (isApplicationLogFileNamePassed)
                    pattern = logsDir;
                
                // For the UI name passed to getLoader(String), the suffix is already present, so
                // this sets the pattern. It then equals logsDir and is rebased as well.
                if(_filePatternName.equalsIgnoreCase(UI_FILE_PATTERN_NAME))
                    pattern = "../logs/" + UI_FILE_PATTERN_NAME;
                
                // A pattern of exactly "../logs/<name>" is rebased on com.gs.home by dropping the
                // leading "..". For example, home "/opt/gs" gives
                // "/opt/gs/logs/mileren_%g_%u.log".
                if(!isEmpty(pattern) && pattern.equalsIgnoreCase(logsDir)) {
                    Properties props = Locator.deriveDirectories(Locator.class);

                    String gsHome = (String)props.get("com.gs.home");
                    // substring(2) drops only "..": "../logs/x" becomes "/logs/x", appended to the
                    // home directory.
                    pattern = gsHome+pattern.substring(2);
                    logsDir = pattern;
                }
                
                // FileHandler needs the target directory to exist. A null pattern makes this call
                // fail internally, and then the FileHandler constructor fails and the fallback
                // runs.
                createLogsDirectory(pattern);
                
                try {
                    // With count greater than 1, %g selects the rotated file; with limit 0, count
                    // has no rotation effect.
                    result = new FileHandler(pattern, limit, count, append);
                    if (_loggerDebug)
                        System.out.println("CONFIG: GSLogConfigLoader: logfile <" + pattern + "> was successfully created");
                }
                catch (Throwable t) {
                	if (_loggerDebug) {
                		System.out.println("WARNING: GSLogConfigLoader: Error occurred during FileHandler creation " + t.toString());
                        t.printStackTrace(System.err);
                	}
                	
                	try {
                		// Fall back to the bare file pattern name
                		result = new FileHandler(_filePatternName, limit, count, append);
                		
                        if (_loggerDebug)
                            System.out.println("CONFIG: GSLogConfigLoader: logfile <" + logsDir + _filePatternName + "> was successfully created");
                	}
                	catch (Throwable tt) {
                    	if (_loggerDebug) {
                    		System.out.println("ERROR: GSLogConfigLoader: Cannot create logfile " + tt.toString());
                            tt.printStackTrace(System.err);
                    	}
                    	
                    	// A null return makes loadLoggers leave this handler out.
                    	return null;
                    }
                }
            }
            else if(handlerType.equals(CONSOLE_HANDLER)) {
                formatter = getFormatterProperty(handlerType + ".formatter",new SimpleFormatter());
                level = getLevelProperty(handlerType + LEVEL,Level.INFO);
                // ConsoleHandler writes to System.err; its formatter and level are replaced below.
                result = new ConsoleHandler();
            }
            else {
                
                // Any other name must be a Handler class with a public no-arg constructor on this
                // class's loader. If loading fails, result stays null and null is returned.
                result = (Handler) Class.forName(handlerType).newInstance();
                formatter = getFormatterProperty(handlerType + ".formatter",new SimpleFormatter());
                level = getLevelProperty(handlerType + LEVEL,Level.INFO);
            }
            
            // Applied after construction, so these values replace whatever the handler set up in
            // its own constructor. If a setter throws, for example on an unsupported encoding, the
            // handler is still returned with the remaining settings unapplied.
            result.setFilter(filter);
            result.setFormatter(formatter);
            result.setLevel(level);
            result.setEncoding(encoding);
        }
        catch (Throwable t) {
        	if (_loggerDebug) {
        		System.err.println("GSLogConfigLoader: Error occurred during log handlers creation ");
        		t.printStackTrace(System.err);
        	}
        }
        
        return result;
    }
    
    /**
     * Creates the logs directory
     * */
    private void createLogsDirectory(String pattern) {
        String logsDirName = null;
        
        try{
            int logsFolderIndex = pattern.lastIndexOf("/");
            // For "/opt/gs/logs/mileren_%g_%u.log" this yields "/opt/gs/logs". Only "/" is
            // searched for; a pattern without one gives index -1, substring throws, and the catch
            // absorbs it.
            logsDirName = pattern.substring(0,logsFolderIndex);
            
            File logsDir = new File(logsDirName);
            
            // mkdirs also creates missing parent directories.
            if(!logsDir.exists())
                logsDir.mkdirs();
        }
        catch (Throwable t){
        	if (_loggerDebug) {
	            if (logsDirName != null)
	            	System.err.println("GSLogConfigLoader: Error occurred during logs directory creation: " + logsDirName);
	            else
	            	System.err.println("GSLogConfigLoader: Error occurred during logs directory creation: " + pattern); 
	            
	            t.printStackTrace(System.err);
        	}
        }
    }

    /**
     * Gets property accessing either System.Properties
     * and Loggers log.properties
     * 
     * @param name
     * @return String
     */
    private String getProperty(String name) {
        // The system property wins; the file value is only the fallback. For example,
        // -Djava.util.logging.FileHandler.limit=1000 overrides the file's limit, and null results
        // when neither is set.
        return System.getProperty(name,_props.getProperty(name));
    }

    /**
     * Returns String property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    String getStringProperty(String name, String defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        return val.trim();
    }

    /**
     * Returns int property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    int getIntProperty(String name, int defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            // An unparsable value such as "10MB" falls back to the default rather than failing.
            return Integer.parseInt(val.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * Checks that a <tt>string</tt> is null or empty 
     * @param string
     * @return boolean  
     *                      <br>true   -  if value is null or empty 
     *                      <br>false  -  otherwise
     */
    private static boolean isEmpty(String string) {
        if (null == string)
            return true;

        // Whitespace-only strings count as empty.
        return string.trim().equals("");  
    }

    /**
     * Returns boolean property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    boolean getBooleanProperty(String name, boolean defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        // Matching ignores case but does not trim, so a value with trailing spaces such as "true "
        // falls back to the default, as does "yes".
        val = val.toLowerCase();
        if (val.equals("true") || val.equals("1")) {
            return true;
        } else if (val.equals("false") || val.equals("0")) {
            return false;
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns Level property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    Level getLevelProperty(String name, Level defaultValue) {
        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            // Level.parse accepts names such as "FINE" and integer values such as "500".
            return Level.parse(val.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Returns MileRen Filter property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    Filter getFilterProperty(String name, Filter defaultValue) {
        String val = getProperty(name);
        try {
            if (val == null) {
                return defaultValue;
            }

            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // Uses the thread context loader directly; a null loader or a class without a public
            // no-arg constructor ends in the catch and the default is returned.
            Class clazz = cl.loadClass(val);
            return (Filter) clazz.newInstance();
            
        } catch (Exception ex) {
        	if (_loggerDebug)
        		System.err.println("Failed loading " + val + " filter. Default filter will be used");
            return defaultValue;
        }
    }

    /**
     * Returns MileRen Formatter property value based on its name
     * 
     * @param name
     * @param defaultValue
     */
    Formatter getFormatterProperty(String name, Formatter defaultValue) {
        String val = getProperty(name);
        try {
            if (val == null) {
                return defaultValue;
            }

            // Unlike the filter lookup, this obtains the context loader through the privileged
            // helper.
            ClassLoader cl = getContextClassLoader();
            Class clazz = cl.loadClass(val);
            Formatter formatter = (Formatter) clazz.newInstance();
            
            if(val.equals(GS_SIMPLE_FORMATTER)) {
            	// GSSimpleFormatter builds its MessageFormat lazily on the first format call, so a
            	// format set here after construction still takes effect. setFormat ignores null,
            	// and because the format is static it applies to every instance that has not yet
            	// formatted.
            	String format = getProperty(val + ".format");
				GSSimpleFormatter.setFormat(format);
			}
            
            return formatter;
        }
        catch (Exception ex) {
        	if (_loggerDebug)
        		System.err.println("Failed loading " + val + " formatter. Default formatter will be used");
            return defaultValue;
        }
    }

    /**
     * Utility method that takes a string of Classnames separated
     * by whitespace or commas, and extracts the list of classnames.
     * 
     * @param propertyName The name of the property we want to parse
     * @return Vector with a list of classnames, or null if the property is not set
     */
    private Vector<String> parseClassNames(String propertyName) {
        String hands = getProperty(propertyName);
        if (hands == null) {
            return null;
        }
        hands = hands.trim();
        
        int ix = 0;
        
        Vector<String> result = new Vector<String>(hands.length());
        
        // Splits on commas and whitespace. For "A, B", the comma ends "A", and the following space
        // produces an empty word that is skipped, giving [A, B]. Duplicate names are kept, so a
        // name listed twice yields two handlers.
        while (ix < hands.length()) {
            
            int end = ix;
            
            while (end < hands.length()) {
                if (Character.isWhitespace(hands.charAt(end))) {
                    break;
                }
                if (hands.charAt(end) == ',') {
                    break;
                }
                end++;
            }
            
            String word = hands.substring(ix, end);
            // Steps past the separator; at the end of the string, end equals its length, so the
            // outer loop exits.
            ix = end+1;
            
            word = word.trim();
            if (word.length() == 0) {
                continue;
            }
            
            result.add(word);
        }
        
        return result;
    }

	/**
	 * Runs the lookup with this class's own permissions under a security manager. The result may
	 * be null when the thread has no context loader.
	 */
	public static ClassLoader getContextClassLoader() {    
		final Thread currentThread = Thread.currentThread();
		
		ClassLoader cCL = (ClassLoader)AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run() {
					return currentThread.getContextClassLoader();
				}
			}
		);
		 
		return cCL;
	}
}
