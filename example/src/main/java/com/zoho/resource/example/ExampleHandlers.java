package com.zoho.resource.example;

import com.adventnet.persistence.Row;
import com.zoho.resource.ResourceException;
import com.zoho.resource.ResourceException.ResourceErrorCode;
import com.zoho.resource.URI;
import com.zoho.resource.internal.HandlerInfo;

import java.util.ArrayList;
import java.util.List;

/** The handlers named in handlers.yml. */
public class ExampleHandlers {

	/** The most members a team may have (checked after the insert, so a failure rolls it back). */
	public static final int MAX_MEMBERS = 3;

	private static final List<String> CALLS = new ArrayList<>();

	public static List<String> getCalls() {
		synchronized (CALLS) {
			return new ArrayList<>(CALLS);
		}
	}

	private static void record(HandlerInfo info) {
		synchronized (CALLS) {
			CALLS.add(info.getActionType() + " " + info.getOperationType() + " " + info.getRow().get("NAME"));
		}
	}

	/** PRE_ACTION on Team POST and PUT: upper-cases a given code before it is validated. */
	public static Row beforeTeamWrite(HandlerInfo info) {
		Row row = info.getRow();
		Object code = row.get("CODE");
		if (code instanceof String && !code.equals(((String) code).toUpperCase())) {
			row.set("CODE", ((String) code).toUpperCase());
		}
		record(info);
		return row;
	}

	/** POST_ACTION on Team POST and PUT. */
	public static void afterTeamWrite(HandlerInfo info) {
		record(info);
	}

	/** POST_ACTION on Member POST: refuses a member beyond MAX_MEMBERS of its team. */
	public static void afterMemberPost(HandlerInfo info) throws Exception {
		// The team's row is in the data object, whether the member was posted alone or inside its team.
		Object team = info.getDataObject().getRow("Team").get("NAME");
		long count = URI.getInstance(info.getURI().getRESTContext(), null, "team/" + team + "/member").COUNT();
		if (count > MAX_MEMBERS) {
			throw new ResourceException(ResourceErrorCode.R106, "A team has at most " + MAX_MEMBERS + " members");
		}
	}
}
