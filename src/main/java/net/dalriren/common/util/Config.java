/*
 * Loads config.properties from the classpath once, during class initialisation, into a static
 * Properties object and offers read-only lookups by key and across all keys.
 */
package net.dalriren.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public final class Config {
	
	private static Properties prop = null;
	
	static{
		// The instance is built only to run the private constructor, which fills the static prop;
		// an IOException while loading becomes ExceptionInInitializerError, so the class then
		// fails to initialise.
		new Config();
	}
	
	private Config() {
		try {
			prop = new Properties();
			//classpath:
			InputStream inStream = Config.class.getClassLoader().getResourceAsStream("config.properties");
			prop.load(inStream);
			inStream.close();
		
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	/**
	 * @param key
	 * @return 根据key获得属性值
	 */
	public static String getProperty(String key) {
		// Returns null for a key that is not in the file.
		return prop.getProperty(key);
	}
	
	/**
	 * @return 返回全部属性键
	 */
	public static Enumeration<Object> getKeys(){
		return  prop.keys();
	}

	public static void main(String[] args) {
		System.out.println(Config.getProperty("system.run.mode") == null);
	}

}
