/* Stand-in for the outside persistence library's SQL builder (not served by any registry): a WHERE / ON
 * condition tree; written from its callers in this repo. */
package com.adventnet.ds.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Either a leaf "column comparator value" or an AND / OR of two criteria (and() / or() return a new
 * node; the operands are left unchanged). The value of a leaf is a literal, a Column (column to
 * column, as in join conditions), or for IN / NOT_IN / BETWEEN / NOT_BETWEEN an Object[] (or a
 * Collection). caseSensitive false compares character columns ignoring case.
 * LIKE / NOT_LIKE values are patterns in which '*' stands for any run of characters.
 *
 * The criteria string of new Criteria(String, boolean) (default criteria in a REST context's
 * default-criterias.yml) has this form:
 * <pre>
 *   (Table.COLUMN = 'text') AND ((Table.FLAG = true) OR (Other.N IN (1, 2)))
 * </pre>
 * a leaf is Table.COLUMN, an operator and a value; leaves are combined with AND / OR (AND binds
 * first) and grouped with parentheses. Operators: = != &lt;&gt; &gt; &gt;= &lt; &lt;= LIKE, NOT LIKE,
 * IN, NOT IN, BETWEEN, NOT BETWEEN, or any comparator name below (STARTS_WITH, CONTAINS, ...).
 * Values: 'quoted text' (a quote inside doubled), numbers, true, false, null, Table.COLUMN, a list
 * (v1, v2, ...) after IN / NOT IN, and "v1 AND v2" after BETWEEN / NOT BETWEEN.
 */
public class Criteria {

    public static final int EQUALS = 0;
    public static final int NOT_EQUALS = 1;
    public static final int LIKE = 2;
    public static final int NOT_LIKE = 3;
    public static final int GREATER_EQUAL = 4;
    public static final int GREATER_THAN = 5;
    public static final int LESS_EQUAL = 6;
    public static final int LESS_THAN = 7;
    public static final int IN = 8;
    public static final int NOT_IN = 9;
    public static final int STARTS_WITH = 10;
    public static final int ENDS_WITH = 11;
    public static final int CONTAINS = 12;
    public static final int NOT_CONTAINS = 13;
    public static final int BETWEEN = 14;
    public static final int NOT_BETWEEN = 15;

    private static final String[] NAMES = { "EQUALS", "NOT_EQUALS", "LIKE", "NOT_LIKE", "GREATER_EQUALS", "GREATER_THAN",
            "LESS_EQUALS", "LESS_THAN", "IN", "NOT_IN", "STARTS_WITH", "ENDS_WITH", "CONTAINS", "NOT_CONTAINS", "BETWEEN", "NOT_BETWEEN" };

    private Column column;
    private Object value;
    private int comparator;
    private boolean caseSensitive;
    private Criteria left;
    private Criteria right;
    private String operator;

    public Criteria(Column column, Object value, int comparator) {
        this(column, value, comparator, true);
    }

    public Criteria(Column column, Object value, int comparator, boolean caseSensitive) {
        if (column == null) {
            throw new IllegalArgumentException("Criteria needs a column");
        }
        if (comparator < EQUALS || comparator > NOT_BETWEEN) {
            throw new IllegalArgumentException("Unknown comparator " + comparator);
        }
        this.column = column;
        this.value = value;
        this.comparator = comparator;
        this.caseSensitive = caseSensitive;
    }

    /** Parses a criteria string of the form described in the class comment. */
    public Criteria(String criteria, boolean caseSensitive) {
        Parser p = new Parser(criteria, caseSensitive);
        Criteria c = p.expression();
        if (p.peek() != null) {
            throw new IllegalArgumentException("Unexpected '" + p.peek() + "' in criteria: " + criteria);
        }
        copy(c);
    }

    private Criteria(Criteria left, String operator, Criteria right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    private void copy(Criteria c) {
        column = c.column;
        value = c.value;
        comparator = c.comparator;
        caseSensitive = c.caseSensitive;
        left = c.left;
        right = c.right;
        operator = c.operator;
    }

    public Criteria and(Criteria c) {
        return c == null ? this : new Criteria(this, "AND", c);
    }

    public Criteria or(Criteria c) {
        return c == null ? this : new Criteria(this, "OR", c);
    }

    /** The column of a leaf; null for an AND / OR node. */
    public Column getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }

