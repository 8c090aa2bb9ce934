/*
 * Read-only adapter that exposes four attribute flags of a psdi MboValueData (list, required,
 * read-only, null) through IMboValueData, each forwarded directly.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.bridge.mro.common.IMboValueData;

import psdi.mbo.MboValueData;

public class MboValueDataImpl implements IMboValueData
{
  MboValueData vdata;

  public MboValueDataImpl(MboValueData data)
  {
    vdata = data;
  }

  public boolean hasList()
  {
    return vdata.hasList();
  }

  public boolean isRequired()
  {
    return vdata.isRequired();
  }

  public boolean isReadOnly()
  {
    return vdata.isReadOnly();
  }

  public boolean isNull()
  {
    return vdata.isNull();
  }
}
