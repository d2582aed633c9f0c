/*
 * Stand-in for the bank-gateway host that loads this plug-in: one property of a bank version.
 */
package kd.ebg.aqap.common.framework.properties;

public class PropertyConfigItem {
}
