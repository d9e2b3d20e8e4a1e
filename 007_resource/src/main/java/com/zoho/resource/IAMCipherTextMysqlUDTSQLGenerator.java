/*
 * Maps column definitions to MySQL types for encrypted text columns; key and unique columns become
 * plain VARCHAR instead.
 */
package com.zoho.resource;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.zoho.ear.dbencryptagent.udt.CipherTextMysqlUDTSQLGenerator;

public class IAMCipherTextMysqlUDTSQLGenerator extends CipherTextMysqlUDTSQLGenerator
{

    public String getDefaultValue(Object defVal) {
        return String.valueOf(defVal);
    }

    @Override
    public String getDBDataType(ColumnDefinition colDefinition) {
        int maxLength = colDefinition.getMaxLength();
        if(maxLength<=0)
        {
            // A non-positive max length falls back to 255, so a key column of length 0 becomes
            // VARCHAR(255).
            maxLength = 255;
        }
        if(colDefinition.isKey()||colDefinition.isUnique())
        {
            return "VARCHAR("+maxLength+")";
        }
        return super.getDBDataType(colDefinition);
    }
}
