package org.ow2.shelbie.commands.felix.internal;

import java.util.List;

import org.apache.felix.service.command.CommandSession;
import org.apache.felix.service.command.Function;
import org.apache.felix.shell.Command;
import org.ow2.shelbie.core.IConverterManager;

/** Runs a Felix command as a Gogo {@link Function}. */
public class FelixCommandWrapper implements Function
{
    /** Wrapped command. */
    private Command command;

    /** Converts the arguments to strings. */
    private IConverterManager converterManager;

    /** Wraps a command. */
    public FelixCommandWrapper(Command command, IConverterManager converterManager)
    {
        this.command = command;
        this.converterManager = converterManager;
    }

    /** Runs the command with the converted arguments. */
    public Object execute(CommandSession session, List<Object> arguments) throws Exception
    {
        StringBuilder line = new StringBuilder(command.getName());
        for (Object argument : arguments)
        {
            line.append(' ').append(converterManager.convert(argument));
        }
        command.execute(line.toString(), session.getConsole(), System.err);
        return null;
    }
}
