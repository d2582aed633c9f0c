/*
 * Stand-in for the bank-gateway host that loads this plug-in: what every service of a bank version tells.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
