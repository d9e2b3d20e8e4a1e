/* Stand-in for the outside data-dictionary metadata library (not served by any registry): checked error
 * of the metadata registry and its XML reader; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

public class MetaDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public MetaDataException(String message) {
        super(message);
    }

    public MetaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
