/* Stand-in for the outside data-dictionary metadata library (not served by any registry): checked error
 * of DDXMLGenerator; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata.generator;

public class DDXMLGeneratorException extends Exception {
    private static final long serialVersionUID = 1L;

    public DDXMLGeneratorException(String message, Throwable cause) {
        super(message, cause);
    }
}
