package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.wrapper.MRORelationInfo;

public class RelationshipInfo extends MaximoScriptableObject
{
	private MRORelationInfo info;

	public void jsConstructor(Object relationship)
	{
		info = (MRORelationInfo)relationship;
	}

	/**
	 * Method JSGET_DESTINATION.
	 * @return Object
	 */
	public Object jsGet_destination()
	{
		// Every getter wraps its value in a new bridge String object on each call.
		return newMaxBridgeObject("String", new Object[]{
		info.getDest()});
	}

	/**
	 * Method JSGET_SOURCE.
	 * @return Object
	 */
	public Object jsGet_source()
	{
		return newMaxBridgeObject("String", new Object[]{
		info.getSrc()});
	}

	/**
	 * Method JSGET_NAME.
	 * @return Object
	 */
	public Object jsGet_name()
	{
		return newMaxBridgeObject("String", new Object[]{
		info.getName()});
	}

	/**
	 * Method JSGET_WHERE.
	 * @return Object
	 */
	public Object jsGet_where()
	{
		return newMaxBridgeObject("String", new Object[]{
		info.getSqlExpr()});
	}
	
	public Object jsGet_description()
	{
		return newMaxBridgeObject("String", new Object[]{
		info.getDescription()});
	}
	/**
	 * Returns the name of the relationship.
	 * @return String
	 */
	public Object getDefaultValue(Class typeHint)
	{
		// Unlike the getters, this returns the raw name without wrapping it.
		return info.getName();
	}
}
