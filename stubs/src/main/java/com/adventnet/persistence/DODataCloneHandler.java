/* Stand-in for the outside persistence library (not served by any registry): parameter type of DataObject.dataClone; written from its callers. */
package com.adventnet.persistence;

public interface DODataCloneHandler {
}
