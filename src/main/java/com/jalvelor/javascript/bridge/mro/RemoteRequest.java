package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.mro.common.IRemoteRequest;

import java.util.AbstractMap;
import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

/**
 * This class represents a remote request that a Mbo instance can submit. The collected
 * values are handed to the underlying mbo for execution.
 */
public class RemoteRequest extends TRMScriptableObject implements IRemoteRequest
{
	private HashMap toSend = new HashMap();
	/**
	 * Cache the mbo this object was created from
	 */
	private Mbo mbo;

	/**
	 * The name is stored in the same map as the request values, under the key "name". A script
	 * property called "name" therefore replaces it.
	 */
	public void jsConstructor(Object mboObject, String name)
	{
		// save the mbo from which we were created
		mbo = (Mbo)mboObject;
		// must assign a "name" to the map, that is subsequently
		// usable in the remote request
		setName(name);
	}

	public String jsGet_name()
	{
		return (String)toSend.get("name");
	}

	public void jsSet_name(String name)
	{
		setName(name);
	}

	public void put(String name, Scriptable start, Object value)
	{
		// Values are collected into the request only when an mbo was given at construction. Every
		// value still reaches super.put.
		if (mbo != null)
		{
			put(name, value);
			System.out.println(new StringBuffer("PUTTING:")
					.append(name).append("=").append(value).toString());
		}

		// pass call on to ScriptableObject to let the rest of the body know
		super.put(name, start, value);
	}

	public void setName(String name)
	{
		toSend.put("name", name);
	}

	public void put(String key, Object value)
	{
		toSend.put(key, value);
	}

	/**
	 * Submit this request through the underlying mbo
	 */
	public void jsFunction_submit()
	{
		try
		{
			mbo.getMaximoMbo().execRemoteRequest(this);
		}
		catch(Exception e)
		{
			handleException(e, e.getMessage());
		}
	}
	/**
	 * Method getMap.
	 * @return AbstractMap
	 */
	public AbstractMap getMap()
	{
		// This returns the live map, so changes made through it show up in the request.
		return toSend;
	}

	/**
	 * Method get.
	 * @param key String
	 * @return Object
	 */
	public Object get(String key)
	{
		return toSend.get(key);
	}
}
