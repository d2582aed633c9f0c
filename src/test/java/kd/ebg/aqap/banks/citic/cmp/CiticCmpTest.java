/*
 * Checks the plug-in end to end through CiticCmpExample, with the HTTP exchange replaced by the
 * lambda that example() builds. That lambda parses each packed request back into an XML element,
 * appends it to sent and answers with the next canned reply in order. Each test can therefore
 * check both the fields of what was sent and what parse made of the replies it wrote. Successful
 * replies carry status AAAAAAA and failures EEEEEEE. JUnit gives each test method its own
 * instance, so sent starts empty, and tests that build several examples clear it in between.
 */
package kd.ebg.aqap.banks.citic.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.citic.cmp.example.CiticCmpExample;
import kd.ebg.aqap.banks.citic.cmp.service.payment.single.CompanyPayImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through the example's host code, with a bank that answers the replies each test
 * writes and records what pack sent.
 */
class CiticCmpTest {
    /**
     * Two account numbers; the batch balance test asks for A before B while its reply lists B
     * first.
     */
    private static final String A = "8110701013300000001";
    private static final String B = "8110701013300000002";
    /**
     * A fixed day that is not today, so detail requests starting on it go to the history service;
     * TODAY is taken once, when the class loads.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Every packed request of the current test, in the order sent, each parsed back to its root
     * element.
     */
    private final List<Element> sent = new ArrayList<>();

    private CiticCmpExample example(String... replies) {
        // Replies are used one per request; more requests than replies end in
        // NoSuchElementException, and a spare reply lets a test show that the loop stopped on its
        // own.
        Iterator<String> next = Arrays.asList(replies).iterator();
        return new CiticCmpExample("cmpuser", metaData -> request -> {
            // The packed string is parsed with the metadata charset, GBK, so request fields can be
            // read by name.
            sent.add(JDomUtils.string2Root(request, metaData.getCharSet()));
            return next.next();
        });
    }

    private static String reply(String status, String fields) {
        // The status element comes first, then the given fields, inside a stream root declared as
        // GBK.
        return "<?xml version=\"1.0\" encoding=\"GBK\"?><stream><status>" + status + "</status>" + fields + "</stream>";
    }

    private static String success(String... fields) {
        return reply("AAAAAAA", String.join("", fields));
    }

