/*
 * Declares an empty class that has no members of its own.
 */
package com.jalvelor.javascript.bridge.io.directory.impl;

public class ZipDirectory
{
}