    public int getComparator() {
        return comparator;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public Criteria getLeftCriteria() {
        return left;
    }

    public Criteria getRightCriteria() {
        return right;
    }

    /** "AND" or "OR" for a node made by and() / or(); null for a leaf. */
    public String getOperator() {
        return operator;
    }

    /** The values of an IN / NOT_IN / BETWEEN / NOT_BETWEEN leaf as an array. */
    public static Object[] toArray(Object value) {
        if (value instanceof Object[]) {
            return (Object[]) value;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).toArray();
        }
        return value == null ? new Object[0] : new Object[] { value };
    }

    /**
     * Evaluates this criteria in memory (used for rows already read); valueOf gives the value of a
     * column in the row being tested.
     */
    public boolean matches(Function<Column, Object> valueOf) {
        if (operator != null) {
            return "AND".equals(operator) ? left.matches(valueOf) && right.matches(valueOf) : left.matches(valueOf) || right.matches(valueOf);
        }
        Object actual = valueOf.apply(column);
        Object expected = value instanceof Column ? valueOf.apply((Column) value) : value;
        switch (comparator) {
            case EQUALS: return same(actual, expected);
            case NOT_EQUALS: return !same(actual, expected);
            case GREATER_EQUAL: return actual != null && expected != null && compare(actual, expected) >= 0;
            case GREATER_THAN: return actual != null && expected != null && compare(actual, expected) > 0;
            case LESS_EQUAL: return actual != null && expected != null && compare(actual, expected) <= 0;
            case LESS_THAN: return actual != null && expected != null && compare(actual, expected) < 0;
            case IN:
            case NOT_IN:
                boolean found = false;
                for (Object v : toArray(expected)) {
                    found |= same(actual, v);
                }
                return found == (comparator == IN);
            case BETWEEN:
            case NOT_BETWEEN:
                Object[] bounds = toArray(expected);
                boolean in = actual != null && bounds.length == 2 && bounds[0] != null && bounds[1] != null
                        && compare(actual, bounds[0]) >= 0 && compare(actual, bounds[1]) <= 0;
                return in == (comparator == BETWEEN);
            default:
                if (actual == null || expected == null) {
                    return false;
                }
                String a = caseSensitive ? actual.toString() : actual.toString().toLowerCase(Locale.ROOT);
                String e = caseSensitive ? expected.toString() : expected.toString().toLowerCase(Locale.ROOT);
                switch (comparator) {
                    case LIKE: return likePattern(e).matcher(a).matches();
                    case NOT_LIKE: return !likePattern(e).matcher(a).matches();
                    case STARTS_WITH: return a.startsWith(e);
                    case ENDS_WITH: return a.endsWith(e);
                    case CONTAINS: return a.contains(e);
                    default: return !a.contains(e);
                }
        }
    }

    private static Pattern likePattern(String pattern) {
        StringBuilder sb = new StringBuilder();
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            sb.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    private boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (numeric(a, b)) {
            return number(a).compareTo(number(b)) == 0;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return a.toString().equalsIgnoreCase(b.toString());
        }
        return caseSensitive ? a.toString().equals(b.toString()) : a.toString().equalsIgnoreCase(b.toString());
    }

    private int compare(Object a, Object b) {
        if (numeric(a, b)) {
            return number(a).compareTo(number(b));
        }
        return caseSensitive ? a.toString().compareTo(b.toString()) : a.toString().compareToIgnoreCase(b.toString());
    }

    /** Compared as numbers when one side is a Number and the other a Number or a numeric string. */
    private static boolean numeric(Object a, Object b) {
        if (!(a instanceof Number) && !(b instanceof Number)) {
            return false;
        }
        try {
            number(a);
            number(b);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static BigDecimal number(Object o) {
        return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Criteria)) {
            return false;
        }
        Criteria c = (Criteria) o;
        return comparator == c.comparator && caseSensitive == c.caseSensitive && Objects.equals(column, c.column)
                && Objects.deepEquals(value, c.value) && Objects.equals(operator, c.operator) && Objects.equals(left, c.left)
                && Objects.equals(right, c.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, comparator, operator, left, right);
    }

    @Override
    public String toString() {
        if (operator != null) {
            return "(" + left + " " + operator + " " + right + ")";
        }
        StringBuilder sb = new StringBuilder("(").append(column).append(' ').append(NAMES[comparator]).append(' ');
        if (value instanceof Object[] || value instanceof Collection) {
            Object[] values = toArray(value);
            sb.append('(');
            for (int i = 0; i < values.length; i++) {
                sb.append(i > 0 ? ", " : "").append(values[i] instanceof String ? "'" + values[i] + "'" : values[i]);
            }
            sb.append(')');
        } else {
            sb.append(value instanceof String ? "'" + value + "'" : value);
        }
        return sb.append(')').toString();
    }

