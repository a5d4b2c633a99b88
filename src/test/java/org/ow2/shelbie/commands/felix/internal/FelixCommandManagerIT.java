/*
 * Boots an embedded Felix framework that installs and starts the bundles under target, then uses a
 * Gogo session to check that a Felix shell command runs under the legacy scope. It also checks
 * that no legacy-scope services remain once the shell bundle stops.
 */
package org.ow2.shelbie.commands.felix.internal;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.apache.felix.main.AutoProcessor;
import org.apache.felix.service.command.CommandProcessor;
import org.junit.Test;
import org.osgi.framework.Bundle;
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
        // Wipes the cache on first init so bundles from an earlier run do not linger.
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        config.put("org.osgi.framework.system.packages.extra", "org.apache.felix.service.command;version=1.0");
        // Permits a second bundle with the same symbolic name and version, which the copied shell
        // install needs.
        config.put("org.osgi.framework.bsnversion", "multiple");
        config.put("ipojo.processing.synchronous", "true");
        config.put("gosh.args", "--nointeractive");
        config.put("felix.auto.deploy.dir", "target");
        config.put("felix.auto.deploy.action", "install,start");
        Felix felix = new Felix(config);
        felix.start();
        BundleContext context = felix.getBundleContext();
        AutoProcessor.process(config, context);
        // Throws NullPointerException if no shell Command service is registered.
        Bundle shell = context.getAllServiceReferences("org.apache.felix.shell.Command", null)[0].getBundle();
        Bundle copy = context.installBundle(shell.getLocation() + "?copy");
        copy.start();
        copy.stop();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.getService(context.getServiceReference(CommandProcessor.class))
            .createSession(System.in, out, System.err).execute("legacy:headers 0");
        // Bundle 0 is the system bundle, so its name must appear in the printed headers.
        assertTrue(out.toString().contains("System Bundle") && !out.toString().contains("iPOJO"));
        shell.stop();
        // A null result means nothing matched.
        assertTrue(context.getAllServiceReferences(null, "(osgi.command.scope=legacy)") == null);
    }
}
