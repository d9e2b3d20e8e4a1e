/* Stand-in for the outside persistence library's SQL builder (not served by any registry): only a parameter
 * type in this repo (013 AuditTemplateHandlerImpl.alterTemplate), so it declares nothing. */
package com.adventnet.ds.query;

public interface AlterTableQuery {
}
