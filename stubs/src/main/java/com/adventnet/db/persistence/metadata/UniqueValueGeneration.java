/* Stand-in for the outside data-dictionary metadata library (not served by any registry): how a column's
 * values are generated (generator name, generator class, name column); written from its callers in this repo. */
package com.adventnet.db.persistence.metadata;

public class UniqueValueGeneration implements Cloneable {
    private String generatorName;
    private String generatorClass;
    private String nameColumn;

    public String getGeneratorName() {
        return generatorName;
    }

    public void setGeneratorName(String generatorName) {
        this.generatorName = generatorName;
    }

    public String getGeneratorClass() {
        return generatorClass;
    }

    public void setGeneratorClass(String generatorClass) {
        this.generatorClass = generatorClass;
    }

    public String getNameColumn() {
        return nameColumn;
    }

    public void setNameColumn(String nameColumn) {
        this.nameColumn = nameColumn;
    }

    @Override
    protected UniqueValueGeneration clone() {
        try {
            return (UniqueValueGeneration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
