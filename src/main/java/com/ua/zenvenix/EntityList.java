package com.ua.zenvenix;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the typed result lists a fetch hands back; each entity kind has its own subclass.
 */
public abstract class EntityList<T> {

	private final List<T> entities = new ArrayList<>();

	public void add(T entity) {
		entities.add(entity);
	}

	public int size() {
		return entities.size();
	}

	public T get(int index) {
		return entities.get(index);
	}
}
