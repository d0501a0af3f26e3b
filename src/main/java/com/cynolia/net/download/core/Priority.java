package com.cynolia.net.download.core;

/**
 * Task priorities; among waiting tasks a higher one starts first.
 */
public final class Priority {

	public static final int LOW = 1;
	public static final int NORMAL = 2;
	public static final int HIGH = 3;

	private Priority() {
	}
}
