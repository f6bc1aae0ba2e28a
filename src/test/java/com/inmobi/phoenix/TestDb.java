/*
 * Gives the tests connections to one PostgreSQL schema, a way to rebuild that schema empty, a
 * one-shot parameterized statement runner and a repository configuration that points at it. reset
 * must run before any rows are inserted, because it drops the schema along with all its tables and
 * data.
 */
package com.inmobi.phoenix;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;

/**
 * The tests' PostgreSQL (scripts/start-db.sh makes it): a fresh schema from schema.sql per reset.
 * The system properties phoenix.jdbc.url, phoenix.jdbc.user and phoenix.jdbc.password override
 * the defaults.
 */
public final class TestDb {
  /**
   * These values are read once when the class loads, so the system properties must be set before
   * any test touches TestDb.
   */
  public static final String URL = System.getProperty("phoenix.jdbc.url",
      "jdbc:postgresql://localhost:5432/phoenix?currentSchema=phoenix_test");
  public static final String USER = System.getProperty("phoenix.jdbc.user", "phoenix");
  public static final String PASSWORD = System.getProperty("phoenix.jdbc.password", "phoenix");

  private TestDb() {
  }

  public static Connection connect() throws SQLException {
    return DriverManager.getConnection(URL, USER, PASSWORD);
  }

  public static void reset() throws Exception {
    String schema;
    // schema.sql has to be on the test classpath, and its whole text is sent in one call.
    try (InputStream in = TestDb.class.getResourceAsStream("/schema.sql")) {
      schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    try (Connection c = connect(); Statement s = c.createStatement()) {
      s.execute("DROP SCHEMA IF EXISTS phoenix_test CASCADE; CREATE SCHEMA phoenix_test");
      // Setting the search path in the same call makes the script's unqualified tables land in the
      // schema that was just recreated.
      s.execute("SET search_path TO phoenix_test; " + schema);
    }
  }

  /**
   * Each call opens and closes its own connection, so every statement stands alone; parameters
   * bind to the placeholders in order, starting at index 1.
   */
  public static void exec(String sql, Object... params) throws SQLException {
    try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        s.setObject(i + 1, params[i]);
      }
      s.execute();
    }
  }

  /**
   * A repository's configuration subset for this database and the given query.
   */
  public static Configuration config(String query) {
    Configuration config = new BaseConfiguration();
    config.setProperty("url", URL);
    config.setProperty("user", USER);
    config.setProperty("password", PASSWORD);
    config.setProperty("query", query);
    return config;
  }
}
