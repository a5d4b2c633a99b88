package org.ow2.shelbie.core;

import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.service.command.Converter;

/** Converts values through the Gogo converters of the framework. */
@Component
@Provides
@Instantiate
public class ConverterManager implements IConverterManager
{
    /** Gogo converters. */
    @Requires(optional = true)
    private Converter[] converters;

    /** Asks each converter, else gives the plain string form. */
    public String convert(Object value) throws Exception
    {
        for (Converter converter : converters)
        {
            Object result = converter.convert(String.class, value);
            if (result != null)
            {
                return result.toString();
            }
        }
        return String.valueOf(value);
    }
}
