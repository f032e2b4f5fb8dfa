/*
 * Stand-in for Processing for Android's core (no registry serves it): Bubbles only declares a
 * field of this type.
 */
package processing.data;

/**
 * Empty, unlike Processing's Table.
 */
public class Table {
}
