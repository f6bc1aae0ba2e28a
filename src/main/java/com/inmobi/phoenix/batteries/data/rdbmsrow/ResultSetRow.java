package com.inmobi.phoenix.batteries.data.rdbmsrow;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The current row of a JDBC result, read by column name. SQL NULL reads as null, and a failed read
 * throws IllegalStateException.
 */
public class ResultSetRow {
  private final ResultSet resultSet;

  public ResultSetRow(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  protected ResultSetRow(ResultSetRow row) {
    this(row.resultSet);
  }

  private interface Reader<V> {
    V read(String column) throws SQLException;
  }

  private <V> V read(String column, Reader<V> reader) {
    try {
      V value = reader.read(column);
      // wasNull refers to the last column read, so it must follow the getter directly; the
      // primitive getters give 0 or false for NULL, which only this check tells apart.
      return resultSet.wasNull() ? null : value;
    } catch (SQLException e) {
      throw new IllegalStateException("Cannot read column " + column, e);
    }
  }

  public Long getLong(String column) {
    return read(column, resultSet::getLong);
  }

  public Integer getInt(String column) {
    return read(column, resultSet::getInt);
  }

  public String getString(String column) {
    return read(column, resultSet::getString);
  }

  public Boolean getBoolean(String column) {
    return read(column, resultSet::getBoolean);
  }

  public Double getDouble(String column) {
    return read(column, resultSet::getDouble);
  }

  public Timestamp getTimestamp(String column) {
    return read(column, resultSet::getTimestamp);
  }

  /**
   * The column's Java array: text[] gives String[], bigint[] Long[], integer[] Integer[].
   */
  public Object getArray(String column) {
    Array array = read(column, resultSet::getArray);
    // The second step turns the SQL array into a Java array; its failure is rethrown the same way.
    return array == null ? null : read(column, c -> array.getArray());
  }
}
