/*
 * Generates a Java enum source file from a YAML list of resources. loadFieldData groups each
 * top-level resource name under its "module" value in the static resourceFieldMap.
 * generateEnumTemplate fills a template file's placeholders, using nextField to build one constant
 * per module from that map. createEnumFile writes the result as className.java in the package's
 * directory. nextField reads the shared map, so loadFieldData must run first; the map also keeps
 * its entries between calls, so loading the same file twice lists its resources twice.
 */
package com.zoho.resource.metadata.internal;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class ResourceEnumGenerator  {
    
    private final static Logger LOGGER = Logger.getLogger(ResourceEnumGenerator.class.getName());
    
    /**
     * Keyed by module name and iterated in HashMap order; each list holds resource names in the
     * order the YAML map yields them.
     */
    public static Map<String, List<String>> resourceFieldMap = new HashMap<>();

    /**
     * All inputs come from system properties. The process exits with status 0 on success, or with
     * 1 after logging the exception.
     */
    public static void main(String[] args) throws Exception {

        String filePath = System.getProperty("res.field.file.dir");
        String outputFileBasePath = System.getProperty("res.field.out.dir");
        String className = System.getProperty("res.field.class.name");
        String packageName = System.getProperty("res.field.pkg") ;
        String enumTemplateFile = System.getProperty("res.enum.file.dir");

        try {
            start(enumTemplateFile, filePath, outputFileBasePath, className, packageName);
            System.exit(0);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception", e);
            System.exit(1);
        }
    }

    public static void start(String enumTemplateFile, String filePath, String outputFileBasePath, String className,
            String packageName) throws Exception {

        loadFieldData(filePath);
        createEnumFile(enumTemplateFile, outputFileBasePath, className, packageName);
    }

    /**
     * Groups the resource names of the YAML file by their "module" entry.
     */
    public static void loadFieldData(String filePath) throws Exception {

        File file = new File(filePath);
        Map<String, Object> resources;

        try (FileInputStream inputStream = new FileInputStream(file)) {
            Yaml yaml = new Yaml();
            resources = (Map<String, Object>) yaml.load(inputStream);

            List<String> list = null;

            for (String index : resources.keySet()) {

                // Each top-level value must itself be a map, otherwise this cast throws
                // ClassCastException.
                Map<String, Object> data = (Map<String, Object>) resources.get(index);

                String module = (String) data.get("module");

                // Resources with a missing or empty "module" entry go into no enum constant.
                if (module != null && !module.isEmpty()) {

                    list = resourceFieldMap.get(module);

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    list.add(index);

                    resourceFieldMap.put(module, list);
                }
            }
        }
    }

    public static void createEnumFile(String enumTemplateFile, String outputFileBasePath, String className,
            String packageName) throws Exception {

        StringBuilder templateBuilder = generateEnumTemplate(enumTemplateFile, className, packageName);

        String filePath = createAndGetOutDir(outputFileBasePath, packageName);

        writeToFile(filePath, className + ".java", templateBuilder.toString());
    }

    /**
     * Fills the package, class name and field placeholders of the template file.
     */
    public static StringBuilder generateEnumTemplate(String enumTemplateFile, String className, String packageName)
            throws Exception {

        StringBuilder contentBuilder = new StringBuilder();
        StringBuilder templateBuilder = new StringBuilder();

        // The field text is built once before the template is read, so every line holding
        // @@FIELDS@@ gets the same constants. They are preceded by a newline and two tabs and
        // followed by ",\n".
        templateBuilder.append("\n").append("\t\t").append(nextField()).append(",\n");

        try (BufferedReader br = new BufferedReader(new FileReader(enumTemplateFile))) {

            String line;
            while ((line = br.readLine()) != null) {

                line = line.replace("@@PACKAGE@@", packageName);
                line = line.replace("@@CLASS_NAME@@", className);
                line = line.replace("@@FIELDS@@", templateBuilder.toString());

                contentBuilder.append(line).append("\n");
            }
        }

        return contentBuilder;
    }

    /**
     * Builds one enum constant per module, holding the names of its resources.
     */
    public static String nextField() {

        StringBuilder enumField = new StringBuilder();
        int length = resourceFieldMap.size();
        int count = 0;

        for (String key : resourceFieldMap.keySet()) {

            count++;

            // Example: module "accounts" with resources "user" and "group" yields ACCOUNTS( new
            // String[] {"user","group"} ).
            enumField.append(key.toUpperCase()).append("( new String[] {");

            List<String> indexList = resourceFieldMap.get(key);

            for (int i = 0; i < indexList.size(); i++) {

                String index = indexList.get(i);

                enumField.append("\"").append(index).append("\"");

                if (i != indexList.size() - 1) {
                    enumField.append(",");
                }
            }
            enumField.append("}").append(" )");

            // Constants are separated by a comma and a new indented line; none follows the last
            // one, because count then equals the map size.
            if (count != length) {
                enumField.append(",").append("\n").append("\t\t");
            }
        }

        return enumField.toString();
    }

    public static String createAndGetOutDir(String basePath, String pkgName) {

        // The result of mkDirs is ignored. If the base directory is missing, nothing is created
        // and writeToFile throws for the returned path.
        mkDirs(basePath, pkgName.replace(".", "/"));

        return basePath + "/" + pkgName.replace(".", "/");
    }

    public static boolean mkDirs(String basePath, String newDir) {

        File baseFile = new File(basePath);
        boolean isSucess = false;

        if (baseFile.exists() && baseFile.isDirectory()) {

            File newMkDir = new File(baseFile + "/" + newDir);

            // Returns true when the directory already existed or mkdirs created it.
            isSucess = newMkDir.exists() ? true : newMkDir.mkdirs();
        }

        return isSucess;
    }

    public static void writeToFile(String pathToWrite, String fileName, String content) throws Exception {

        File file = new File(pathToWrite);
        boolean isValidPath = file.exists() && file.isDirectory();

        if (!isValidPath) {
            throw new Exception(" NOT A VALID PATH TO WRITE DATE PATH : \"" + pathToWrite + "\"");
        }

        FileOutputStream fos = new FileOutputStream(pathToWrite + "/" + fileName);

        try {
            // getBytes() encodes the text with the platform's default charset.
            fos.write(content.getBytes());
            fos.flush();
        } finally {
            closePath(fos);
        }
    }

    /**
     * Returns false for null and true after a successful close; a failed close is logged and then
     * rethrown.
     */
    public static boolean closePath(Closeable c) throws IOException {

        if (c != null) {
            try {
                c.close();
                return true;
            } catch (IOException e) {
                LOGGER.log(Level.SEVERE, "@@@ Exception at Closing File {0}, {1}", new Object[] { c, e });
                throw e;
            }
        }

        return false;
    }
}
