package com.ua.zenvenix;

/**
 * What an asynchronous fetch returns. It declares nothing, because no caller in this code acts on
 * one.
 */
public interface Request {
}
