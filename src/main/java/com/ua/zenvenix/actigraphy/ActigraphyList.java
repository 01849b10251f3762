package com.ua.zenvenix.actigraphy;

import com.ua.zenvenix.EntityList;

/**
 * The list type a fetch fills, one entry per day.
 */
public class ActigraphyList extends EntityList<Actigraphy> {
}
