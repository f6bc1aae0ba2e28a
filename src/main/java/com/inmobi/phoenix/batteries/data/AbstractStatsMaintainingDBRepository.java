package com.inmobi.phoenix.batteries.data;

import com.inmobi.phoenix.batteries.data.rdbmsrow.ResultSetRow;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.util.PropertiesUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * A hash repository loaded from a database. The configuration holds the connection (url, user,
 * password) and the SQL query; each row is built by buildObjectFromRow. When isUpdatable is true
 * a timer loads again every refreshTime seconds after initialDelay seconds, and a query with a
 * parameter is given the newest modified_on seen so far, so only changed rows come back.
 */
public abstract class AbstractStatsMaintainingDBRepository<T extends IdentifiableEntity<K>, K>
    extends AbstractHashRepository<T, K> {

  private String url;
  private String user;
  private String password;
  private String query;
  /**
   * Starts at the epoch, so the first load of a query with a parameter gets every row.
   */
  private Timestamp newestModifiedOn = new Timestamp(0);
  private long lastUpdateTime = -1L;
  private Timer refreshTimer;

  public abstract DBEntity<T, K> buildObjectFromRow(ResultSetRow row) throws RepositoryException;

  /**
   * An entity for which this holds removes the entity with its id instead of being kept.
   */
  public abstract boolean isObjectToBeDeleted(T object);

  @Override
  public void init(Logger logger, Configuration configuration, String instanceName)
      throws InitializationException {
    super.init(logger, configuration, instanceName);
    url = PropertiesUtil.getStringRequired(configuration, "url");
    user = PropertiesUtil.getString(configuration, "user", null);
    password = PropertiesUtil.getString(configuration, "password", null);
    query = PropertiesUtil.getStringRequired(configuration, "query");
    try {
      // The first load runs here, in the caller's thread; if it fails, init fails.
      load();
    } catch (SQLException | RepositoryException e) {
      throw new InitializationException("Could not load repository " + instanceName, e);
    }
    if (configuration.getBoolean("isUpdatable", false)) {
      long initialDelay = configuration.getLong("initialDelay", 0);
      // refreshTime has no default, so it must be set when isUpdatable is true. Both times are
      // seconds: refreshTime 60 gives a run every 60000 ms.
      long refreshTime = configuration.getLong("refreshTime");
      // A daemon timer does not keep the JVM running.
      refreshTimer = new Timer(instanceName + "-Repository-Update-TimerTask", true);
      refreshTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          // Every exception is caught because one leaving a TimerTask cancels the Timer and stops
          // all later refreshes.
          try {
            load();
          } catch (Exception e) {
            logger.error("Error while refreshing repository " + instanceName, e);
          }
        }
      }, initialDelay * 1000, refreshTime * 1000);
    }
  }

  /**
   * Runs the query and applies its rows. A row whose build fails is logged and skipped.
   */
  private synchronized void load() throws SQLException, RepositoryException {
    // The newest time is kept locally and stored only when every row went through, so a failed
    // load leaves the checkpoint and the next run asks for the same rows.
    Timestamp newest = newestModifiedOn;
    try (Connection connection = DriverManager.getConnection(url, user, password);
        PreparedStatement statement = connection.prepareStatement(query)) {
      // A query without a parameter gets every row on each load.
      if (statement.getParameterMetaData().getParameterCount() > 0) {
        statement.setTimestamp(1, newestModifiedOn);
      }
      try (ResultSet resultSet = statement.executeQuery()) {
        // The wrapper reads whatever row the cursor is on, so one instance serves every row.
        ResultSetRow row = new ResultSetRow(resultSet);
        while (resultSet.next()) {
          DBEntity<T, K> built;
          try {
            built = buildObjectFromRow(row);
          } catch (RepositoryException | RuntimeException e) {
            logger.error("Skipping a row of " + getInstanceName() + " that could not be built", e);
            continue;
          }
          if (built.getError() != null) {
            logger.info("Row " + built.getError().getId() + " of " + getInstanceName()
                + " rejected: " + built.getError().getError());
            // A rejected row also drops any entity already held under its id.
            remove(built.getError().getId());
          } else if (isObjectToBeDeleted(built.getEntity())) {
            remove(built.getEntity().getId());
          } else {
            add(built.getEntity());
          }
          // A row without modified_on does not move the checkpoint.
          if (built.getModifiedOn() != null && built.getModifiedOn().after(newest)) {
            newest = built.getModifiedOn();
          }
        }
      }
    }
    newestModifiedOn = newest;
    lastUpdateTime = System.currentTimeMillis();
  }

  /**
   * When the last load finished, in milliseconds since the epoch; -1 before the first.
   */
  public long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public String getJSON() {
    Formatter formatter = new Formatter();
    formatter.format(" \"%s\": { \"stats\": { \"age\": %d, \"entities\": %d } } ",
        getInstanceName(), getLastUpdateTime(), getEntityCount());
    return formatter.toString();
  }

  @Override
  public void destroy() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
  }
}
