/*
 * Describes the CITIC_CMP bank version to the framework: its connection settings, localized names,
 * the single login parameter, the service classes that implement its business, its property
 * configuration and the rule for telling transaction details apart. The framework calls
 * baseConfigInit and metaDataInit to fill in the inherited fields, and the getters return new
 * objects on each call. The "userId" login parameter declared here is the value the balance
 * services read back from the request context and send as userName.
 */
package kd.ebg.aqap.banks.citic.cmp;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.service.balance.CiticHisBalanceImpl;
import kd.ebg.aqap.banks.citic.cmp.service.balance.CiticTodayBalanceImpl;
import kd.ebg.aqap.banks.citic.cmp.service.balance.HisBalanceImpl;
import kd.ebg.aqap.banks.citic.cmp.service.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.citic.cmp.service.detail.CiticTransDetailsImpl;
import kd.ebg.aqap.banks.citic.cmp.service.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.citic.cmp.service.payment.single.CompanyPayImpl;
import kd.ebg.aqap.banks.citic.cmp.service.payment.single.CompanyQueryPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class CiticCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        // The value 3 is handed to the inherited setter as is; its unit is decided by
        // FBEMetaDataTemplate.
        setTimeOut(3);

        // GBK is the character set configured for this bank version; the balance services build
        // and read their XML with RequestContextUtils.getCharset().
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("中信银行", "CiticCmpMetaDataImpl_0", "ebg-aqap-banks-citic-cmp", new Object[0]));
        // Uses the same Constants.bankVersionId as BankBusinessConfig, so the metadata and the
        // property configuration refer to one version.
        setBankVersionID(Constants.bankVersionId);
        setBankShortName("CITIC");
        setBankVersionName(ResManager.loadKDString("中信银行天元司库系统", "CiticCmpMetaDataImpl_1", "ebg-aqap-banks-citic-cmp", new Object[0]));
        setDescription(ResManager.loadKDString("中信银行天元司库系统", "CiticCmpMetaDataImpl_1", "ebg-aqap-banks-citic-cmp", new Object[0]));
        // Two localized key names, the full system name and the short one, are registered under
        // resource keys _1 and _2.
        setKeyNames(Lists.newArrayList(
                ResManager.loadKDString("中信银行天元司库系统", "CiticCmpMetaDataImpl_1", "ebg-aqap-banks-citic-cmp", new Object[0])
                , ResManager.loadKDString("中信司库", "CiticCmpMetaDataImpl_2", "ebg-aqap-banks-citic-cmp", new Object[0])));
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Declares one login field keyed "userId" with a localized label and hint and an empty
        // default; the pack methods read it with
        // RequestContextUtils.getBankParameterValue("userId").
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("userId",
                new MultiLangEnumBridge("银企直联用户名", "CiticCmpMetaDataImpl_3", "ebg-aqap-banks-citic-cmp"),
                new MultiLangEnumBridge("银企直联登录用户名，由银行分配", "CiticCmpMetaDataImpl_4", "ebg-aqap-banks-citic-cmp"), "", false, false));
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Every service class the version offers must be listed here, including the CITIC balance
        // pair, the plain balance pair, detail query, single payment, payment status query and
        // pretreatment.
        return Lists.newArrayList(
                CiticTodayBalanceImpl.class,
                CiticHisBalanceImpl.class,
                CiticTransDetailsImpl.class,
                CompanyPayImpl.class,
                CompanyQueryPayImpl.class,
                TodayBalanceImpl.class,
                HisBalanceImpl.class,
                PretreatmentImpl.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig(){
        // A new BankBusinessConfig is returned on each call; no instance is cached.
        return new BankBusinessConfig();
    }

    @Override
    public Map<String, String> getDetailUniqueRule(){
        // LinkedHashMap keeps insertion order, so the rule always lists accNo, tranDate,
        // tranAmount and sumTranNo in that order, each typed as STRING.
        Map<String, String> result = new LinkedHashMap<>();
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("tranDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("tranAmount", DetailUniqueTypeEnum.STRING.getType());
        result.put("sumTranNo", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
}
