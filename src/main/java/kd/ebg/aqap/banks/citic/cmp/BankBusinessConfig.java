/*
 * Supplies the property configuration for the CITIC_CMP bank version: it reports the version id
 * from Constants and exposes only the inherited additional property items.
 */
package kd.ebg.aqap.banks.citic.cmp;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig  extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        return Constants.bankVersionId;
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems(){
        // A new list is built on every call, so callers may change it without touching the
        // inherited item collection.
        return new ArrayList<>(getBankAddtionalPropertyConfigItems());
    }

}
