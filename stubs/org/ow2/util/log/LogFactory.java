package org.ow2.util.log;

/** Stand-in for the logging API's factory: hands messages to java.util.logging. */
public final class LogFactory
{
    /** Gives the log named after a class. */
    public static Log getLog(Class<?> clazz)
    {
        return java.util.logging.Logger.getLogger(clazz.getName())::warning;
    }
}
