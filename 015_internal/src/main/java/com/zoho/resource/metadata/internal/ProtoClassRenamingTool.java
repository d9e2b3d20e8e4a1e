/*
 * Copies a text file line by line to an output file, replacing every occurrence of the
 * com.google.protobuf package prefix with another prefix; main takes the input and output paths
 * from its arguments and closes all three streams in the finally block.
 */
package com.zoho.resource.metadata.internal;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtoClassRenamingTool {

	private static final Logger LOGGER = Logger.getLogger(ProtoClassRenamingTool.class.getName());
	 public static void main(String[] args) throws Exception {
		 // With fewer than two arguments only a usage message is logged and no file is opened.
		 if(args == null || args.length < 2) {
			 LOGGER.info("Usage: ProtoClassRenamingTool <Proto file location> <Output File location>");
			 return;
		 }
		 String javaFileLocation = args[0];
		 String opFileLocation = args[1];
		 File ifile = new File(javaFileLocation);
		 File ofile = new File(opFileLocation);
		 FileInputStream fis = null;
		 FileOutputStream fos = null;
		 DataInputStream dis = null;
		 try {
			 fis = new FileInputStream(ifile);
			 fos = new FileOutputStream(ofile);
			 dis = new DataInputStream(fis);
			 // Reading and the later getBytes both use the platform default charset.
			 BufferedReader reader = new BufferedReader(new InputStreamReader(dis));
			 String readLine = reader.readLine();
			 int i = 0;
			 while (readLine != null) {
				 	readLine = readLine.replace("com.google.protobuf", "com.zoho.protobuf");
					// readLine drops line terminators, so each line is rewritten with a bare
					// newline; CRLF input becomes LF.
					fos.write((readLine).getBytes()); fos.write("\n".getBytes());
					readLine  = reader.readLine();
			 }
		 } finally {
			// Each stream closes in its own try, so one failed close still lets the others run.
			try {
				if(dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "@@ProtoClassRenamingTool Exception occured while closing the file",e);
			}
			try {
				if(fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"@@ProtoClassRenamingTool Exception occured while closing the file", e);
			}
			try {
				if(fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				LOGGER.log(Level.WARNING,"@@ProtoClassRenamingTool Exception occured while closing the file", e);
			}
		}
		 
	 }
}
