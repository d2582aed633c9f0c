/*
 * Stand-in for the bank-gateway host that loads this plug-in: one login parameter of a bank version.
 */
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final MultiLangEnumBridge description;
    private final String defaultValue;
    private final boolean encrypt;
    private final boolean required;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge description, String defaultValue,
            boolean encrypt, boolean required) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.encrypt = encrypt;
        this.required = required;
    }

    public String getKey() {
        return key;
    }
}
