package com.zoho.resource.example;

import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.persistence.DataAccess;
import com.zoho.resource.IAMCipherTextMysqlUDTSQLGenerator;
import com.zoho.resource.ResourceDTTransformer;
import com.zoho.resource.internal.RESTService;

import java.io.File;

/**
 * The host's part of tenant transfer and column encryption: the modules "Accounts" (REST context
 * accounts: the tenantable resource agent, with the encrypted column SECRET) and "Tenant" (REST
 * context tenant: the tenant resources tenantname/&lt;name&gt;/tenantagent), and the cipher-text
 * data type IAM_CTEXT of the persistence layer.
 */
public final class ExampleModules {

	public static final String[] MODULES = { "Accounts", "Tenant" };

	private ExampleModules() {
	}

	/**
	 * Before the tables are created: adds the data type IAM_CTEXT (values through the project's
	 * ResourceDTTransformer, which hands them to the transformer RESTProperties registers for the
	 * type, CipherTextDTTransformer; columns typed by IAMCipherTextMysqlUDTSQLGenerator) and loads
	 * the modules' data dictionaries with createTables.
	 */
	public static void load(String confDir) throws Exception {
		DataAccess.addDataType("IAM_CTEXT", ResourceDTTransformer.getInstance(), new IAMCipherTextMysqlUDTSQLGenerator());
		for (String module : MODULES) {
			MetaDataAccess.loadDataDictionary(new File(confDir, module + "/dd-files.xml").toURI().toURL(), true, module);
		}
	}

	/** Starts the modules (RESTService.init each). */
	public static void init() throws Exception {
		for (String module : MODULES) {
			RESTService.init(module);
		}
	}
}
