/*
 * Checked exception whose message constructors append the marker "|T|" to the message and, when a
 * cause is given, append the cause's own message after that marker.
 */
package net.dalriren.common.exception;

public class DalrirenException extends Exception {

	private static final long serialVersionUID = -6675672514565809443L;

	public DalrirenException(){
		
	}
	
	public DalrirenException(String message){
		super(message + "|T|");
	}
	
	public DalrirenException(Throwable cause){
		super(cause);
	}
	
	public DalrirenException(String message, Throwable cause){
		super(message+ "|T|" +cause.getMessage(),cause);
	}
	
}
