/*
 * Records whether a pack came from a mod's classpath or the config folder.
 */
package com.valvoza.manisacademy.content;

public enum ContentPackSource {
    OFFICIAL,
    EXTERNAL
}
