package com.bralerel.gotquiz.util;

/**
 * The in-app billing helper that Options holds. Nothing sets one up, so there is nothing to
 * release when it is disposed.
 */
public class IabHelper {

	public void dispose() {
	}
}
