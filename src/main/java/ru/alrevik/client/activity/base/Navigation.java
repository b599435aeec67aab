/*
 * Declares one callback for moving to a destination chosen by an integer index.
 */
package ru.alrevik.client.activity.base;

public interface Navigation {
    void navigate (int index);
}
