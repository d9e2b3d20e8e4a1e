/* Stand-in for the outside persistence library (not served by any registry): checked transaction error; written from its callers. */
package com.adventnet.persistence;

public class PersistenceException extends Exception {
    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }
}