    /** Recursive descent over the criteria string format of the class comment. */
    private static final class Parser {
        private final List<String> tokens = new ArrayList<>();
        private final boolean caseSensitive;
        private int pos;

        Parser(String s, boolean caseSensitive) {
            this.caseSensitive = caseSensitive;
            int i = 0;
            while (i < s.length()) {
                char ch = s.charAt(i);
                if (Character.isWhitespace(ch)) {
                    i++;
                } else if (ch == '\'') {
                    StringBuilder sb = new StringBuilder("'");
                    i++;
                    while (true) {
                        if (i >= s.length()) {
                            throw new IllegalArgumentException("Unterminated string in criteria: " + s);
                        }
                        if (s.charAt(i) == '\'') {
                            if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                                sb.append('\'');
                                i += 2;
                                continue;
                            }
                            i++;
                            break;
                        }
                        sb.append(s.charAt(i++));
                    }
                    tokens.add(sb.toString());
                } else if ("(),".indexOf(ch) >= 0) {
                    tokens.add(String.valueOf(ch));
                    i++;
                } else if ("=!<>".indexOf(ch) >= 0) {
                    int j = i + 1;
                    if (j < s.length() && "=>".indexOf(s.charAt(j)) >= 0) {
                        j++;
                    }
                    tokens.add(s.substring(i, j));
                    i = j;
                } else {
                    int j = i;
                    while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),'=!<>".indexOf(s.charAt(j)) < 0) {
                        j++;
                    }
                    tokens.add(s.substring(i, j));
                    i = j;
                }
            }
        }

        String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        String next() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("Criteria string ends too early");
            }
            return tokens.get(pos++);
        }

        boolean accept(String word) {
            if (word.equalsIgnoreCase(peek()) && !(peek().startsWith("'"))) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(String word) {
            if (!accept(word)) {
                throw new IllegalArgumentException("Expected '" + word + "' but found '" + peek() + "'");
            }
        }

        Criteria expression() {
            Criteria c = conjunction();
            while (accept("OR")) {
                c = c.or(conjunction());
            }
            return c;
        }

        Criteria conjunction() {
            Criteria c = term();
            while (accept("AND")) {
                c = c.and(term());
            }
            return c;
        }

        Criteria term() {
            if (accept("(")) {
                Criteria c = expression();
                expect(")");
                return c;
            }
            Column column = column(next());
            int comparator = comparator();
            Object value;
            if (comparator == IN || comparator == NOT_IN) {
                expect("(");
                List<Object> values = new ArrayList<>();
                if (!accept(")")) {
                    do {
                        values.add(value());
                    } while (accept(","));
                    expect(")");
                }
                value = values.toArray();
            } else if (comparator == BETWEEN || comparator == NOT_BETWEEN) {
                boolean paren = accept("(");
                Object from = value();
                if (!accept(",")) {
                    expect("AND");
                }
                Object to = value();
                if (paren) {
                    expect(")");
                }
                value = new Object[] { from, to };
            } else {
                value = value();
            }
            return new Criteria(column, value, comparator, caseSensitive);
        }

        Column column(String token) {
            int dot = token.indexOf('.');
            if (dot <= 0 || dot == token.length() - 1 || token.startsWith("'")) {
                throw new IllegalArgumentException("Expected Table.COLUMN but found '" + token + "'");
            }
            return Column.getColumn(token.substring(0, dot), token.substring(dot + 1));
        }

        int comparator() {
            String op = next().toUpperCase(Locale.ROOT);
            switch (op) {
                case "=": return EQUALS;
                case "!=":
                case "<>": return NOT_EQUALS;
                case ">": return GREATER_THAN;
                case ">=": return GREATER_EQUAL;
                case "<": return LESS_THAN;
                case "<=": return LESS_EQUAL;
                case "NOT":
                    op = "NOT_" + next().toUpperCase(Locale.ROOT);
                    break;
                default:
                    break;
            }
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(op)) {
                    return i;
                }
            }
            throw new IllegalArgumentException("Unknown criteria operator '" + op + "'");
        }

        Object value() {
            String t = next();
            if (t.startsWith("'")) {
                return t.substring(1);
            }
            if ("NULL".equalsIgnoreCase(t)) {
                return null;
            }
            if ("TRUE".equalsIgnoreCase(t) || "FALSE".equalsIgnoreCase(t)) {
                return Boolean.valueOf(t);
            }
            if (t.matches("-?\\d+")) {
                return t.length() < 19 ? (Object) Long.valueOf(t) : new BigDecimal(t);
            }
            if (t.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?")) {
                return new BigDecimal(t);
            }
            return column(t);
        }
    }
}
