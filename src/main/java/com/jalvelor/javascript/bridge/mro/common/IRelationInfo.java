/*
 * Declares a named relation's source, destination and SQL expression.
 */
package com.jalvelor.javascript.bridge.mro.common;

public interface IRelationInfo {
  String getDest();
  String getSrc();
  String getName();
  String getSqlExpr();
}
