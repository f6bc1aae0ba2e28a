/*
 * Reads one properties file that configures both log4j and every component, then builds three
 * repositories and two workers from its prefixed subsets. The repositories are put in a map keyed
 * by the same names as their instances, and each worker gets `repositories::get` as its lookup.
 * The map is filled before any worker is initialized, so a lookup made during init finds all
 * three. Each input line becomes a fresh Task whose values are stored and read under key names
 * taken from the ccidDetector subset.
 */
package com.inmobi.phoenix.example;

import com.inmobi.phoenix.core.Task;
import com.inmobi.phoenix.core.Worker;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.logging.ClWrapper;
import com.inmobi.phoenix.logging.ComponentNameLogger;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.logging.LoggerFactory;
import com.inmobi.phoenix.repository.blackberry.BlackberryVendorIDRepository;
import com.inmobi.phoenix.repository.ccid.CcidRepository;
import com.inmobi.phoenix.repository.metricmanager.MetricRepository;
import com.inmobi.phoenix.worker.CcidDetector;
import com.inmobi.phoenix.worker.metricmanager.MetricManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Example host: does the part of the ad server that loads this library. From one properties file
 * it sets up logging, starts the repositories and the workers, then runs each request line read
 * on standard input ("normalized-ip user agent") through CcidDetector and MetricManager and prints
 * what the detector found. At the end it prints the metric repository's JSON.
 */
public final class ExampleHost {

    /**
     * One factory for every logger made here; `Logger.getLogger(name, factory)` uses it only when
     * the name does not exist yet.
     */
    private static final LoggerFactory LOGGER_FACTORY = new LoggerFactory();

    private ExampleHost() {
    }

    /**
     * A logger bearing the component's name, as every component is handed one.
     */
    private static Logger componentLogger(String name) {
        // The cast holds only if "phoenix.component" was first created through LOGGER_FACTORY,
        // since an existing logger is returned as it is.
        ComponentNameLogger logger = (ComponentNameLogger) Logger.getLogger("phoenix.component",
                LOGGER_FACTORY);
        // Every component shares the one logger, wrapped with its own names; for example,
        // componentLogger("ccid") passes "phoenix.ccid" and "ccid".
        return new ClWrapper(logger, "phoenix." + name, name);
    }

    public static void main(String[] args) throws Exception {
        // Exactly one argument is accepted; anything else exits with status 2 before logging is
        // set up.
        if (args.length != 1) {
            System.err.println("usage: ExampleHost <host.properties>");
            System.exit(2);
        }
        // Logging is configured first, so the loggers handed out below write through the
        // configured appenders.
        PropertyConfigurator.configure(args[0]);
        Configuration config = new PropertiesConfiguration(args[0]);
        DebugLogger.init(Logger.getLogger("phoenix.system", LOGGER_FACTORY),
                Logger.getLogger("phoenix.trace", LOGGER_FACTORY));

        CcidRepository ccid = new CcidRepository();
        // subset("ccid") gives the keys that start with "ccid." with that prefix removed; for
        // example, "ccid.url" is read as "url".
        ccid.init(componentLogger("ccid"), config.subset("ccid"), "ccid");
        BlackberryVendorIDRepository blackberry = new BlackberryVendorIDRepository();
        blackberry.init(componentLogger("blackberry"), config.subset("blackberry"), "blackberry");
        MetricRepository metrics = new MetricRepository();
        metrics.init(componentLogger("metrics"), config.subset("metrics"), "metrics");
        Map<String, Repository> repositories = new HashMap<String, Repository>();
        repositories.put("ccid", ccid);
        repositories.put("blackberry", blackberry);
        repositories.put("metrics", metrics);

        Worker[] workers = { new CcidDetector(), new MetricManager() };
        String[] workerNames = { "ccidDetector", "metricManager" };
        // workers and workerNames are parallel arrays paired by index; the same order is the order
        // in which each task is worked.
        for (int i = 0; i < workers.length; i++) {
            workers[i].init(componentLogger(workerNames[i]), config.subset(workerNames[i]),
                    workerNames[i], repositories::get);
        }

        Configuration keys = config.subset("ccidDetector");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] request = line.trim().split("\\s+", 2);
            Task task = new Task(null, null, 16, 0.75f, false, false);
            task.putGarbage(keys.getString("normalizedRemoteIPKey"), request[0]);
            // A line without a user agent stores an empty string rather than nothing.
            task.putGarbage(keys.getString("userAgentKey"), request.length > 1 ? request[1] : "");
            for (Worker worker : workers) {
                worker.work(task);
            }
            // A key that no worker set prints as "null" through string concatenation.
            System.out.println(request[0] + " carrier=" + task.getGarbage(keys.getString("carrierIDKey"))
                    + " countryCode=" + task.getGarbage(keys.getString("countryCodeKey"))
                    + " countryId=" + task.getGarbage(keys.getString("countryIDKey"))
                    + " termination=" + task.getGarbage(keys.getString("terminationReasonsKey")));
        }
        System.out.println(metrics);
        blackberry.destroy();
    }
}
