/*
 * Stand-in for the bank's front-end server that the CITIC_CMP plug-in talks to, which can't be had
 * here: HTTP on loopback, a <stream> XML request in GBK per POST, a <stream> XML reply in GBK. It
 * answers SKBALQRY, SKBALHCX, SKTRNNCT, SKDLTTRN and SKDLBATD from a small data file (one user,
 * accounts, daily balances, transactions) held in memory, and settles each payment at once.
 * Settings (system properties): bank.port, bank.data.
 */
package citicbank;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class CiticBankServer {
    private static final String CHARSET = "GBK";
    private static final String SUCCESS = "AAAAAAA";
    private static final String FAILURE = "EEEEEEE";

    /** The data file's root: the user name, and account, daily and tran elements. */
    private final Element data;
    /** The payments taken, by externalNum, as their SKDLBATD reply fields. */
    private final Map<String, Element> payments = new HashMap<>();

    public CiticBankServer(Element data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException, JDOMException {
        int port = Integer.parseInt(System.getProperty("bank.port", "18080"));
        File file = new File(System.getProperty("bank.data", "stubs/citicbank/bank-data.xml"));
        CiticBankServer bank = new CiticBankServer(new SAXBuilder().build(file).getRootElement());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", bank::handle);
        server.start();
        System.out.println("bank stand-in listening on port " + port + " with " + file);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = answer(new String(exchange.getRequestBody().readAllBytes(), CHARSET)).getBytes(CHARSET);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + CHARSET);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    synchronized String answer(String requestXml) {
        Element reply = new Element("stream");
        try {
            Element request = JDomUtils.string2Root(requestXml, CHARSET);
            if (!data.getAttributeValue("userName").equals(request.getChildTextTrim("userName"))) {
                throw new IllegalArgumentException("用户名不存在：" + request.getChildTextTrim("userName"));
            }
            String action = request.getChildTextTrim("action");
            switch (action) {
                case "SKBALQRY":
                    Element list = JDomUtils.addChild(reply, "list");
                    list.setAttribute("name", "userDataList");
                    for (String accountNo : accountNos(request, "userDataList")) {
                        list.addContent(row(account(accountNo), null));
                    }
                    break;
                case "SKBALHCX":
                    List<String> accountNos = request.getChild("list") == null
                            ? data.getChildren("account").stream().map(a -> a.getAttributeValue("accountNo"))
                                    .collect(Collectors.toList())
                            : accountNos(request, "accountnums");
                    accountNos.forEach(this::account);
                    page(reply, request, "daily", "date", accountNos);
                    break;
                case "SKTRNNCT":
                    String accountNo = accountNos(request, "userDataList").get(0);
                    account(accountNo);
                    page(reply, request, "tran", "tranDate", List.of(accountNo));
                    break;
                case "SKDLTTRN":
                    pay(request);
                    JDomUtils.addChild(reply, "externalNum", request.getChildTextTrim("externalNum"));
                    break;
                case "SKDLBATD":
                    Element payment = payments.get(request.getChildTextTrim("externalNum"));
                    if (payment == null) {
                        throw new IllegalArgumentException("外联号不存在：" + request.getChildTextTrim("externalNum"));
                    }
                    payment.getChildren().forEach(field -> reply.addContent(field.clone()));
                    break;
                default:
                    throw new IllegalArgumentException("不支持的交易：" + action);
            }
            reply.addContent(0, new Element("status").setText(SUCCESS));
        } catch (RuntimeException e) {
            reply.removeContent();
            JDomUtils.addChild(reply, "status", FAILURE);
            JDomUtils.addChild(reply, "statusText", "交易失败");
            JDomUtils.addChild(reply, "failReason", e.getMessage());
        }
        return JDomUtils.root2String(reply, CHARSET);
    }

    private static List<String> accountNos(Element request, String listName) {
        Element list = request.getChild("list");
        if (list == null || !listName.equals(list.getAttributeValue("name"))) {
            throw new IllegalArgumentException("缺少列表：" + listName);
        }
        return list.getChildren("row").stream().map(row -> row.getChildTextTrim("accountNo")).collect(Collectors.toList());
    }

    private Element account(String accountNo) {
        return data.getChildren("account").stream().filter(a -> a.getAttributeValue("accountNo").equals(accountNo))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("账号不存在：" + accountNo));
    }

    /** A reply row of the element's attributes, with the account's currency when one is given. */
    private static Element row(Element source, Element account) {
        Element row = new Element("row");
        for (Attribute attribute : source.getAttributes()) {
            JDomUtils.addChild(row, attribute.getName(), attribute.getValue());
        }
        if (account != null) {
            JDomUtils.addChild(row, "currencyID", account.getAttributeValue("currencyID"));
        }
        return row;
    }

    /**
     * Adds totalRecords and, from startRecord (1-based), pageNumber rows of the data elements of the
     * given accounts dated from startDate to endDate (both empty: today).
     */
    private void page(Element reply, Element request, String element, String dateName, List<String> accountNos) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String startDate = request.getChildTextTrim("startDate").isEmpty() ? today : request.getChildTextTrim("startDate");
        String endDate = request.getChildTextTrim("endDate").isEmpty() ? today : request.getChildTextTrim("endDate");
        List<Element> matches = data.getChildren(element).stream()
                .filter(e -> accountNos.contains(e.getAttributeValue("accountNo")))
                .filter(e -> e.getAttributeValue(dateName).compareTo(startDate) >= 0
                        && e.getAttributeValue(dateName).compareTo(endDate) <= 0)
                .collect(Collectors.toList());
        int from = Math.min(Integer.parseInt(request.getChildTextTrim("startRecord")) - 1, matches.size());
        int to = Math.min(from + Integer.parseInt(request.getChildTextTrim("pageNumber")), matches.size());
        JDomUtils.addChild(reply, "totalRecords", String.valueOf(matches.size()));
        Element list = JDomUtils.addChild(reply, "list");
        list.setAttribute("name", element + "List");
        for (Element match : matches.subList(from, to)) {
            list.addContent(row(match, account(match.getAttributeValue("accountNo"))));
        }
    }

    /** Takes the payment and settles it at once: paid from the usable balance, or failed for want of it. */
    private void pay(Element request) {
        String externalNum = request.getChildTextTrim("externalNum");
        if (payments.containsKey(externalNum)) {
            throw new IllegalArgumentException("外联号重复：" + externalNum);
        }
        Element payer = account(request.getChildTextTrim("pypartyAccnum"));
        BigDecimal amount = new BigDecimal(request.getChildTextTrim("amt"));
        BigDecimal usable = new BigDecimal(payer.getAttributeValue("usableBalance"));
        Element payment = new Element("payment");
        JDomUtils.addChild(payment, "externalNum", externalNum);
        if (usable.compareTo(amount) < 0) {
            JDomUtils.addChild(payment, "pyStat", "05");
            JDomUtils.addChild(payment, "failReason", "账户可用余额不足");
            JDomUtils.addChild(payment, "bnkRetCode", "E1001");
        } else {
            LocalDateTime now = LocalDateTime.now();
            BigDecimal balance = new BigDecimal(payer.getAttributeValue("balance")).subtract(amount);
            payer.setAttribute("balance", balance.toPlainString());
            payer.setAttribute("usableBalance", usable.subtract(amount).toPlainString());
            payer.setAttribute("lastUdtTms", now.format(DateTimeFormatter.ofPattern("yyyyMMdd HHmmss")));
            Element tran = new Element("tran");
            tran.setAttribute("accountNo", payer.getAttributeValue("accountNo"));
            tran.setAttribute("tranDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
            tran.setAttribute("tranTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
            tran.setAttribute("tranAmount", amount.toPlainString());
            tran.setAttribute("tranType", "02");
            tran.setAttribute("balance", balance.toPlainString());
            tran.setAttribute("oppAccountNo", request.getChildTextTrim("rcvpyAccnum"));
            tran.setAttribute("oppAccountName", request.getChildTextTrim("rcvpyAccnm"));
            tran.setAttribute("oppOpenBankName", request.getChildTextTrim("rcvpartyDepbnkId"));
            tran.setAttribute("smy", request.getChildTextTrim("pscpt"));
            tran.setAttribute("sumTranNo", "PAY" + externalNum);
            tran.setAttribute("externalNum", externalNum);
            data.addContent(tran);
            JDomUtils.addChild(payment, "pyStat", "04");
            JDomUtils.addChild(payment, "bnkRetCode", "0000");
        }
        payments.put(externalNum, payment);
    }
}
