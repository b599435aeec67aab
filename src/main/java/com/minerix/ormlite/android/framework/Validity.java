/*
 * Declares Validity as an interface with no members, so implementing it requires no methods.
 */
package com.minerix.ormlite.android.framework;

public interface Validity {
}
