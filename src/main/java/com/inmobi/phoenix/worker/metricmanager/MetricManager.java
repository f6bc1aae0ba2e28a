package com.inmobi.phoenix.worker.metricmanager;

import com.inmobi.phoenix.core.Task;
import com.inmobi.phoenix.core.Worker;
import com.inmobi.phoenix.data.RepositoryLocator;
import com.inmobi.phoenix.entity.metricmanager.InputOutputEntity;
import com.inmobi.phoenix.entity.metricmanager.MetricEvent;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.repository.metricmanager.MetricCounts;
import com.inmobi.phoenix.repository.metricmanager.MetricLevelInputOutputEntities;
import com.inmobi.phoenix.repository.metricmanager.MetricRepository;
import com.inmobi.phoenix.repository.metricmanager.ThreadLocalStore;
import com.inmobi.phoenix.util.PropertiesUtil;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Class for populating the thread level (thread safe by not being shared) meta
 * data to the central repository at some particular interval.
 */
public class MetricManager implements Worker {

    private String instanceName, metricEventListKey, repoInstanceRequiredName;
    private MetricRepository metricRepository;
    @SuppressWarnings("unused")
    private Logger logger;

    /**
     * Variable which stores the interval of time (in milliseconds) at which the
     * data should be updated to the central repository. Read from the
     * "updateInterval" configuration property, defaulting to 20000.
     */
    public static volatile int updateInterval;

    /**
     * Variable which stores variation allowed (in milliseconds) on update
     * interval at which the data should be updated to the central repository.
     * Read from the "variableWait" configuration property, defaulting to 10000.
     */
    public static volatile int variableWait;

    /**
     * Flag telling whether the worker is enabled; when false, work returns
     * without processing anything.
     */
    public static volatile boolean activeFlag = true;

