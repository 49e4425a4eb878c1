package com.ericsson.automation.vmware;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {
	/**
	 * Reads a properties file. When the file can't be read it says so and gives null.
	 */
	public static Properties readProperties(String fileName) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
			return properties;
		} catch (IOException e) {
			System.out.println("Could not read " + fileName + ": " + e.getMessage());
			return null;
		}
	}
}
