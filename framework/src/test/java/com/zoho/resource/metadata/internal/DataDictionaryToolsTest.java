/*
 * Runs the resource metadata generator and related build tools against the Club module copied from
 * the test resources. The driver runs in its own JVM through runTool, since it ends with
 * System.exit. Its outputs are then read back: proto files, class-name properties, generated Java
 * that must compile, JavaScript, HTML docs, and the read-only tables it writes into the conf copy.
 * Other tests edit the copied dictionary first, to check the error exit and constraint naming.
 * Further tests load the module in-process to inspect the parsed metadata, run the handler return
 * type validator, and check template table lookup. Each test works on a fresh copy, so edits never
 * touch the test resources.
 */
package com.zoho.resource.metadata.internal;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.adventnet.db.persistence.metadata.MetaDataAccess;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.zoho.resource.ResourceMetaDataUtil;
import com.zoho.resource.ResourceProto.ResourceMetaData;
import com.zoho.resource.internal.HandlerReturnTypeValidator;
import com.zoho.resource.util.RESTUtil;

/**
 * The build-time tools on the hand-made module Club (src/test/resources/tools/conf/Club): Team
 * with the children Member (many per team, unique EMAIL) and Settings (one per team); Team.NAME
 * is restricted by a pattern and rest-properties.yml marks Team read-only.
 */
