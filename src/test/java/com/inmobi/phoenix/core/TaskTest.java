/*
 * Checks Task's garbage map, bucket list and termination record, and the TerminationUtils helpers
 * that read codes stored as garbage. It then checks TimeKeeper, Variant2UUID and PropertiesUtil.
 */
package com.inmobi.phoenix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.terminationcodes.TerminationCode;
import com.inmobi.phoenix.terminationcodes.TerminationUtils;
import com.inmobi.phoenix.util.PropertiesUtil;
import com.inmobi.phoenix.util.TimeKeeper;
import com.inmobi.phoenix.util.Variant2UUID;

import java.util.List;
import java.util.UUID;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class TaskTest {

  @Test
  void taskKeepsGarbageBucketsAndItsFirstTerminationReason() {
    // The shared DebugLogger is set up before the Task is built and before toDebugString is
    // called.
    DebugLogger.init(Logger.getLogger("test"), Logger.getLogger("test"));
    Task task = new Task(null, null, 16, 0.75f, false, false);
    assertFalse(task.isTerminated());
    assertNull(task.getTerminatedReason());
    // No bucket list exists until the first bucket is added.
    assertNull(task.getBucketList());

    task.putGarbage("ip", "1.2.3.4");
    task.addBucket("b1");
    // Adding the same bucket twice keeps both entries.
    task.addBucket("b1");
    task.terminate(TerminationCode.IPNF);
    // Every reason is recorded in order, but the reported reason stays the first one.
    task.terminate("later");
    assertEquals("1.2.3.4", task.getGarbage("ip"));
    assertEquals(List.of("b1", "b1"), task.getBucketList());
    assertTrue(task.isTerminated());
    assertEquals("IPNF", task.getTerminatedReason());
    assertEquals(List.of(TerminationCode.IPNF, "later"), task.getTerminationReasons());
    assertTrue(task.toDebugString().contains("terminatedReason: IPNF"));

    // With nothing stored under the key the reason is null; once a list is stored, its first code
    // becomes the reason.
    assertNull(TerminationUtils.getTerminationReason(task, "codes"));
    List<TerminationCode> codes = TerminationUtils.createNewIfNull(null);
    codes.add(TerminationCode.IPI);
    codes.add(TerminationCode.IPB);
    task.putGarbage("codes", codes);
    assertEquals("IPI", TerminationUtils.getTerminationReason(task, "codes"));
    // A non-null list comes back as the same instance rather than a new one.
    assertTrue(codes == TerminationUtils.createNewIfNull(codes));
  }

  @Test
  void timeKeeperUuidsAndProperties() throws Exception {
    TimeKeeper keeper = new TimeKeeper(System.nanoTime());
    // A name that has been started once cannot be started again, stopping an unknown name is
    // ignored, and after this sequence the test expects the db duration to read -1.
    assertTrue(keeper.start("db"));
    keeper.stop("db");
    keeper.stop("unknown");
    assertFalse(keeper.start("db"));
    assertEquals(-1, keeper.getTimerMap().get("db").getDuration());

    UUID first = Variant2UUID.getUUID();
    assertNotEquals(first, Variant2UUID.getUUID());
    // Version 1 marks a time-based UUID.
    assertEquals(1, first.version());

    BaseConfiguration config = new BaseConfiguration();
    config.setProperty("worker.key", "value");
    // The child view drops the worker. prefix, so the entry is read as key; a missing required key
    // throws InitializationException, while getString falls back to its default.
    assertEquals("value", PropertiesUtil.getStringRequired(PropertiesUtil.getChildProperties(config, "worker"), "key"));
    assertEquals("fallback", PropertiesUtil.getString(config, "missing", "fallback"));
    assertThrows(InitializationException.class, () -> PropertiesUtil.getStringRequired(config, "missing"));
  }
}
