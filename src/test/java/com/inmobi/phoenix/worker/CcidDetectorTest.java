package com.inmobi.phoenix.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.inmobi.phoenix.TestDb;
import com.inmobi.phoenix.core.Task;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.entity.Carrier;
import com.inmobi.phoenix.entity.metricmanager.MetricEvent;
import com.inmobi.phoenix.logging.DebugLogger;
import com.inmobi.phoenix.repository.blackberry.BlackberryVendorIDRepository;
import com.inmobi.phoenix.repository.ccid.AsvSerializer;
import com.inmobi.phoenix.repository.ccid.CcidRepository;
import com.inmobi.phoenix.terminationcodes.TerminationCode;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility.MetricReason;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CcidDetectorTest {
  private static final String SEP = "\u0001";
  private static final Logger LOG = Logger.getLogger("test");

  @TempDir
  Path dir;
  private CcidDetector detector;

  private String dump(int generation, String... lines) throws Exception {
    Path asv = dir.resolve(generation + ".asv");
    Files.write(asv, List.of(lines));
    AsvSerializer.main(new String[] {"-generationVersion", "" + generation, "-inputFile",
        asv.toString(), "-outputPath", dir + "/"});
    return dir.resolve("CCID_" + generation + ".ser").toString();
  }

  @BeforeEach
  void startDetector() throws Exception {
    DebugLogger.init(LOG, LOG);
    TestDb.reset();
    TestDb.exec("INSERT INTO blackberry_vendor VALUES (100, 555, 44, 'GB')");
    // 1.0.0.0/24 and 2.0.0.0/24; generation 2 moves 1.0.0.0/24 to another carrier
    String first = dump(1, String.join(SEP, "16777216", "16777471", "IN", "101", "94", "-", "0"),
        String.join(SEP, "33554432", "33554687", "US", "202", "1", "5", "7"));
    String second = dump(2, String.join(SEP, "16777216", "16777471", "IN", "303", "94", "-", "0"),
        String.join(SEP, "33554432", "33554687", "US", "202", "1", "5", "7"));
    BaseConfiguration ccidConfig = new BaseConfiguration();
    ccidConfig.setProperty("dumpFiles", List.of(first, second));
    CcidRepository ccid = new CcidRepository();
    ccid.init(LOG, ccidConfig, "ccid");
    BlackberryVendorIDRepository vendors = new BlackberryVendorIDRepository();
    vendors.init(LOG, TestDb.config("SELECT * FROM blackberry_vendor"), "vendors");
    Map<String, Repository> repositories = new HashMap<>();
    repositories.put("ccid", ccid);
    repositories.put("vendors", vendors);

    BaseConfiguration config = new BaseConfiguration();
    String[] keys = {"normalizedRemoteIPKey", "remoteIPKey", "userAgentKey", "carrierIDKey",
        "countryCodeKey", "countryIDKey", "carrierKey", "secondaryCarrierKey", "ipFileVersionKey",
        "isTestRequestKey", "metricEventListKey", "terminationReasonsKey"};
    for (String key : keys) {
      config.setProperty(key, key);
    }
    config.setProperty("carrierRepositoryName", "ccid");
    config.setProperty("blackberryVendorIdRepoName", "vendors");
    config.setProperty("knownUserAgents", "opera mini");
    detector = new CcidDetector();
    detector.init(LOG, config, "detector", repositories::get);
  }

  private Task detect(String ip, String userAgent, Object... more) {
    Task task = new Task(null, null, 16, 0.75f, false, false);
    task.putGarbage("normalizedRemoteIPKey", ip);
    task.putGarbage("userAgentKey", userAgent);
    for (int i = 0; i < more.length; i += 2) {
      task.putGarbage((String) more[i], more[i + 1]);
    }
    detector.work(task);
    return task;
  }

  private static List<Object> outcome(Task task) {
    List<Object> outcome = new ArrayList<>();
    outcome.addAll((List<?>) task.getGarbage("terminationReasonsKey"));
    for (Object event : (List<?>) task.getGarbage("metricEventListKey")) {
      outcome.add(MetricReason.values()[((MetricEvent) event).getMetricNameValue()]);
    }
    return outcome;
  }

  @Test
  void detectsTheCarrierOfAKnownIp() {
    Task task = detect("2.0.0.9", "Mozilla");
    assertEquals("202", task.getGarbage("carrierIDKey"));
    assertEquals("US", task.getGarbage("countryCodeKey"));
    assertEquals("1", task.getGarbage("countryIDKey"));
    assertEquals(List.of(), outcome(task));
  }

  @Test
  void blackberryVendorAndProxyAndGenerations() {
    Task blackberry = detect("2.0.0.9", "BlackBerry9700/5.0.0 VendorID/100");
    assertEquals("555", blackberry.getGarbage("carrierIDKey"));
    assertEquals("GB", blackberry.getGarbage("countryCodeKey"));

    Task proxy = detect("2.0.0.9", "Opera Mini/7", "remoteIPKey", "1.0.0.1");
    assertEquals("202", proxy.getGarbage("carrierIDKey"));
    assertEquals(303, ((Carrier) proxy.getGarbage("secondaryCarrierKey")).getCarrierId());
    Task noAgent = detect("2.0.0.9", null, "remoteIPKey", "1.0.0.1");
    assertEquals("202", noAgent.getGarbage("carrierIDKey"));

    Task newest = detect("1.0.0.1", "Mozilla");
    assertEquals("303", newest.getGarbage("carrierIDKey"));
    assertEquals((byte) 3, newest.getGarbage("ipFileVersionKey"));
    Task requested = detect("1.0.0.1", "Mozilla", "ipFileVersionKey", 2L);
    assertEquals("101", requested.getGarbage("carrierIDKey"));
    assertEquals((byte) 2, requested.getGarbage("ipFileVersionKey"));

    Task test = detect("9.9.9.9", "Mozilla", "isTestRequestKey", true);
    assertEquals("LAN", test.getGarbage("countryCodeKey"));
    assertEquals(List.of(), outcome(test));
  }

  @Test
  void errorPathsEndWithTheirCodes() {
    assertEquals(List.of(TerminationCode.IPNR, MetricReason.CcidDetector_IPNR),
        outcome(detect(null, "Mozilla")));
    assertEquals(List.of(TerminationCode.IPI, MetricReason.CcidDetector_IPI),
        outcome(detect("1.0.300.1", "Mozilla")));
    String junk = "1.2.3.4" + "x".repeat(60);
    Task longJunk = detect(junk, "Mozilla");
    assertEquals(List.of(TerminationCode.IPB, MetricReason.CcidDetector_IPB), outcome(longJunk));
    assertEquals(junk.substring(0, 50), longJunk.getGarbage("normalizedRemoteIPKey"));
    Task notFound = detect("9.9.9.9", "Mozilla");
    assertEquals(List.of(TerminationCode.IPNF, MetricReason.CcidDetector_IPNF), outcome(notFound));
    assertNull(notFound.getGarbage("carrierIDKey"));
  }
}
