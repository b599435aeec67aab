/*
 * Immutable event object that carries a single list position, read back through getPosition.
 */
package ru.alrevik.client.activity.search;

public class ListPositionEvent {
    int mPosition;

    public ListPositionEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
