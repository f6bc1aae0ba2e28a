/*
 * Loads serialized IPv4 carrier-range dumps at init and answers IP-to-carrier lookups against a
 * chosen generation of them. init turns each dump listed under dumpFiles into its own
 * RangeRepository and files it by the dump's rounded version. It also remembers the rounded
 * version of the dump with the highest unrounded generation. queryUniqueResult picks the
 * generation the query names, falls back to that newest one, and reports which version it used.
 */
package com.inmobi.phoenix.repository.ccid;

import com.inmobi.phoenix.batteries.data.RangeQuery;
import com.inmobi.phoenix.batteries.data.RangeRepository;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.Carrier;
import com.inmobi.phoenix.entity.VersionedCarrier;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * Carriers by IP from the CCID dumps that AsvSerializer writes, one generation per dump, kept by
 * its rounded version. The configuration key dumpFiles lists the dumps.
 */
public class CcidRepository implements Repository, RepositoryManager {

  private String instanceName;
  /**
   * Keyed by rounded version; when two dumps round to the same version, the one listed later
   * replaces the earlier.
   */
  private final Map<Byte, RangeRepository<Carrier>> generations =
      new HashMap<Byte, RangeRepository<Carrier>>();
  /**
   * Rounded version of the dump with the highest unrounded generation; it stays 0 until init loads
   * a dump.
   */
  private byte newestVersion;

  @Override
  public void init(final Logger logger, final Configuration configuration,
      final String instanceName) throws InitializationException {
    this.instanceName = instanceName;
    final String[] dumpFiles = configuration.getStringArray("dumpFiles");
    if (dumpFiles.length == 0) {
      throw new InitializationException("No dumpFiles configured for " + instanceName);
    }
    // Starting at the smallest int makes the first dump become the newest; a later dump must be
    // strictly greater, so on a tie the earlier one stays.
    int newestGeneration = Integer.MIN_VALUE;
    for (String dumpFile : dumpFiles) {
      final CcidIPv4Dump dump;
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dumpFile))) {
        // The dump begins with an int that is read and discarded so that the next read lands on
        // the serialized dump object.
        in.readInt();
        dump = (CcidIPv4Dump) in.readObject();
      } catch (IOException | ClassNotFoundException | ClassCastException e) {
        // One unreadable or wrongly typed dump fails the whole init, while generations loaded
        // before it remain in the map.
        throw new InitializationException("Could not load CCID dump " + dumpFile, e);
      }
      final RangeRepository<Carrier> ranges = new RangeRepository<Carrier>();
      ranges.setRanges(dump.getStartAddresses(), dump.getEndAddresses(), dump.getCarrier());
      generations.put(dump.getRoundedGenerationVersion(), ranges);
      logger.info("Loaded CCID generation " + dump.getGenerationVersion() + " from " + dumpFile);
      if (dump.getGenerationVersion() > newestGeneration) {
        newestGeneration = dump.getGenerationVersion();
        newestVersion = dump.getRoundedGenerationVersion();
      }
    }
  }

  /**
   * Answers from the generation the query names, or from the newest when it names none that is
   * loaded; the carrier is null when no range holds the IP.
   */
  public VersionedCarrier queryUniqueResult(final VersionedCcidQuery query)
      throws RepositoryException {
    byte version = newestVersion;
    // Example: with generations 3 and 5 loaded, a query for 3 reads generation 3, while a query
    // for 4 or with no version reads generation 5 and the result reports 5.
    if (query.getRoundedVersion() != null && generations.containsKey(query.getRoundedVersion())) {
      version = query.getRoundedVersion();
    }
    return new VersionedCarrier(version,
        generations.get(version).queryUniqueResult(query.getRangeQuery()));
  }

  @Override
  public boolean isQueryTypeSupported(final Class<? extends RepositoryQuery> queryClass)
      throws RepositoryException {
    return RangeQuery.class.equals(queryClass) || VersionedCcidQuery.class.equals(queryClass);
  }

  @Override
  public void prepare(final Class<? extends RepositoryQuery> queryClass)
      throws InitializationException, RepositoryException {
    // Nothing is built here, because init has already loaded all the ranges.
    if (!isQueryTypeSupported(queryClass)) {
      throw new RepositoryException(queryClass.getName() + " is not supported by " + instanceName);
    }
  }

  @Override
  public String getInstanceName() {
    return instanceName;
  }

  @Override
  public Repository getRepository() {
    return this;
  }

  /**
   * Nothing is held open, since each dump stream is closed inside init.
   */
  @Override
  public void destroy() {
  }
}
