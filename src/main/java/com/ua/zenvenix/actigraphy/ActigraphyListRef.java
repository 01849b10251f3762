package com.ua.zenvenix.actigraphy;

/**
 * The query a caller hands to a fetch. It holds nothing yet, because no fetch in this code reads
 * it.
 */
public class ActigraphyListRef {
}
