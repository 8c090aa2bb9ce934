/*
 * Declares index-based queries on a segmented format's segments, plus its placeholder,
 * completeness flag and segment array.
 */
package com.jalvelor.javascript.bridge.mro.common;

public interface IGLFormat {

  int getSegmentCount();
  String getSegmentName(int i);
  int getSegmentLength(int i);
  int getSegmentType(int i);
  boolean isSegmentRequired(int i);
  char getScreenDelimiter(int i);
  String getPlaceHolder();
  boolean isFullySpecified();
  String[] getSegments();

}
