package com.ua.zenvenix.datasourceidentifier;

/**
 * Tells apart the sources that feed the recorder. It is compared as an instance: a source hands
 * back the identifier it was built with.
 */
public class DataSourceIdentifier {
}
