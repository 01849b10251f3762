package com.ua.zenvenix;

/**
 * Handed to the asynchronous fetch variants. It declares nothing, because no fetch in this code
 * ever calls it back.
 */
public interface FetchCallback<T> {
}
