/*
 * Command-line tool that copies a text file line by line, replacing whole lines listed in a
 * mapping file. The arguments are the input file, the mapping file and the output file.
 * getLineNumbers reads the mapping first as "number,text" pairs kept in file order, and main then
 * walks the input once, advancing through those numbers as it counts lines.
 */
package com.zoho.resource.metadata.internal;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtoSettersNPERemover
{
	private static final Logger LOGGER =  Logger.getLogger(ProtoSettersNPERemover.class.getName() );
	
	public static void main(String args[]) throws Exception
	{
		// With fewer than three arguments the tool only logs the usage line and returns without
		// opening any file.
		if(args==null || args.length<3)
		{
			LOGGER.info("Usage: ProtoSettersNPERemover <Proto file location> <Line number mapping file location> <Output File location>");
			return;
		}
		
		String javaFileLocation = args[0];
		String lineNum = args[1];
		Map lineNumbers = getLineNumbers(lineNum);
		Iterator lineNumbersIt = lineNumbers.keySet().iterator();
		
		String opFileLocation = args[2];
		
		File ifile = new File(javaFileLocation);
		File ofile = new File(opFileLocation);
		
		FileInputStream is = null;
		FileOutputStream fos = null;
		
		DataInputStream dis = null;
		try
		{
			is = new FileInputStream(ifile);
			fos = new FileOutputStream(ofile);
			
			dis = new DataInputStream(is);
			
			String readLine = dis.readLine();
			int i=0;
			// Mapped numbers are consumed in mapping-file order, not sorted, so a number listed
			// after a larger one, or beyond the last input line, is never applied; -1 means none
			// remain.
			int nextLine = lineNumbersIt.hasNext() ? (Integer)lineNumbersIt.next() : -1;
			
			// Copy the file, replacing each mapped line number with its mapped text
			while(readLine!=null)
			{
				i++;
				if(i==nextLine)
				{
					readLine = (String)lineNumbers.get(nextLine);
					if(lineNumbersIt.hasNext())
					{
						nextLine = (Integer)lineNumbersIt.next();
					}
					else
					{
						nextLine = -1;
					}
				}
				// readLine maps each byte to one char, so output is written with ISO-8859-1 to keep
				// the original bytes, and every line ends in "\n"
				// whatever the input's line endings were.
				fos.write(readLine.getBytes("ISO-8859-1"));
				fos.write("\n".getBytes());
				
				readLine = dis.readLine();
			}
		}
		finally
		{
			try
			{
				if(dis!=null)
				{
					dis.close();
				}
			}
			catch (Exception e)
			{
				LOGGER.log(Level.WARNING, "@@ProtoSettersNPERemover : Exception occured while closing file", e);
				
			}
			
			try
			{
				if(is!=null)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				LOGGER.log(Level.WARNING, "@@ProtoSettersNPERemover : Exception occured while closing file", e);
			}
			
			try
			{
				if(fos!=null)
				{
					fos.close();
				}
			}
			catch (Exception e)
			{
				LOGGER.log(Level.WARNING, "@@ProtoSettersNPERemover : Exception occured while closing file", e);
			}
		}
	}
	
	/**
	 * Keeps only lines that split on commas into exactly two parts, so the mapped text cannot
	 * contain a comma, and "5," splits to one part and is skipped. A non-numeric first part throws
	 * NumberFormatException. A repeated number keeps its first position but takes the last text.
	 */
	public static Map getLineNumbers(String lineNum) throws Exception
	{
		File f = new File(lineNum);
		
		FileInputStream is = null;
		DataInputStream dis = null;
			
		try
		{
			is = new FileInputStream(f);
			
			dis = new DataInputStream(is);
			
			String readLine = dis.readLine();
			
			Map lineMap = new LinkedHashMap();
			while(readLine!=null)
			{
				String[] parts = readLine.split(",");
				
				if(parts.length==2)
				{
					lineMap.put(Integer.parseInt(parts[0]), parts[1]);
				}
				
				readLine = dis.readLine();
			}
			return lineMap;
		}
		finally
		{
			if(dis!=null)
			{
				dis.close();
			}
			if(is!=null)
			{
				is.close();
			}
		}
	}
}
