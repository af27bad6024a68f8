/*
 * Wraps an Android Cursor as a lazily filled, filtered sequence: each call to getNext advances the
 * cursor one or more rows, converts each row through the converter and keeps only rows the
 * subclass's isElementUsable accepts. Accepted elements are both returned and appended to
 * loadedElements, so iteration and the accumulated list share one cursor position. Iterating,
 * calling getNext directly and loadAllEntries all consume the same rows, and close releases the
 * cursor.
 */
package de.obvitix.mobile.android.spedionapp.util.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CursorBasedList<T> implements Iterable<T> {

    private final ICursorToDataConverter<T> converter;

    private Cursor cursor;

    /**
     * Holds every usable element getNext has returned so far, in cursor order; getLoadedElements
     * hands out this list itself, so callers see it grow as reading continues.
     */
    private List<T> loadedElements = new ArrayList<>();

    /**
     * Counts each moveToNext made by getNext, including moves onto rejected rows and the final
     * move past the end.
     */
    int counter = 0;

    protected CursorBasedList(final Cursor cursor, final ICursorToDataConverter<T> converter) {

        this.cursor = cursor;
        this.converter = converter;
    }

    /**
     * Filter applied to every converted row; returning false makes getNext drop that row and move
     * straight on to the next one.
     */
    protected abstract boolean isElementUsable(T element);

    public void close() {

        if (cursor != null)
            cursor.close();
    }

    public List<T> getLoadedElements() {

        return loadedElements;
    }

    /**
     * Returns the next usable element, or null once the cursor is past the last row. Unusable rows
     * are skipped in a loop, and counter grows once per row visited.
     */
    public T getNext() {

        T resultElement = null;
        boolean skipRow;

        do {
            skipRow = false;

            counter++;

            cursor.moveToNext();

            if (!cursor.isAfterLast()) {
                resultElement = this.converter.loadFromCursor(cursor);
                if (isElementUsable(resultElement)) {

                    this.loadedElements.add(resultElement);
                } else {

                    resultElement = null;
                    skipRow = true;
                }
            }
        } while (skipRow);

        return resultElement;
    }

    /**
     * Returns the raw cursor row count, so rows that isElementUsable would reject are included
     * here just as in getUnfilteredSize.
     */
    public int getSize() {

        int size = -1;

        size = cursor.getCount();

        return size;
    }

    public int getUnfilteredSize() {

        int size = -1;

        size = cursor.getCount();

        return size;
    }

    @Override
    public Iterator<T> iterator() {

        return new Iterator<T>() {

            @Override
            public boolean hasNext() {

                final boolean hasNextElement = false;

                // Reports another element while the cursor is before the first row or on any row
                // but the last; with zero rows or only rejected rows remaining, next can still
                // return null.
                return (!cursor.isLast() && !cursor.isAfterLast()) ? true : hasNextElement;
            }

            @Override
            public T next() {

                return CursorBasedList.this.getNext();
            }

            @Override
            public void remove() {

                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Drains the remaining rows from the current cursor position, leaving out the null that
     * getNext returns when it reaches the end.
     */
    public List<T> loadAllEntries() {

        ArrayList<T> entries = new ArrayList<>();
        for (T entry : this) {

            if (entry != null) {
                entries.add(entry);
            }
        }

        return entries;
    }

}
