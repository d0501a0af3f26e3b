/*
 * Keeps one shared client per task type, with a null type filed under "normal"; synchronized so
 * concurrent callers get the same instance.
 */
package com.cynolia.net.download.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One client per task type.
 */
public final class DLClientFactory {

	private static final Map<String, DLClient> sClients = new HashMap<String, DLClient>();

	private DLClientFactory() {
	}

	public static synchronized DLClient createClient(String type, Context context) {
		String key = type == null ? "normal" : type;
		DLClient client = sClients.get(key);
		if (client == null) {
			// The client keeps the context of the first call for its type; later contexts are
			// ignored.
			client = new DLClient(key, context);
			sClients.put(key, client);
		}
		return client;
	}
}
