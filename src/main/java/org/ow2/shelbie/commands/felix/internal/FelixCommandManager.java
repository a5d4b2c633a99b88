package org.ow2.shelbie.commands.felix.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.ipojo.annotations.Bind;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Unbind;
import org.apache.felix.service.command.Function;
import org.apache.felix.shell.Command;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.ow2.shelbie.core.IConverterManager;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

/**
 * Expose all Felix command as OSGi services.
 * @see org.ow2.shelbie.commands.felix.internal.FelixCommandWrapper
 */
@Component
@Instantiate
public class FelixCommandManager
{

    /**
     * Logger. This logger must be used for all messages of the component.
     */
    private static Log logger = LogFactory.getLog(FelixCommandManager.class);

    /**
     * Bundle Context.
     */
    private BundleContext bundleContext;

    /**
     * Converter manager used in for {@link FelixCommandWrapper}.
     */
    @Requires
    private IConverterManager converterManager;

    /**
     * List of all registrations.
     */
    private Map<String, ServiceRegistration> registrationByCommandName;

    /**
     * Scope under which the wrapped commands are registered.
     */
    private static final String LEGACY_SCOPE = "legacy";

    /**
     * Creates the manager.
     * @param context bundle context used to register the wrapped commands
     */
    public FelixCommandManager(BundleContext context)
    {
        this.registrationByCommandName = new HashMap<>();
        this.bundleContext = context;
    }

    /**
     * Bind a command. It will search if a command is already associated with
     * this name, in this case it will ignored it. We could also override it,
     * but nothing is defined.
     * This binding will register this command as a OSGi service of type 
     * {@link Function}. A {@link FelixCommandWrapper} is used to adapt 
     * between {@link Function} and {@link Command} 
     * @param command the Felix command to expose
     */
    @Bind(optional = true, aggregate = true)
    void bindCommand(Command command)
    {
        String commandName = command.getName();

        // Names are the key, so the first command bound under a name keeps it; a later command
        // with the same name is neither registered nor tracked.
        if (registrationByCommandName.containsKey(commandName))
        {

            logger.warn("Command already bound: " + commandName);
            return;
        }

        FelixCommandWrapper wrapper = new FelixCommandWrapper(command, converterManager);
        Properties props = new Properties();
        props.put("felix.command", command);
        props.put("osgi.command.function", commandName);
        // These properties make the wrapper visible to the Gogo shell as the command
        // "legacy:<name>", kept apart from native commands.
        props.put("osgi.command.scope", LEGACY_SCOPE);

        // Registered through this component's bundle context, so the service belongs to this
        // bundle rather than to the command's bundle.
        ServiceRegistration service = bundleContext.registerService(Function.class.getName(), wrapper, props);

        // Kept so that unbindCommand can unregister exactly this registration.
        registrationByCommandName.put(commandName, service);

    }

    /**
     * Unbind a command. The {@link Function} which wraps the command is
     * unregister.
     * @param command the Felix command that went away
     */
    @Unbind
    void unbindCommand(Command command)
    {
        ServiceRegistration remove = registrationByCommandName.get(command.getName());
        // Null when no registration is held under this name, so nothing is unregistered.
        if (remove != null && remove.getReference().getProperty("felix.command") == command)
        {
            registrationByCommandName.remove(command.getName());
            remove.unregister();
        }

    }

}
