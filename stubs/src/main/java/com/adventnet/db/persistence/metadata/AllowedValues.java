/* Stand-in for the outside data-dictionary metadata library (not served by any registry): the values a
 * column accepts (a value list, a regex pattern or a from/to range) and the check of one value against
 * them; written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

import com.adventnet.persistence.DataAccessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one kind is expected per column; validateInput checks the value list first, then the pattern,
 * then the range. The error texts are parsed by 002 StorageTransferer ("allowed values list :: [a,b]",
 * "specified pattern :: [regex]", "does not lie between the given fromVal"). A null value passes.
 */
public class AllowedValues implements Cloneable {
    /** null until the first addValue, so callers can tell "no value list" apart. */
    private List<String> valueList;
    private String pattern;
    private Object fromVal;
    private Object toVal;

    public void addValue(String value) {
        if (valueList == null) {
            valueList = new ArrayList<>();
        }
        valueList.add(value);
    }

    public List<String> getValueList() {
        return valueList;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Object getFromVal() {
        return fromVal;
    }

    public void setFromVal(Object fromVal) {
        this.fromVal = fromVal;
    }

    public Object getToVal() {
        return toVal;
    }

    public void setToVal(Object toVal) {
        this.toVal = toVal;
    }

    public void validateInput(Object value) throws DataAccessException {
        if (value == null) {
            return;
        }
        String text = String.valueOf(value);
        if (valueList != null) {
            if (!valueList.contains(text)) {
                throw new DataAccessException("Value '" + text + "' not present in the allowed values list :: ["
                        + String.join(",", valueList) + "]");
            }
        } else if (pattern != null) {
            if (!text.matches(pattern)) {
                throw new DataAccessException("Value '" + text + "' does not follow the specified pattern :: [" + pattern + "]");
            }
        } else if (fromVal != null || toVal != null) {
            if ((fromVal != null && compare(text, fromVal.toString()) < 0) || (toVal != null && compare(text, toVal.toString()) > 0)) {
                throw new DataAccessException("Value '" + text + "' does not lie between the given fromVal [" + fromVal
                        + "] and toVal [" + toVal + "]");
            }
        }
    }

    /** Numbers compare by value, anything else as text. */
    private static int compare(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Override
    protected AllowedValues clone() {
        try {
            AllowedValues copy = (AllowedValues) super.clone();
            copy.valueList = valueList == null ? null : new ArrayList<>(valueList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
