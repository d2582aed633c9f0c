/*
 * Stand-in for the bank-gateway host that loads this plug-in: builds login parameter declarations.
 */
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name,
            MultiLangEnumBridge description, String defaultValue, boolean encrypt, boolean required) {
        return new BankLoginConfig(key, name, description, defaultValue, encrypt, required);
    }
}
