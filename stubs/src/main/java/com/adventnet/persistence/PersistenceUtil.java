/* Stand-in for the outside persistence library (not served by any registry): orders tables parents before
   children along their foreign keys; written from its callers. */
package com.adventnet.persistence;

import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.db.persistence.metadata.TableDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersistenceUtil {

    private PersistenceUtil() {
    }

    /**
     * The tables with every table after the listed tables it references; otherwise in the given order.
     */
    public static List<String> sortTables(List<String> tableNames) throws Exception {
        Map<String, TableDefinition> defs = new LinkedHashMap<>();
        for (String t : tableNames) {
            defs.put(t, MetaDataUtil.getTableDefinitionByName(t));
        }
        return sort(defs);
    }

    /** Parents before children among the given tables (foreign keys to other tables are ignored). */
    static List<String> sort(Map<String, TableDefinition> defs) {
        List<String> sorted = new ArrayList<>();
        List<String> pending = new ArrayList<>(defs.keySet());
        while (!pending.isEmpty()) {
            String next = null;
            for (String t : pending) {
                if (parentsDone(t, defs, pending)) {
                    next = t;
                    break;
                }
            }
            if (next == null) {
                next = pending.get(0); // a cycle: keep the given order
            }
            pending.remove(next);
            sorted.add(next);
        }
        return sorted;
    }

    private static boolean parentsDone(String table, Map<String, TableDefinition> defs, List<String> pending) {
        TableDefinition td = defs.get(table);
        if (td == null || td.getForeignKeyList() == null) {
            return true;
        }
        for (ForeignKeyDefinition fk : td.getForeignKeyList()) {
            String parent = fk.parentTableName();
            if (!parent.equals(table) && pending.contains(parent)) {
                return false;
            }
        }
        return true;
    }
}
