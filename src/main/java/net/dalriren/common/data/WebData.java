package net.dalriren.common.data;

/**
 * Web 数据基类，不同的 Web 应用可以继承此类，包装请求和响应数据。
 */
public class WebData
{
}
