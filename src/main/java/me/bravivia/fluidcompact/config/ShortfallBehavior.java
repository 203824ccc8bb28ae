package me.bravivia.fluidcompact.config;

/**
 * What a seawater pump does when the world cannot pay a whole cycle.
 */
public enum ShortfallBehavior {
    /**
     * The file stores these names. Renaming one invalidates saved values.
     */
    SCALE_DOWN,
    STOP
}
