/*
 * Static helpers that read request parameters from the current Struts2 ActionContext, returning
 * either the first value or the whole String array, or null when the key is absent.
 */
package net.dalriren.common.gate;

import com.opensymphony.xwork2.ActionContext;

public class ParamGate {
	
	public static String getParameter(String key) {
		Object obj = ActionContext.getContext().getParameters().get(key);
		if (obj != null) {
			return ((String[]) obj)[0];
		}
		return null;
	}
	
	public static String[] getParameterValues(String key) {
		Object obj = ActionContext.getContext().getParameters().get(key);
		if (obj != null) {
			return ((String[]) obj);
		}
		return null;
	}

}
