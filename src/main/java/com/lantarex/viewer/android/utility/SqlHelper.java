package com.lantarex.viewer.android.utility;

public class SqlHelper {

    public static String sqlColumnEquals(String columnName, String value) {
        // compare only if both are non-null and have the same value.
        String sql = String.format("(%s IS NOT NULL  AND  %s IS NOT NULL  AND  %s = %s)",
                columnName, sql92quote(value), 
                columnName, sql92quote(value));
        return sql;
    }

    public static String sqlColumnNotEquals(String columnName, String value) {
        // are not equal when one or both are null or when they have different values.
        String sql = String.format("(%s IS NULL  OR  %s IS NULL  OR  %s != %s)",
                columnName, sql92quote(value),
                columnName, sql92quote(value));
        return sql;
    }    
        
    /* A set of quoting functions for various different purposes. */
    public static String sql92quote(final String value) {
       return "'" + value.replace("'", "''") + '\'';
    }

    private static String sql92quoteInternalId(String id) {
        return '"' + id.replace("\"", "\"\"") + '"';
    }


	public static String sqlAlterTableAddColumn(String tableName, String newColumnName, String newColumnType) {
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s",
                sql92quoteInternalId(tableName), 
                sql92quoteInternalId(newColumnName),
                newColumnType);
        return sql;
    }
}
