package org.ow2.shelbie.commands.felix.internal;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.apache.felix.main.AutoProcessor;
import org.apache.felix.service.command.CommandProcessor;
import org.apache.felix.service.command.CommandSession;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/** Runs the packaged bundles in a Felix framework. */
public class FelixCommandManagerIT
{
    /** Runs legacy:headers 0, then stops the Felix shell. */
    @Test
    public void wrapsFelixCommands() throws Exception
    {
        Properties config = new Properties();
        config.put("org.osgi.framework.storage", "target/it-cache");
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        config.put("org.osgi.framework.system.packages.extra", "org.apache.felix.service.command;version=1.0");
        config.put("gosh.args", "--nointeractive");
        config.put("felix.auto.deploy.dir", "target");
        config.put("felix.auto.deploy.action", "install,start");
        Felix felix = new Felix(config);
        felix.start();
        BundleContext context = felix.getBundleContext();
        AutoProcessor.process(config, context);
        for (int i = 0; i < 100 && context.getServiceReferences((String) null, "(osgi.command.scope=legacy)") == null; i++)
        {
            Thread.sleep(100);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommandSession session = context.getService(context.getServiceReference(CommandProcessor.class))
            .createSession(System.in, out, System.err);
        session.execute("legacy:headers 0");
        assertTrue(out.toString().contains("org.apache.felix.framework") && !out.toString().contains("iPOJO"));
        context.getAllServiceReferences("org.apache.felix.shell.Command", null)[0].getBundle().stop();
        assertThrows(IllegalArgumentException.class, () -> session.execute("legacy:headers 0"));
    }
}
