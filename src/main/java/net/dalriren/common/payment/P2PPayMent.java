/*
 * Contract for a payment back end's account and fund operations. Every operation takes a
 * string-keyed parameter map and reports failure as DalrirenException, and query is the only one
 * that returns a result, as a String.
 */
package net.dalriren.common.payment;

import java.util.Map;

import net.dalriren.common.exception.DalrirenException;

public interface P2PPayMent {

	public  void openAccount(Map<String, String> params) throws DalrirenException;

	public  void bindCard(Map<String, String> params) throws DalrirenException;

	public  void recharge(Map<String, String> params) throws DalrirenException;

	public  void withdraw(Map<String, String> params) throws DalrirenException;

	public  void freeze(Map<String, String> params) throws DalrirenException;

	public  void unfreeze(Map<String, String> params) throws DalrirenException;

	public  void transfer(Map<String, String> params) throws DalrirenException;

	public  String query(Map<String, String> params) throws DalrirenException;

}
