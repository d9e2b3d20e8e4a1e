package com.zoho.resource.example;

import com.adventnet.collaboration.Collaboration;
import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.ds.DataSourceBean;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.JdbcPersistence;
import com.adventnet.persistence.SlaveDataSource;
import com.zoho.protobuf.Message;
import com.zoho.resource.RESTProperties;
import com.zoho.resource.RESTRepresentation;
import com.zoho.resource.RepresentationProto.PBRepresentation;
import com.zoho.resource.Representation;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceType;
import com.zoho.resource.Transferer.Method;
import com.zoho.resource.TransfererImpl;
import com.zoho.resource.URI;
import com.zoho.resource.internal.AccountsTransactionManager;
import com.zoho.resource.internal.RESTService;
import com.zoho.resource.internal.audit.ProcessAuditQueue;
import com.zoho.resource.monitoring.InstrumentWrappedTaskRunnable;
import com.zoho.resource.task.TaskExecutor;
import com.zoho.resource.task.TaskRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.h2.jdbcx.JdbcDataSource;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host application's part: starts the module "example" on H2 and serves commands read from
 * standard input, one a line: {@code METHOD path[?query] [JSON body]}, where METHOD is GET, HEAD,
 * POST, PUT, DELETE, or COUNT, ID, LOCK (the URI's own calls). Each write and LOCK runs in its own
 * transaction, rolled back when the response is an error. With the arguments {@code serve <port>} it
 * also serves remote REST clients over HTTP on 127.0.0.1 (ExampleServer) until standard input ends.
 */
public final class ExampleHost {

	public static final String MODULE = "example";
	public static final String DEFAULT_JDBC_URL = "jdbc:h2:mem:example;MODE=MySQL;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1";

	private ExampleHost() {
	}

	/** The printed response of one command. */
	public static final class Result {
		public final int status;
		public final String location;
		public final String error;
		public final JSONObject json;

		Result(int status, String location, String error, JSONObject json) {
			this.status = status;
			this.location = location;
			this.error = error;
			this.json = json;
		}

		@Override
		public String toString() {
			return "HTTP " + status + (location != null ? " Location: " + location : "") + (error != null ? " Error: " + error : "") + "\n" + json;
		}
	}

	/** Registers the persistence beans over the database, creates the tables and starts the module. */
	public static void start(String jdbcUrl) throws Exception {
		if (System.getProperty("conf.dir") == null) {
			System.setProperty("conf.dir", "conf");
		}
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(jdbcUrl);
		DataAccess.setDataSource(ds);
		JdbcPersistence persistence = new JdbcPersistence();
		BeanUtil.register("Persistence", persistence);
		BeanUtil.register("PersistenceLite", persistence);
		BeanUtil.register("SlavePersistenceLite", persistence);
		BeanUtil.register("DataSourceBean", new DataSourceBean());
		BeanUtil.register("PureReadOnlyDataSourceBean", new SlaveDataSource(null));
		BeanUtil.register("SlaveDataSource", new SlaveDataSource(null));
		BeanUtil.register("CollaborationBean", new Collaboration());

		File ddFiles = new File(System.getProperty("conf.dir"), MODULE + "/dd-files.xml");
		MetaDataAccess.loadDataDictionary(ddFiles.toURI().toURL(), true, MODULE);
		ExampleModules.load(System.getProperty("conf.dir"));
		DataAccess.createTables();

		RESTService.init(MODULE);
		ExampleModules.init();
		RESTProperties rp = RESTProperties.getInstance(MODULE);
		if (rp.getRedisCacheEnabledProperty() || rp.getCacheStorageTransferer() != null) {
			ExampleCaches.start(System.getProperty("conf.dir"));
		}
		TaskExecutor.setInstrumentWrappedTaskRunnable(InstrumentWrappedTaskRunnable.class.getConstructor(String.class, TaskRunnable.TaskRunnableProps.class));
		ProcessAuditQueue.startDeque();
		ProcessAuditQueue.setStartConsume(true);
	}

	/** Runs one command line through URI and TransfererImpl. */
	public static Result run(String line) throws Exception {
		return run(MODULE, line);
	}

	/** Runs one command line on a resource of the REST context (accounts, tenant: see ExampleModules). */
	public static Result run(String restContext, String line) throws Exception {
		String[] parts = line.trim().split("\\s+", 3);
		String command = parts[0].toUpperCase();
		URI uri = URI.getInstance(restContext, null, parts.length > 1 ? parts[1] : "");
		Message body = null;
		if (parts.length > 2) {
			body = Representation.loadFromJSON(ResourceType.getInstance(uri.getResourceType()).getNewBuilder(), parts[2]);
		}
		boolean inTransaction = !command.equals("GET") && !command.equals("HEAD") && !command.equals("COUNT") && !command.equals("ID");
		if (inTransaction) {
			AccountsTransactionManager.beginNewTransaction();
		}
		try {
			switch (command) {
				case "COUNT":
					uri.COUNT();
					break;
				case "ID":
					uri.ID();
					break;
				case "LOCK":
					uri.LOCK();
					break;
				default:
					new TransfererImpl().transfer(uri, Method.valueOf(command), body);
			}
		} catch (ResourceException ex) {
			// The error response normally stays on the URI; an error raised before any transfer has none.
			if (uri.getRepresentation() == null) {
				PBRepresentation.Builder pbr = PBRepresentation.newBuilder().setResourceType(uri.getResourceType()).setHttpResponseCode(500);
				ex.updatePBR(pbr);
				uri.setRepresentation(new RESTRepresentation(pbr));
			}
		} finally {
			if (inTransaction) {
				if (uri.getRepresentation() != null && uri.getRepresentation().getPBROrBuilder().getHttpResponseCode() < 400) {
					AccountsTransactionManager.commitTransaction();
				} else {
					AccountsTransactionManager.rollbackTransaction();
				}
			}
		}
		return toResult(uri.getRepresentation());
	}

	private static Result toResult(RESTRepresentation output) throws Exception {
		PBRepresentation pbr = output.build();
		JSONObject json = new JSONObject(Representation.toJSONString(PBRepresentation.newBuilder(pbr).clearRepresentation().build()));
		JSONArray messages = new JSONArray();
		for (Message m : output.getMessages()) {
			messages.put(new JSONObject(Representation.toJSONString(m)));
		}
		json.put("representation", messages);
		String location = URI.getLocation(pbr.getResponseHeaderList());
		String error = pbr.hasErrorCode() ? pbr.getErrorCode() + ": " + pbr.getErrorCause() + (pbr.getErrorColumnCount() > 0 ? " " + pbr.getErrorColumnList() : "") : null;
		return new Result(pbr.getHttpResponseCode(), location, error, json);
	}

	public static void main(String[] args) throws Exception {
		start(System.getProperty("jdbc.url", DEFAULT_JDBC_URL));
		if (args.length == 2 && args[0].equals("serve")) {
			// Also serves remote REST clients (HTTPTransfererImpl) at <URL>/example; see ExampleServer.
			System.out.println("Serving " + ExampleServer.start(Integer.parseInt(args[1])));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			try {
				System.out.println(run(line));
			} catch (Exception ex) {
				System.out.println("Failed: " + ex);
			}
		}
		System.exit(0);
	}
}