public class DataDictionaryToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A copy of tools/conf, since the driver rewrites dd-files.xml and rest-properties.yml. */
    private File copyConf() throws Exception {
        // Files.walk yields each directory before its contents, so every folder is created
        // (Files.copy of a directory makes an empty one) before its files are copied into it. The
        // root itself maps to "conf".
        Path from = Paths.get(getClass().getResource("/tools/conf").toURI());
        Path to = tmp.getRoot().toPath().resolve("conf");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
        return to.toFile();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Uses surefire's test class path property when it is set and falls back to the JVM's own
     * java.class.path otherwise, so the child JVM and the compiler see the test classes.
     */
    private static String classPath() {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    /** Runs a tool's main in its own JVM (the driver ends with System.exit); returns the exit code. */
    private static int runTool(File log, String... args) throws Exception {
        // Builds "java -cp <classpath> args...", so args may lead with -D options before the main
        // class name. stderr is merged into the log file, which the assertions print on failure,
        // and waitFor returns the child's exit code.
        String[] command = new String[args.length + 3];
        command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        command[1] = "-cp";
        command[2] = classPath();
        System.arraycopy(args, 0, command, 3, args.length);
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
    }

    private int runDriver(File conf, File out, File log) throws Exception {
        // The driver takes its module name, conf folder and output folder as system properties.
        return runTool(log, "-Dcom.zoho.resource.modulename=Club", "-Dconf.dir=" + conf, "-Dproto.out.dir=" + out,
                ResourceMetaDataGenerator.class.getName());
    }

    /**
     * Counts literal occurrences of part. A limit of -1 keeps trailing empty strings, so "aXbX"
     * split on "X" gives three pieces, which means two occurrences, even when one sits at the end.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void driverWritesProtoURIClassesJSDataObjectDocsAndReadOnlyTables() throws Exception {
        File conf = copyConf(), out = new File(tmp.getRoot(), "out"), log = new File(tmp.getRoot(), "driver.log");
        int exit = runDriver(conf, out, log);
        // The log text is the failure message, so a non-zero exit shows what the driver printed.
        assertEquals(read(log), 0, exit);

        String proto = read(new File(out, "Team.proto"));
        assertTrue(proto, proto.contains("option java_outer_classname = \"TeamProto\";"));
        assertTrue(proto, proto.contains("message Team {") && proto.contains("message Member {") && proto.contains("message Settings {"));
        // The field numbers are as generated. The child resources appear as fields 122 and 123:
        // repeated for Member, which has many per team, and optional for Settings, which has one.
        assertTrue(proto, proto.contains("optional string name = 2 ;") && proto.contains("repeated Member member = 122 ;")
                && proto.contains("optional Settings settings = 123 ;"));

        Properties classNames = new Properties();
        try (FileInputStream in = new FileInputStream(new File(out, "club-resources/team-classname.properties"))) {
            classNames.load(in);
        }
        // The properties map a lower-case resource name to the binary name of its nested proto
        // message class.
        assertEquals("com.zoho.club.TeamProto$Team$Member", classNames.getProperty("member"));

        File classes = tmp.newFolder("classes");
        // Compiling the generated sources against the test class path proves they are valid Java;
        // run returns 0 on success.
        String[] javac = { "-d", classes.getPath(), "-cp", classPath(), new File(out, "com/zoho/club/base/Club.java").getPath(),
                new File(out, "com/zoho/club/Team.java").getPath(), new File(out, "com/zoho/data/ClubDataObject.java").getPath() };
        assertEquals("generated URI and DataObject classes compile", 0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac));

        String js = read(new File(out, "club-proto.js"));
        for (String resource : new String[] { "Team", "Member", "Settings" }) {
            // The leading newline makes each match start a line, and exactly one constructor
            // function per resource is expected. The member URL is built from the parent's team_id
            // and the member's email.
            assertEquals(resource, 1, count(js, "\n" + resource + " = function(json) {"));
        }
        assertTrue(js, js.contains("case 'member' : return \"/team/${team.team_id}/member/${member.email}\";"));

        String docs = read(new File(out, "Club.html"));
        assertTrue(docs, docs.contains("<title>Club Resource Docs</title>"));
        for (String resource : new String[] { "team", "member", "settings" }) {
            assertTrue(resource, docs.contains("<div class=\"resource\" id=\"" + resource + "\">"));
        }

        // The driver writes one _RO table per resource into the conf copy. Member_RO and
        // Settings_RO both reference Team_RO, hence the two references. dd-files.xml gains an
        // entry for the new file, and the pattern in rest-properties.yml is rewritten.
        String roTables = read(new File(conf, "Club/datadictionary/ro-tables.xml"));
        for (String table : new String[] { "Team_RO", "Member_RO", "Settings_RO" }) {
            assertTrue(table, roTables.contains("name=\"" + table + "\""));
        }
        assertEquals(roTables, 2, count(roTables, "reference-table=\"Team_RO\""));
        assertTrue(read(new File(conf, "Club/dd-files.xml")).contains("<ConfFile url=\"datadictionary/ro-tables.xml\"/>"));
        // The regex keeps only the pattern value up to the first whitespace. Comparing as sets
        // ignores the order of the alternatives.
        String pattern = read(new File(conf, "Club/rest/rest-properties.yml")).replaceAll("(?s).*readonly_resource_pattern: (\\S+).*", "$1");
        assertEquals(new HashSet<>(Arrays.asList("team", "member", "settings")), new HashSet<>(Arrays.asList(pattern.split("\\|"))));
    }

    @Test
    public void driverReportsADataTypeItDoesNotKnow() throws Exception {
        File conf = copyConf(), log = new File(tmp.getRoot(), "driver.log");
        Path dd = conf.toPath().resolve("Club/datadictionary/data-dictionary.xml");
        // Switching THEME to a data type that has no DataType constant makes the driver exit with
        // 1 and log the IllegalArgumentException from the enum lookup.
        Files.write(dd, read(dd.toFile()).replace("name=\"THEME\" data-type=\"CHAR\"", "name=\"THEME\" data-type=\"DATETIME\"").getBytes("UTF-8"));
        assertEquals(1, runDriver(conf, new File(tmp.getRoot(), "out"), log));
        assertTrue(read(log), read(log).contains(
                "java.lang.IllegalArgumentException: No enum constant com.zoho.resource.metadata.internal.ProtoGenerator.DataType.DATETIME"));
    }

    @Test
    public void readOnlyTablesTakeLongConstraintNamesAndASelfReference() throws Exception {
        File conf = copyConf(), log = new File(tmp.getRoot(), "driver.log");
        Path dd = conf.toPath().resolve("Club/datadictionary/data-dictionary.xml");
        // unique keys whose names pass 30 characters with "_RO", and a member's mentor, also a member
        Files.write(dd, read(dd.toFile()).replace("<column name=\"ACTIVE\"", "<column name=\"MENTOR_ID\" data-type=\"BIGINT\"/><column name=\"ACTIVE\"")
                .replace("<unique-key name=\"Member_UK\"><key-column name=\"EMAIL\"/></unique-key>",
                        "<foreign-key name=\"Member_MFK\" reference-table=\"Member\"><fk-column local=\"MENTOR_ID\" referenced=\"MEMBER_ID\"/></foreign-key>"
                                + "<unique-key name=\"UK_MEMBER_EMAIL_ADDRESS_UNIQUE\"><key-column name=\"EMAIL\"/></unique-key>"
                                + "<unique-key name=\"UK_MEMBER_EMAIL_ADDRESS_UNIQUF\"><key-column name=\"EMAIL\"/><key-column name=\"ROLE\"/></unique-key>")
                .getBytes("UTF-8"));
        // The added unique key names are 30 characters long and differ only in their last letter,
        // so shortening them to fit "_RO" must keep them distinct.
        int exit = runDriver(conf, new File(tmp.getRoot(), "out"), log);
        assertEquals(read(log), 0, exit);

        String roTables = read(new File(conf, "Club/datadictionary/ro-tables.xml"));
        // Every unique key name in the output must be at most 30 characters and contain "_RO", the
        // two must remain different, and the self reference must point at Member_RO.
        Matcher uk = Pattern.compile("<unique-key name=\"([^\"]*)\"").matcher(roTables);
        Set<String> ukNames = new HashSet<>();
        while (uk.find()) {
            assertTrue(uk.group(1), uk.group(1).length() <= 30 && uk.group(1).contains("_RO"));
            ukNames.add(uk.group(1));
        }
        assertEquals(roTables, 2, ukNames.size());
        assertTrue(roTables, roTables.contains("reference-table=\"Member_RO\""));
        String pattern = read(new File(conf, "Club/rest/rest-properties.yml")).replaceAll("(?s).*readonly_resource_pattern: (\\S+).*", "$1");
        assertEquals(new HashSet<>(Arrays.asList("team", "member", "settings")), new HashSet<>(Arrays.asList(pattern.split("\\|"))));
    }

    /** Loads the module Club's dictionary through the metadata stand-in and its resource metadata. */
    private static void loadClub(File conf) throws Exception {
        // The loader reads conf.dir, so it is pointed at the copy for the call and then put back,
        // or cleared if it was unset, so no other test sees the change.
        String confDir = System.getProperty("conf.dir");
        System.setProperty("conf.dir", conf.getPath());
        try {
            ResourceMetaDataGenerator.loadModuleDataDictionary(new File(conf, "Club/dd-files.xml").getPath(), "Club");
            ResourceMetaDataGenerator.parseAndLoadMetaData("Club");
        } finally {
            if (confDir == null) {
                System.clearProperty("conf.dir");
            } else {
                System.setProperty("conf.dir", confDir);
            }
        }
    }

    @Test
    public void parseAndLoadMetaDataLoadsTheModulesResources() throws Exception {
        loadClub(copyConf());
        // Both "Team" and "member" resolve to their resources.
        assertTrue(ResourceMetaDataUtil.isLoaded("Club"));

        ResourceMetaData team = ResourceMetaDataUtil.getInstance("Club", "Team");
        assertEquals("Club", team.getModuleName());
        assertEquals("team_id", team.getIdentifier());
        assertFalse(team.hasParentResourceName());
        // The NAME pattern, the role value list and the max_members range come from the copied
        // dictionary's constraints. Member's identifier is its unique email, and the MEMBER_ID key
        // yields no attribute.
        assertEquals("^[A-Za-z ]+$", ResourceMetaDataUtil.getAttribute(team, "name").getAllowedValue().getPattern());
        assertTrue(ResourceMetaDataUtil.getChildResource(team, "Member").getIsMultiVaued());
        assertFalse(ResourceMetaDataUtil.getChildResource(team, "Settings").getIsMultiVaued());

        ResourceMetaData member = ResourceMetaDataUtil.getInstance("Club", "member");
        assertEquals("Club", member.getModuleName());
        assertEquals("Team", member.getParentResourceName());
        assertEquals("Team/Member", member.getShortestPathToRoot());
        assertEquals("Team.Member", member.getClassName());
        assertEquals("email", member.getIdentifier());
        assertNull("the generated MEMBER_ID is no attribute", ResourceMetaDataUtil.getAttribute(member, "member_id"));
        assertEquals(Arrays.asList("player", "coach"), ResourceMetaDataUtil.getAttribute(member, "role").getAllowedValue().getValueList());

        ResourceMetaData.Attribute maxMembers = ResourceMetaDataUtil.getAttribute(ResourceMetaDataUtil.getInstance("Club", "Settings"), "max_members");
        assertEquals("100", maxMembers.getAllowedValue().getRange().getTo());
    }

    @Test
    public void handlerReturnTypeValidatorNamesEachHandlerWithAWrongReturnType() throws Exception {
        File log = new File(tmp.getRoot(), "validator.log");
        // The validator runs in its own JVM. The good file exits 0, while the bad one exits 1 and
        // names renameMember, which returns a String where a table-level handler returns the Row.
        String good = Paths.get(getClass().getResource("/tools/handlers/good-handlers.yml").toURI()).toString();
        String bad = Paths.get(getClass().getResource("/tools/handlers/bad-handlers.yml").toURI()).toString();
        int exit = runTool(log, HandlerReturnTypeValidator.class.getName(), good);
        assertEquals(read(log), 0, exit);
        assertEquals(1, runTool(log, HandlerReturnTypeValidator.class.getName(), bad));
        assertTrue(read(log), read(log).contains("java.lang.Exception: Invalid return type found for Handlers :ClubHandlers [ renameMember ] "));
    }

    @Test
    public void auditTemplateHandlerIsReachedThroughTheMetadataStandIn() throws Exception {
        File dd = new File(tmp.getRoot(), "templates.xml");
        // Loads a dictionary holding one template table, Score, together with a
        // template-meta-handler class, plus a resource that maps table Score_5 onto base table
        // Score.
        Files.write(dd.toPath(), ("<data-dictionary name=\"ClubTemplates\" template-meta-handler=\"" + AuditTemplateHandlerImpl.class.getName()
                + "\"><table name=\"Score\" template=\"true\"><column name=\"POINTS\" data-type=\"INTEGER\"/></table></data-dictionary>").getBytes("UTF-8"));
        MetaDataAccess.loadDataDictionary(dd.toURI().toURL(), false, "ClubTemplates");
        ResourceMetaDataUtil.loadModule("ClubTemplates", Arrays.asList(ResourceMetaData.newBuilder().setResourceName("Score")
                .setTableName("Score_5").setBaseTableName("Score").setIsTemplate(true).build()));
        // Until templates are marked initialized, Score_5 resolves to nothing. Once they are, it
        // resolves to Score, while an unknown name stays null. The flag is global, so its earlier
        // value is restored in finally.
        assertNull("before templates are initialized", MetaDataUtil.getTableDefinitionByName("Score_5"));
        boolean initialized = RESTUtil.isTemplatesInitialized();
        RESTUtil.setIsTemplateInitialized(true);
        try {
            assertEquals("Score", MetaDataUtil.getTableDefinitionByName("Score_5").getTableName());
            assertNull(MetaDataUtil.getTableDefinitionByName("Unknown"));
        } finally {
            RESTUtil.setIsTemplateInitialized(initialized);
        }
    }
}
