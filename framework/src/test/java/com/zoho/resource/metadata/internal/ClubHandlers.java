package com.zoho.resource.metadata.internal;

import com.adventnet.persistence.Row;
import com.zoho.resource.internal.HandlerInfo;

/**
 * Handlers named by tools/handlers/*.yml (DataDictionaryToolsTest): a table-level handler returns
 * the row, a column-level one the column value.
 */
public class ClubHandlers {

    public static Row checkTeam(HandlerInfo info) {
        return info.getRow();
    }

    public static String trimName(HandlerInfo info) {
        return String.valueOf(info.getColumnValue()).trim();
    }

    /** Wrong as a table-level handler: returns a String, not the Row. */
    public static String renameMember(HandlerInfo info) {
        return "member";
    }
}
