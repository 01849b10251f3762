package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;

/**
 * Fetches the per-day actigraphy entries, either blocking or with a callback.
 */
public interface ActigraphyManager {

	EntityList<Actigraphy> fetchActigraphy(ActigraphyListRef query) throws UaException;

	Request fetchActigraphy(ActigraphyListRef query, FetchCallback<EntityList<Actigraphy>> callback);
}