    public MetricManager() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.inmobi.phoenix.core.Worker#getInstanceName()
     */
    @Override
    public String getInstanceName() {
        return instanceName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.inmobi.phoenix.core.Worker#init(org.apache.log4j.Logger,org.apache
     * .commons.configuration.Configuration, java.lang.String,
     * com.inmobi.phoenix.data.RepositoryLocator)
     */
    @Override
    public void init(Logger logger, Configuration configuration,
            String instanceName, RepositoryLocator repositoryLocator)
            throws InitializationException {

        // All four arguments are needed by later steps, so a null is rejected up front instead of
        // failing later in work.
        if (null == logger || null == configuration || null == instanceName
                || null == repositoryLocator)
            throw new InitializationException("Null as a value for any input"
                    + " parameters is not acceptable by init method.");

        this.instanceName = instanceName;
        this.logger = logger;

        metricEventListKey = PropertiesUtil.getStringRequired(configuration,
                "metricEventListKey");
        repoInstanceRequiredName = PropertiesUtil.getStringRequired(
                configuration,
                "repoName");
        // The named repository must be a MetricRepository, or this cast throws ClassCastException
        // during init.
        metricRepository = (MetricRepository) repositoryLocator
                .getRepositoryInstance(repoInstanceRequiredName);

        // Both values are static, so each init call overwrites them for every instance; a value
        // that is not numeric makes parseInt throw NumberFormatException out of init.
        updateInterval = Integer.parseInt(PropertiesUtil.getString(
                configuration, "updateInterval",
                "20000"));
        variableWait = Integer.parseInt(PropertiesUtil.getString(configuration,
                "variableWait",
                "10000"));

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.inmobi.phoenix.core.Worker#isTerminatedAcceptable()
     */
    @Override
    public boolean isTerminatedAcceptable() {
        // Terminating this worker is always accepted.
        return true;
    }

    /**
     * Interface method through which framework calls the work method.
     * 
     * Steps followed are: Extract the metric event list object from the task.
     * Process all metric event objects one by one. Populate the thread local
     * repository with updates. Check if thread local repository needs to be
     * populated to the main repository. Errors are logged and the method
     * returns without further processing.
     */
    @Override
    public void work(Task task) {
        DebugLogger logger = task.getTaskLogger();
        logger.debug("Inside work method of MetricManager");
        // Checked before anything else so that a disabled worker does no work at all, including
        // flushing.
        if (!activeFlag) {
            logger.debug("Metric Manager is disabled.. Exiting from the worker.");
            return;
        }
        Object listOfMetricEventsObject = task.getGarbage(metricEventListKey);
        // A missing entry under the configured key ends the request without touching the thread
        // store or the flush timer.
        if (null == listOfMetricEventsObject) {
            logger.error("There are no metric events recorded, the ad request "
                    + "had nothing to be recorded.");
            return;
        }
        List<MetricEvent> listOfMetricEvents = null;
        try {
            // This cast is unchecked because of type erasure, so it cannot fail here; a list with
            // the wrong element types fails later, inside the loop.
            listOfMetricEvents = (List<MetricEvent>) listOfMetricEventsObject;
        } catch (Exception exception) {
            logger.error("There is exception inside MetricManager work method,"
                    + " could not type cast object found to metric event list,"
                    + " some worker has screwed up with the key used for "
                    + "metric event list capturing ", exception);
            return;
        }

        populateThreadLocalMetrics(listOfMetricEvents, logger);
    }

    /**
     * Method being used per ad request to accumulate and cache the metrics at
     * thread level , and at some point of time to merge the cached metrics to
     * the central repository.
     * 
     * @param listOfMetricEvents
     *            list of events needed to be processed by the thread
     * @param logger
     *            debug logger which is being used by current task
     */
    private void populateThreadLocalMetrics(
            List<MetricEvent> listOfMetricEvents, DebugLogger logger) {
        // Holds the result of the merge into the thread store, then of the repository update, and
        // each one is only logged.
        boolean success = false;
        MetricCounts metricCounts = new MetricCounts();
        MetricLevelInputOutputEntities metricLevelInputOutputEntities = new MetricLevelInputOutputEntities();
        for (MetricEvent metricEvent : listOfMetricEvents) {
            logger.debug("Got MetricEvent object");
            // An event with both keys left at the default carries nothing usable and is skipped,
            // not counted.
            if (MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS == metricEvent
                    .getMetricNameValue() // default value
                    && MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS == metricEvent
                            .getMetricLevelNameValue()) { // default value
                logger.error("The MetricEvent Object is not used properly, "
                        + "not populated correctly, cannot be used for consolidation.");
                continue;
            }

            // When the metric name is set, only the count is incremented and any level key or
            // input/output entity on the same event is ignored; the level branch runs only when
            // the name is still the default.
            if (MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS != metricEvent
                    .getMetricNameValue()) { // default value
                logger.debug("Got index for no fill array repo "
                        + metricEvent.getMetricNameValue());
                metricCounts.incrementValue(metricEvent.getMetricNameValue());
                logger.debug("Updated the corresponding nofill index.");
            } else if (MetricManagerUtility.DEFAULT_NOT_ALLOWED_KEY_IN_METRICS != metricEvent
                    .getMetricLevelNameValue()) { // default value
                InputOutputEntity inputOutputEntity = metricEvent
                        .getInputOutputEntity();
                // A level event with no entity is skipped so a null never reaches the level store.
                if (null == inputOutputEntity) {
                    logger.error("The MetricEvent is not set correctly, the input"
                            + " ouput object is found null, skipping the event "
                            + "set for key " + metricEvent.getMetricLevelNameValue());
                    continue;
                }
                metricLevelInputOutputEntities.setValue(
                        metricEvent.getMetricLevelNameValue(),
                        inputOutputEntity);
            }
        }
        // Per-request counts are built in fresh local objects first and merged into the thread's
        // store only after all events are read, so skipped events never touch the store.
        ThreadLocalStore.getMetricCount().add(metricCounts);

        success = ThreadLocalStore.getMetricLevelInputOutputEntity().add(
                metricLevelInputOutputEntities);
        if (!success) {
            logger.error("Error occurred while accumulating metricLevelInputOutputEntities stats");
        }

        // The unboxing in the comparison below throws a NullPointerException if the store returns
        // no last update time.
        Long lastUpdateTime = ThreadLocalStore.getLastUpdateTime();
        long currentTime = System.currentTimeMillis();
        int nextUpdateInterval = ThreadLocalStore.getNextUpdateInterval();

        if (logger.isDebugEnabled()) {
            logger.debug("Last Update time : " + lastUpdateTime
                    + ", Current Time : " + currentTime + ", Update Interval : "
                    + updateInterval + ", Variable Wait : " + variableWait
                    + ", Next Update Interval : " + nextUpdateInterval);
        }

        // The repository is flushed only once the elapsed time since the last update reaches this
        // thread's interval; each thread tracks its own interval, so threads flush independently
        // rather than all at once.
        if ((currentTime - lastUpdateTime) >= nextUpdateInterval) {
            /*
             * time to update the metric repository with the stats
             */
            success = metricRepository.populateMetricRepo(ThreadLocalStore.getMetricCount(),
                    ThreadLocalStore.getMetricLevelInputOutputEntity());

            if (!success) {
                logger.error("Error occurred while updating stats to the metric repository");
            }
            // Reset after the flush is attempted even when it fails, so a failed flush drops the
            // accumulated counts instead of retrying them on the next request.
            ThreadLocalStore.reInitialize();
        }
    }
}
