package org.ow2.shelbie.core;

/** Turns command arguments into strings. */
public interface IConverterManager
{
    /** Converts a value to its string form. */
    String convert(Object value) throws Exception;
}
