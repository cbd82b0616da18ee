package net.dalriren.common.data;

/**
 * 常量类
 */
public class Constants
{
	/**
	 * 登录用户key
	 */
	public static final String SYSTEM_LOGIN_USER_KEY = "system_login_user_key";
	
	//数据库类型
	/**
	 * Oracle 数据库
	 */
	public final static String DATABASE_PRODUCT_ORACLE = "Oracle";
	/**
	 * MySQL 数据库
	 */
	public final static String DATABASE_PRODUCT_MYSQL = "MySQL";
	
	//表主键类型
	/**
	 * 主键类型为Long
	 */
	public final static int DATABASE_PRIMARY_KEY_TYPE_LONG = 1;
	/**
	 * 主键类型为UUID
	 */
	public final static int DATABASE_PRIMARY_KEY_TYPE_UUID = 2;
	/**
	 * 主键类型为String
	 */
	public final static int DATABASE_PRIMARY_KEY_TYPE_STRING = 3;
	
	/**
	 * Servlet请求返回类型：重定向
	 */
	public static final int RESULT_TYPE_REDIRECT = 1;
	
	/**
	 * Servlet请求返回类型：转发
	 */
	public static final int RESULT_TYPE_DISPATCHER = 2;
	
	/**
	 * 转义级别为 HTML 3
	 */
	public static final int STRING_ESCAPE_LEVEL_HTML3 = 3;
	
	/**
	 * 转义级别为 HTML 4
	 */
	public static final int STRING_ESCAPE_LEVEL_HTML4 = 4;
	
	/**********************************以下为路径模块中使用的常量数据**********************************/
	
	/**
	 * 所有权限存入session的key
	 */
	public static final String SYSTEM_USER_ALL_PATH_KEY = "system_user_all_path_key";
	
	/**
	 * 当前模块的所有功能权限的key
	 */
	public final static String CURRENT_PATH_FUNCTION_KEY = "current_path_function_key";
}
