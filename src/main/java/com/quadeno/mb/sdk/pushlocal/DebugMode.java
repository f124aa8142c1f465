/*
 * Empty class with no fields or methods.
 */
package com.quadeno.mb.sdk.pushlocal;

public class DebugMode {
}
