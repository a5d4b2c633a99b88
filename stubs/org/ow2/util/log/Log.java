package org.ow2.util.log;

/** Stand-in for the logging API's log. */
public interface Log
{
    /** Logs a warning. */
    void warn(String message);
}
