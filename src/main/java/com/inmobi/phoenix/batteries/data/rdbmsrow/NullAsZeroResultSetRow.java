/*
 * Wraps the same result set as another row and turns a null from the base numeric or boolean
 * readers into 0 or false, so callers can unbox without a null check.
 */
package com.inmobi.phoenix.batteries.data.rdbmsrow;

/**
 * Reads a row with SQL NULL as 0 or false; strings, timestamps and arrays stay null.
 */
public class NullAsZeroResultSetRow extends ResultSetRow {

  /**
   * Shares the wrapped row's result set, so it follows the same cursor.
   */
  public NullAsZeroResultSetRow(ResultSetRow row) {
    super(row);
  }

  @Override
  public Long getLong(String column) {
    Long value = super.getLong(column);
    return value == null ? 0L : value;
  }

  @Override
  public Integer getInt(String column) {
    Integer value = super.getInt(column);
    return value == null ? 0 : value;
  }

  @Override
  public Boolean getBoolean(String column) {
    Boolean value = super.getBoolean(column);
    return value == null ? false : value;
  }

  @Override
  public Double getDouble(String column) {
    Double value = super.getDouble(column);
    return value == null ? 0.0 : value;
  }
}
