/*
 * Adapts a psdi RelationInfo to IRelationInfo, forwarding the relationship's name, source,
 * destination and SQL expression. The wrapped object is set only in the constructor.
 */
package com.jalvelor.javascript.bridge.mro.impl;

import com.jalvelor.javascript.bridge.mro.common.IRelationInfo;

import psdi.mbo.RelationInfo;

public class RelationInfoImpl implements IRelationInfo{
    private RelationInfo relationInfo;

    public RelationInfoImpl(RelationInfo info)
    {
        relationInfo = info;
    }
    public String getDest()
    {
        return relationInfo.getDest(); 
    }
	public String getSrc()        
    {
        return relationInfo.getSrc(); 
    }
	public String getName()       
    {
        return relationInfo.getName(); 
    }
	public String getSqlExpr()
    {
        return relationInfo.getSqlExpr();
    }

}
