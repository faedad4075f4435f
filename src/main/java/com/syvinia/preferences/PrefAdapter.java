package com.syvinia.preferences;

/**
 * Settings adapter of the gear menu; the menu only holds a reference to it.
 */
public class PrefAdapter {
}
