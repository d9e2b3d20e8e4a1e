/* Stand-in for the outside encryption agent (not served by any registry): the MySQL column type of
 * a cipher-text column, written from its callers. */
package com.zoho.ear.dbencryptagent.udt;

import com.adventnet.db.persistence.metadata.ColumnDefinition;

public class CipherTextMysqlUDTSQLGenerator {

	/** Longest VARCHAR that fits a MySQL row in utf8mb4 (65535 bytes / 4). */
	static final int MAX_VARCHAR_LENGTH = 16383;

	public CipherTextMysqlUDTSQLGenerator() {
	}

	/**
	 * Cipher text is stored as text of at most the column's max length: VARCHAR(maxLength), or
	 * TEXT when no length is set or it is longer than a VARCHAR can hold.
	 */
	public String getDBDataType(ColumnDefinition cd) {
		int maxLength = cd.getMaxLength();
		if (maxLength <= 0 || maxLength > MAX_VARCHAR_LENGTH) {
			return "TEXT";
		}
		return "VARCHAR(" + maxLength + ")";
	}
}
