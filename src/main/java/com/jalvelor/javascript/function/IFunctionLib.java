package com.jalvelor.javascript.function;

/**
 *  Marker interface for classes providing script functions
 */
public interface IFunctionLib {
}
