/* Stand-in for the outside persistence library's SQL builder (not served by any registry): an arithmetic
 * operation used as a function argument, e.g. FROM_UNIXTIME(col / 1000); written from its callers in this repo. */
package com.adventnet.ds.query;

import java.util.Objects;

/** lhs op rhs, where each side is a Column, another Operation or a literal. Made by Column.createOperation. */
public class Operation {

    public enum operationType {
        DIVIDE("/");

        private final String symbol;

        operationType(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    private final operationType type;
    private final Object lhs;
    private final Object rhs;

    Operation(operationType type, Object lhs, Object rhs) {
        this.type = type;
        this.lhs = lhs;
        this.rhs = rhs;
    }

    public operationType getOperationType() {
        return type;
    }

    public Object getLHSArgument() {
        return lhs;
    }

    public Object getRHSArgument() {
        return rhs;
    }

    Column firstColumn() {
        for (Object o : new Object[] { lhs, rhs }) {
            if (o instanceof Column) {
                return (Column) o;
            }
            if (o instanceof Operation && ((Operation) o).firstColumn() != null) {
                return ((Operation) o).firstColumn();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Operation)) {
            return false;
        }
        Operation op = (Operation) o;
        return type == op.type && Objects.equals(lhs, op.lhs) && Objects.equals(rhs, op.rhs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, lhs, rhs);
    }

    @Override
    public String toString() {
        return "(" + lhs + " " + type.getSymbol() + " " + rhs + ")";
    }
}
