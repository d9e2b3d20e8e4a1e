/*
 * Runs the build-time source tools on small files in a temporary folder and compares their output
 * text exactly. Each tool is driven through its main method with file paths, so the tests pin the
 * argument order as well as the rewriting. The cases are protobuf package renaming, replacing
 * numbered lines, generating an enum from a YAML field map, and ReadOnlyTables' check that the
 * built file's pattern differs from the source's.
 */
package com.zoho.resource.metadata.internal;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zoho.resource.ReadOnlyTables;

public class BuildToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text under the temporary root, which the rule deletes after each test.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void renamingToolRewritesTheProtobufPackage() throws Exception {
        // The input has CRLF endings and no final newline, yet the output has LF endings and a
        // trailing newline. So the tool writes line by line as well as replacing the
        // com.google.protobuf prefix.
        File in = write("In.java", "import com.google.protobuf.Message;\r\nclass In { com.google.protobuf.ByteString b; }");
        File out = new File(tmp.getRoot(), "Out.java");
        ProtoClassRenamingTool.main(new String[] { in.getPath(), out.getPath() });
        assertEquals("import com.zoho.protobuf.Message;\nclass In { com.zoho.protobuf.ByteString b; }\n", read(out));
    }

    @Test(expected = FileNotFoundException.class)
    public void renamingToolReportsAMissingInput() throws Exception {
        ProtoClassRenamingTool.main(new String[] { new File(tmp.getRoot(), "none.java").getPath(), new File(tmp.getRoot(), "o").getPath() });
    }

    @Test
    public void settersNPERemoverReplacesTheNumberedLines() throws Exception {
        File in = write("In.java", "a\nb\nc\nd\n");
        // Each map line "n,text" replaces 1-based line n of the input, and a line without that
        // form is ignored. Here b and d are replaced while a and c are kept.
        File map = write("map.txt", "2,B2\n4,D4\nskipped line\n");
        File out = new File(tmp.getRoot(), "Out.java");
        ProtoSettersNPERemover.main(new String[] { in.getPath(), map.getPath(), out.getPath() });
        assertEquals("a\nB2\nc\nD4\n", read(out));
    }

    @Test
    public void resourceEnumGeneratorWritesOneConstantPerModule() throws Exception {
        // Fields are grouped into one constant per module, named by the upper-cased module and
        // listing the field names in file order. The entry whose module is empty gets no constant.
        File yml = write("fields.yml", "user: {module: accounts}\nemail: {module: accounts}\nnone: {module: ''}\n");
        File template = write("enum.template", "package @@PACKAGE@@;\npublic enum @@CLASS_NAME@@ {@@FIELDS@@;\n"
                + "  final String[] keys;\n  @@CLASS_NAME@@(String[] keys) { this.keys = keys; }\n}\n");
        // resourceFieldMap is static and filled by start, so it is cleared first to keep fields
        // from earlier runs out. The output path follows the package as folders.
        ResourceEnumGenerator.resourceFieldMap.clear();
        ResourceEnumGenerator.start(template.getPath(), yml.getPath(), tmp.getRoot().getPath(), "ResourceFields", "com.example.gen");
        String java = read(new File(tmp.getRoot(), "com/example/gen/ResourceFields.java"));
        assertTrue(java, java.startsWith("package com.example.gen;\npublic enum ResourceFields {"));
        assertTrue(java, java.contains("ACCOUNTS( new String[] {\"user\",\"email\"} ),"));
        assertFalse(java, java.contains("none"));
    }

    @Test
    public void readOnlyTablesFailsWhenThePatternWasNotReplaced() throws Exception {
        File source = write("source.yml", "readonly_resource_pattern: \"@RO_PATTERN@\"\n");
        File built = write("built.yml", "readonly_resource_pattern: \"(?i)(user|email)\"\n");
        // With a resolved pattern in the built file the call returns normally. Passing the source
        // as its own build makes the two patterns equal, which throws "Pattern not resolved".
        ReadOnlyTables.main(new String[] { source.getPath(), built.getPath() });
        try {
            ReadOnlyTables.main(new String[] { source.getPath(), source.getPath() });
            fail("same pattern in source and build must fail");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Pattern not resolved"));
        }
    }
}
