/*
 * Command-line tool that copies a Java source file line by line, replacing every
 * "com.google.protobuf" with "com.zoho.protobuf". It takes the input and output paths as its first
 * two arguments, ignores any further ones, and logs a usage line when fewer are given.
 */
package com.zoho.resource.metadata.internal;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used for searching and replacing 'com.google.protobuf' to
 * 'com.zoho.protobuf' in the proto classes.
 */
public class ProtoClassRenamingTool {

	private static final Logger LOGGER = Logger.getLogger(ProtoClassRenamingTool.class.getName());
	public static void main(String[] args) throws Exception {

		if (args != null && args.length >= 2) {
			String javaFileLocation = args[0];
			String opFileLocation = args[1];

			File ifile = new File(javaFileLocation);
			File ofile = new File(opFileLocation);

			FileInputStream fis = null;
			FileOutputStream fos = null;
			DataInputStream dis = null;

			try {
				fis = new FileInputStream(ifile);
				// The output file is created or truncated before any reading, so its old content
				// is lost even if the copy fails partway.
				fos = new FileOutputStream(ofile);

				dis = new DataInputStream(fis);

				// DataInputStream.readLine maps each byte to one char, so the line is written back
				// with ISO-8859-1 to keep the original bytes.
				String readLine = dis.readLine();
				// Every line, including the last, is written with "\n", so CRLF or CR input
				// becomes LF and any non-empty output ends with a newline.
				String lineSeparator = "\n";

				while (readLine != null) {
					readLine = readLine.replace("com.google.protobuf", "com.zoho.protobuf");
					fos.write(readLine.getBytes("ISO-8859-1"));
					fos.write(lineSeparator.getBytes());

					readLine = dis.readLine();
				}

			} finally {
				// Each close has its own try, so a failure in one still lets the others run;
				// closing dis also closes fis, and closing fis a second time does no harm.
				try {
					if (dis != null) {
						dis.close();
					}
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "@@ProtoClassRenamingTool Exception occured while closing the file", e);
				}
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "@@ProtoClassRenamingTool Exception occured while closing the file", e);
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "@@ProtoClassRenamingTool Exception occured while closing the file", e);
				}
			}
			return;
		}
		LOGGER.info("Usage: ProtoClassRenamingTool <Proto file location> <Output File location>");
	}

}
