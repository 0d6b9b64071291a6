package com.prisatia.repeatrewardsmemmoblib;

import java.util.HashMap;

/**
 * The values of a reply, keyed by tag name.
 */
public class RRHash<K, V> extends HashMap<K, V> {
}
