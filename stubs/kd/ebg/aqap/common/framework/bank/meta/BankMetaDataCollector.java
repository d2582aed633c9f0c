/*
 * Stand-in for the bank-gateway host that loads this plug-in: marks the class that describes a bank version.
 */
package kd.ebg.aqap.common.framework.bank.meta;

public interface BankMetaDataCollector {
}