    private static String field(String name, String text) {
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static String list(String... rows) {
        // Every canned list is named rows, whatever name the job would use.
        return "<list name=\"rows\">" + String.join("", rows) + "</list>";
    }

    private static String row(String... fields) {
        return "<row>" + String.join("", fields) + "</row>";
    }

    private List<String> sentTexts(String name) {
        // One entry per sent request; a request without that child gives null in its place, as
        // JDOM's getChildText does.
        return sent.stream().map(request -> request.getChildText(name)).collect(Collectors.toList());
    }

    private static List<String> accountNos(Element request) {
        // Reads the rows of the request's first list; a request without a list would fail here
        // with a NullPointerException.
        return request.getChild("list").getChildren("row").stream().map(row -> row.getChildText("accountNo"))
                .collect(Collectors.toList());
    }

    private static BankBalanceRequest balanceRequest(LocalDate start, LocalDate end, String... accNos) {
        return new BankBalanceRequest(Arrays.stream(accNos).map(BankAcnt::new).collect(Collectors.toList()), start, end);
    }

    /**
     * A payee marked individual, which the tests see packed as pyAccTp 01, and an amount of 12.50
     * that is packed with both decimals. Only subBizType varies: pay is accepted and salary is
     * refused.
     */
    private static PaymentInfo payment(String subBizType) {
        PaymentInfo payment = new PaymentInfo();
        payment.setSubBizType(subBizType);
        payment.setBankBatchSeqId("SEQ1");
        payment.setAccNo(A);
        payment.setIncomeAccNo("6217000011112222");
        payment.setIncomeAccName("张伟");
        payment.setIncomeBankName("建设银行");
        payment.setIncomeCnaps("105331000456");
        payment.setAmount(new BigDecimal("12.50"));
        payment.setIndividual(true);
        payment.setExplanation("报销");
        return payment;
    }

    @Test
    void metaDataRegistersTheVersion() {
        // Initialises the metadata as the example's constructor does, then checks the charset, the
        // three-second timeout, the userId login key and the eight registered service classes.
        CiticCmpMetaDataImpl metaData = new CiticCmpMetaDataImpl();
        metaData.baseConfigInit();
        metaData.metaDataInit();
        assertEquals("GBK", metaData.getCharSet());
        assertEquals(3, metaData.getTimeOut());
        assertEquals("CITIC_CMP", metaData.getBankVersionID());
        assertEquals("CITIC_CMP", metaData.getPropertyConfig().getBankVersionID());
        assertEquals("userId", metaData.getBankLoginBanksConfig().get(0).getKey());
        assertEquals(8, metaData.getBizImplClasses().size());
        // Copying keySet into a list checks the key order too, so the unique rule must keep accNo,
        // tranDate, tranAmount and sumTranNo in that order.
        assertEquals(List.of("accNo", "tranDate", "tranAmount", "sumTranNo"),
                new ArrayList<>(metaData.getDetailUniqueRule().keySet()));
    }

    @Test
    void todayBalanceOfSeveralAccounts() {
        // Two rows in one reply: B first with every field, A with an empty usableBalance and no
        // frozen amount or currency.
        List<BalanceInfo> balances = example(success(list(
                row(field("accountNo", B), field("balance", "7.00"), field("usableBalance", "6.00"),
                        field("fraAmt", "1.00"), field("currencyID", "CNY"), field("lastUdtTms", "20261215 173000")),
                row(field("accountNo", A), field("balance", "100.50"), field("usableBalance", ""),
                        field("lastUdtTms", "20261214 090000")))))
                .balances(IBatchBalance.class, balanceRequest(TODAY, TODAY, A, B));
        // A batch balance for today is a single request carrying both accounts in request order,
        // under action SKBALQRY and the context's user.
        assertEquals(List.of("SKBALQRY"), sentTexts("action"));
        assertEquals(List.of("cmpuser"), sentTexts("userName"));
        assertEquals(List.of(A, B), accountNos(sent.get(0)));
        // Results keep the reply's row order, so B comes first although A was asked for first;
        // lastUdtTms in yyyyMMdd HHmmss form gives the balance time, 173000 becoming 17:30.
        assertEquals(B, balances.get(0).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("7.00"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("6.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1.00"), balances.get(0).getFreezeBalance());
        assertEquals(LocalDateTime.of(2026, 12, 15, 17, 30), balances.get(0).getBalanceDateTime());
        assertEquals(A, balances.get(1).getBankAcnt().getAccNo());
        // An empty usableBalance gives a null available balance rather than zero.
        assertEquals(null, balances.get(1).getAvailableBalance());
    }

    @Test
    void todayBalanceOfOneAccount() {
        List<BalanceInfo> balances = example(success(list(
                row(field("accountNo", A), field("balance", "100.50"), field("usableBalance", "90.50")))))
                .balances(IBalance.class, balanceRequest(TODAY, TODAY, A));
        assertEquals(List.of("SKBALQRY"), sentTexts("action"));
        assertEquals(List.of(A), accountNos(sent.get(0)));
        assertEquals(A, balances.get(0).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("90.50"), balances.get(0).getAvailableBalance());
        // The reply has no lastUdtTms, yet the balance time is still filled.
        assertNotNull(balances.get(0).getBalanceDateTime());
    }

    @Test
    void dailyBalancesOfSeveralAccountsArePaged() {
        // Each page holds one row and totalRecords says 250; with pages of 100 the loop asks for
        // records 1, 101 and 201, so three requests give three rows and the fourth reply is never
        // read.
        String page = success(field("totalRecords", "250"), list(row(field("accountNo", B), field("date", "20261201"),
                field("balance", "5.00"), field("AvailableBalance", "4.00"), field("FrozenBalance", "1.00"))));
        List<BalanceInfo> balances = example(page, page, page, page)
                .balances(IHisBatchBalance.class, balanceRequest(DAY, DAY.plusDays(2), A, B));
        assertEquals(List.of("1", "101", "201"), sentTexts("startRecord"));
        assertEquals(List.of("SKBALHCX", "SKBALHCX", "SKBALHCX"), sentTexts("action"));
        // The history request sends start and end as yyyyMMdd, here two days apart, and pageNumber
        // carries the page size of 100.
        assertEquals("20261201", sent.get(0).getChildText("startDate"));
        assertEquals("20261203", sent.get(0).getChildText("endDate"));
        assertEquals("100", sent.get(0).getChildText("pageNumber"));
        assertEquals(List.of(A, B), accountNos(sent.get(0)));
        assertEquals(3, balances.size());
        assertEquals(B, balances.get(0).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("4.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("1.00"), balances.get(0).getFreezeBalance());
        // Without lastUdtTms the row's date gives the balance time at midnight; in the next test
        // lastUdtTms 235959 wins over the date.
        assertEquals(DAY.atStartOfDay(), balances.get(0).getBalanceDateTime());
    }

    @Test
    void dailyBalancesOfOneAccount() {
        List<BalanceInfo> balances = example(success(field("totalRecords", "1"), list(row(field("accountNo", A),
                field("date", "20261201"), field("balance", "5.00"), field("lastUdtTms", "20261201 235959")))))
                .balances(IHisBalance.class, balanceRequest(DAY, DAY, A));
        assertEquals(List.of("SKBALHCX"), sentTexts("action"));
        assertEquals(List.of("1"), sentTexts("startRecord"));
        assertEquals(List.of(A), accountNos(sent.get(0)));
        assertEquals(new BigDecimal("5.00"), balances.get(0).getCurrentBalance());
        assertEquals(DAY.atTime(23, 59, 59), balances.get(0).getBalanceDateTime());
    }

    @Test
    void detailsOfOneAccountOverDates() {
        // tranType 02 is a debit and 01 a credit, the other amount being zero; tranDate with
        // tranTime 093012 gives a time of 09:30:12.
        List<DetailInfo> details = example(success(field("totalRecords", "2"), list(
                row(field("accountNo", A), field("tranDate", "20261201"), field("tranTime", "093012"),
                        field("tranAmount", "70.00"), field("tranType", "02"), field("sumTranNo", "T1")),
                row(field("accountNo", A), field("tranDate", "20261201"), field("tranAmount", "3.00"),
                        field("tranType", "01"), field("sumTranNo", "T2")))))
                .details(new BankDetailRequest(new BankAcnt(A), DAY, DAY));
        assertEquals(List.of("SKTRNNCT"), sentTexts("action"));
        assertEquals(List.of("20261201"), sentTexts("startDate"));
        assertEquals(List.of(A), accountNos(sent.get(0)));
        assertEquals(2, details.size());
        assertEquals(new BigDecimal("70.00"), details.get(0).getDebitAmount());
        assertEquals(BigDecimal.ZERO, details.get(0).getCreditAmount());
        assertEquals(DAY.atTime(9, 30, 12), details.get(0).getTransTime());
        // sumTranNo becomes the receipt number and is also kept in the detail's JSON map.
        assertEquals("T1", details.get(0).getReceiptNo());
        assertTrue(details.get(0).getJsonMap().contains("\"sumTranNo\":\"T1\""));
        assertEquals(BigDecimal.ZERO, details.get(1).getDebitAmount());
        assertEquals(new BigDecimal("3.00"), details.get(1).getCreditAmount());
    }

    @Test
    void pagingStopsAtTheLastPageAnEmptyTotalOrAMissingList() {
        String page = success(field("totalRecords", "250"), list(row(field("accountNo", A), field("tranAmount", "1"))));
        BankDetailRequest request = new BankDetailRequest(new BankAcnt(A), DAY, DAY);
        // 250 records at 100 a page: three requests with startRecord 1, 101 and 201.
        assertEquals(3, example(page, page, page, page).details(request).size());
        assertEquals(List.of("1", "101", "201"), sentTexts("startRecord"));

        sent.clear();
        // An empty totalRecords ends paging after the first request, and the spare page reply is
        // never read.
        assertTrue(example(success(field("totalRecords", "")), page).details(request).isEmpty());
        assertEquals(1, sent.size());

        sent.clear();
        // A total of 250 with no list in the reply also stops after one request, giving no
        // details.
        assertTrue(example(success(field("totalRecords", "250")), page).details(request).isEmpty());
        assertEquals(1, sent.size());

        sent.clear();
        // The history balance loop stops the same way when the reply has neither a total nor a
        // list.
        assertTrue(example(success(), page).balances(IHisBatchBalance.class, balanceRequest(DAY, DAY, A)).isEmpty());
        assertEquals(1, sent.size());
    }

    @Test
    void todaysDetailsSendEmptyDates() {
        // A detail query for today goes to the current-day service, which sends empty startDate
        // and endDate.
        example(success(field("totalRecords", "0"))).details(new BankDetailRequest(new BankAcnt(A), TODAY, TODAY));
        assertEquals(List.of(""), sentTexts("startDate"));
        assertEquals(List.of(""), sentTexts("endDate"));
    }

    @Test
    void aFailureStatusThrowsWithStatusTextAndFailReason() {
        String failure = reply("EEEEEEE", field("statusText", "交易失败") + field("failReason", "账号不存在"));
        // Each balance service and the detail service throw on a failure status, with a message
        // ending in statusText and failReason joined by a semicolon.
        for (Class<?> type : List.of(IBatchBalance.class, IBalance.class, IHisBatchBalance.class, IHisBalance.class)) {
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> example(failure).balances(type, balanceRequest(DAY, DAY, A)));
            assertTrue(e.getMessage().endsWith("交易失败;账号不存在"), e.getMessage());
        }
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> example(failure).details(new BankDetailRequest(new BankAcnt(A), DAY, DAY)));
        assertTrue(e.getMessage().endsWith("交易失败;账号不存在"), e.getMessage());
    }

    @Test
    void payOnePayment() {
        // One accepted payment: the reply echoes externalNum SEQ1, which becomes the kdFlagID, and
        // the state is SUBMITED rather than SUCCESS until a query says otherwise.
        PaymentInfo paid = example(success(field("externalNum", "SEQ1"))).pay(payment("pay"));
        Element request = sent.get(0);
        // The packed transfer maps the payer to pypartyAccnum, the payee account to rcvpyAccnum,
        // the CNAPS code to rcvpartyBnkgId and the batch sequence id to externalNum.
        assertEquals("SKDLTTRN", request.getChildText("action"));
        assertEquals("SEQ1", request.getChildText("externalNum"));
        assertEquals(A, request.getChildText("pypartyAccnum"));
        assertEquals("6217000011112222", request.getChildText("rcvpyAccnum"));
        assertEquals("105331000456", request.getChildText("rcvpartyBnkgId"));
        assertEquals("01", request.getChildText("pyAccTp"));
        assertEquals("12.50", request.getChildText("amt"));
        // The pretreatment chose CompanyPayImpl for subBizType pay and stored its name on the
        // payment.
        assertEquals(CompanyPayImpl.class.getName(), paid.getImplClassName());
        assertEquals(PaymentState.SUBMITED, paid.getPaymentState());
        assertEquals("SEQ1", paid.getKdFlagID());
    }

    @Test
    void aPaymentReplyKeepsDealModeAndAFailureIsUnknown() {
        PaymentInfo paid = example(success(field("externalNum", "SEQ1"), field("dealMode", "2"))).pay(payment("pay"));
        // A dealMode in the reply is kept among the payment's sys values.
        assertEquals("2", paid.getSys("dealMode"));

        // A failure reply to a payment does not throw: the state is UNKNOWN and the message
        // carries the failReason.
        paid = example(reply("EEEEEEE", field("failReason", "外联号重复"))).pay(payment("pay"));
        assertEquals(PaymentState.UNKNOWN, paid.getPaymentState());
        assertTrue(paid.getMessage().contains("外联号重复"), paid.getMessage());
    }

    @Test
    void anUnsupportedSubBusinessTypeIsRefused() {
        // salary is refused before packing, so no request is recorded and no reply is needed.
        RuntimeException e = assertThrows(RuntimeException.class, () -> example().pay(payment("salary")));
        assertTrue(e.getMessage().contains("salary"), e.getMessage());
        assertTrue(sent.isEmpty());
    }

    @Test
    void queryThePaymentState() {
        // The query packs SKDLBATD with the payment's sequence id as externalNum; pyStat 04 means
        // SUCCESS.
        PaymentInfo payment = example(success(field("pyStat", "04"))).query(payment("pay"));
        assertEquals(List.of("SKDLBATD"), sentTexts("action"));
        assertEquals(List.of("SEQ1"), sentTexts("externalNum"));
        assertEquals(PaymentState.SUCCESS, payment.getPaymentState());
    }

    @Test
    void pyStatGivesTheState() {
        // pyStat 01 to 03 leave the payment SUBMITED, with bnkRetCode in the message.
        for (String pyStat : List.of("01", "02", "03")) {
            PaymentInfo payment = example(success(field("pyStat", pyStat), field("bnkRetCode", "R1"))).query(payment("pay"));
            assertEquals(PaymentState.SUBMITED, payment.getPaymentState());
            assertTrue(payment.getMessage().contains("R1"), payment.getMessage());
        }
        // pyStat 05 and 06 mean FAIL, with the message made of failReason, a dot and bnkRetCode: X
        // and Y give X.Y.
        for (String pyStat : List.of("05", "06")) {
            PaymentInfo payment = example(success(field("pyStat", pyStat), field("failReason", "X"),
                    field("bnkRetCode", "Y"))).query(payment("pay"));
            assertEquals(PaymentState.FAIL, payment.getPaymentState());
            assertEquals("X.Y", payment.getMessage());
        }
        // Another pyStat such as 07 gives UNKNOWN, and so does a failure status even when it
        // carries pyStat 04.
        assertEquals(PaymentState.UNKNOWN, example(success(field("pyStat", "07"))).query(payment("pay")).getPaymentState());
        assertEquals(PaymentState.UNKNOWN,
                example(reply("EEEEEEE", field("pyStat", "04"))).query(payment("pay")).getPaymentState());
    }
}
