/*
 * Checks that the metric manager gathers metric events from a task and hands their counts to the
 * metric repository only once its update interval has passed, reading the result through the
 * repository's JSON text. The same manager and repository are used twice: first with a long
 * interval, where counts stay at zero, then re-initialised with interval 0, where the counts
 * appear.
 */
package com.inmobi.phoenix.worker.metricmanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inmobi.phoenix.core.Task;
import com.inmobi.phoenix.entity.metricmanager.InputOutputEntity;
import com.inmobi.phoenix.entity.metricmanager.MetricEvent;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.repository.metricmanager.MetricRepository;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility.MetricLevelForEntityInputOutput;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility.MetricReason;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class MetricManagerTest {
  private static final Logger LOG = Logger.getLogger("test");

  /**
   * The two identical CcidDetector_IPNF events should add up to count 2; the BudgetFilter event
   * carries input 10 and output 4 for the ad entity type, and the DemogFilter event has a null
   * entity, which shows up as empty stats.
   */
  private static Task task() {
    List<MetricEvent> events = new ArrayList<>();
    events.add(new MetricEvent(MetricReason.CcidDetector_IPNF.ordinal()));
    events.add(new MetricEvent(MetricReason.CcidDetector_IPNF.ordinal()));
    events.add(new MetricEvent(MetricLevelForEntityInputOutput.BudgetFilter_DROP_COUNT.ordinal(),
        new InputOutputEntity(MetricManagerUtility.AD_ENTITY_TYPE, 10, 4)));
    events.add(new MetricEvent(MetricLevelForEntityInputOutput.DemogFilter_DROP_COUNT.ordinal(), null));
    Task task = new Task(null, null, 16, 0.75f, false, false);
    task.putGarbage("events", events);
    return task;
  }

  /**
   * Runs the worker on a task in a thread of its own, as each request thread keeps its own counts.
   */
  private static void workInNewThread(MetricManager manager) throws InterruptedException {
    Thread thread = new Thread(() -> manager.work(task()));
    thread.start();
    thread.join();
  }

  @Test
  void countsReachTheRepositoryOnceTheIntervalHasPassed() throws Exception {
    DebugLogger.init(LOG, LOG);
    MetricRepository repository = new MetricRepository();
    repository.init(LOG, new BaseConfiguration(), "metrics");
    BaseConfiguration config = new BaseConfiguration();
    config.setProperty("metricEventListKey", "events");
    config.setProperty("repoName", "metrics");
    // With an interval of 60000 the first run is not due to publish, so the repository still shows
    // count 0 for IPNF after it.
    config.setProperty("updateInterval", "60000");
    config.setProperty("variableWait", "1");
    MetricManager manager = new MetricManager();
    manager.init(LOG, config, "metricManager", name -> repository);

    workInNewThread(manager);
    assertTrue(repository.toString().contains("\"CcidDetector_IPNF\":{\"stats\":{\"count\":0}}"));

    // Re-initialising the same manager with interval 0 makes the next run due at once, so its
    // counts reach the repository.
    config.setProperty("updateInterval", "0");
    manager.init(LOG, config, "metricManager", name -> repository);
    workInNewThread(manager);
    String json = repository.toString();
    // Count 2 matches the two IPNF events in a single task.
    assertTrue(json.contains("\"CcidDetector_IPNF\":{\"stats\":{\"count\":2}}"));
    assertTrue(json.contains("\"BudgetFilter_DROP_COUNT\":{\"stats\":"
        + "{\"input-ad-group-count\":10,\"output-ad-group-count\":4}}"));
    assertTrue(json.contains("\"DemogFilter_DROP_COUNT\":{\"stats\":{}}"));
    // Guards against a trailing comma left before a closing brace when the JSON is rendered.
    assertFalse(json.contains(",\n}"));
  }
}
