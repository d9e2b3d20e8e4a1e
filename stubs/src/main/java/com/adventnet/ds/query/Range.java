/* Stand-in for the outside persistence library's SQL builder (not served by any registry): the page of a
 * select query; written from its callers in this repo. */
package com.adventnet.ds.query;

/**
 * startIndex is 1-based (the REST start index), numberOfObjects the page size. Rendered as
 * LIMIT startIndex-1, numberOfObjects; a startIndex <= 0 means no offset, a numberOfObjects <= 0
 * means no LIMIT at all.
 */
public class Range {

    private final int startIndex;
    private final int numberOfObjects;

    public Range(int startIndex, int numberOfObjects) {
        this.startIndex = startIndex;
        this.numberOfObjects = numberOfObjects;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getNumberOfObjects() {
        return numberOfObjects;
    }

    @Override
    public String toString() {
        return "Range(" + startIndex + ", " + numberOfObjects + ")";
    }
}
