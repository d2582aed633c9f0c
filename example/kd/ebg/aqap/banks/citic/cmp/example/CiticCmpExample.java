/*
 * Does the host's part for the CITIC_CMP plug-in, and no more: it describes the bank version from
 * CiticCmpMetaDataImpl, takes each job's service from getBizImplClasses() by the interface the job
 * needs, fills the request context, hands each packed request to the bank, loops pages until the
 * last one and prints what parse returned. Settings (system properties): bank.url, the address of
 * the bank's front-end server, and userId, the login parameter.
 */
package kd.ebg.aqap.banks.citic.cmp.example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.citic.cmp.CiticCmpMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class CiticCmpExample {
    /**
     * The one metadata instance behind the whole run: the constructor initialises it, every
     * service lookup reads its registered classes, and the bank function is built from its charset
     * and timeout.
     */
    private final CiticCmpMetaDataImpl metaData = new CiticCmpMetaDataImpl();
    /** Sends one packed request to the bank and gives back its reply. */
    private final UnaryOperator<String> bank;

    /** bank: the exchange with the bank, set up from the metadata once it is filled. */
    public CiticCmpExample(String userId, Function<CiticCmpMetaDataImpl, UnaryOperator<String>> bank) {
        // Both init calls run before anything reads the metadata; the tests call them in the same
        // order and then find the charset, timeout and registered service classes filled.
        metaData.baseConfigInit();
        metaData.metaDataInit();
        // Packing reads the login from this context: with userId cmpuser the tests find userName
        // cmpuser in every packed request, so the context must be set before any service packs.
        RequestContextUtils.setRequestContext(Map.of("userId", userId), metaData.getCharSet());
        // The bank function is built only now, after init, because the HTTP version reads the
        // charset and timeout from the metadata and the test version reads the charset.
        this.bank = bank.apply(metaData);
    }

    /** A new instance of the first registered service class that is of the given type. */
    public <T> T service(Class<T> type) {
        // Classes are tried in registration order and the first assignable one wins, so a type
        // that several classes implement gets the earliest. Each call makes a fresh instance
        // through the no-argument constructor, so no service state lasts from one job to the next.
        return metaData.getBizImplClasses().stream().filter(type::isAssignableFrom).findFirst()
                .map(c -> type.cast(newInstance(c)))
                .orElseThrow(() -> new IllegalStateException("no service of type " + type.getName()));
    }

    public List<BalanceInfo> balances(Class<?> type, BankBalanceRequest request) {
        // The cast assumes the balance class found for the given interface extends
        // AbstractBalanceImpl; the run commands pass IBatchBalance, IBalance, IHisBatchBalance or
        // IHisBalance.
        AbstractBalanceImpl service = (AbstractBalanceImpl) service(type);
        List<BalanceInfo> balances = new ArrayList<>();
        // Called once on this one instance before the first pack; the page position then lives in
        // the instance across the loop, so the paged history query sends startRecord 1, 101, 201
        // in turn.
        service.doBizWithPagePre(request);
        // At least one request is always sent. The loop goes on only while the service pages this
        // request and has not reached its last page: with totalRecords 250 and pages of 100 the
        // tests see three requests, and an empty total or a reply without a list ends it after
        // one. A failure reply throws a RuntimeException out of this method, so rows already read
        // are not returned.
        do {
            balances.addAll(service.parse(request, bank.apply(service.pack(request))).getBalanceInfos());
        } while (service.isSupportPage(request) && !service.isLastPage());
        return balances;
    }

    public List<DetailInfo> details(BankDetailRequest request) {
        // Only the start date picks the service: a start of today takes the current-day IDetail,
        // any other start takes IHisDetail, whatever the end date. A request from today to today,
        // for example, goes to IDetail, whose packed request carries empty startDate and endDate
        // in the tests.
        Class<?> type = request.getStartDate().isEqual(LocalDate.now()) ? IDetail.class : IHisDetail.class;
        // The same instance is kept through the loop so its page position carries from one request
        // to the next.
        AbstractDetailImpl service = (AbstractDetailImpl) service(type);
        List<DetailInfo> details = new ArrayList<>();
        do {
            details.addAll(service.parse(request, bank.apply(service.pack(request))).getDetails());
        } while (service.isSupportPage() && !service.isLastPage());
        return details;
    }

    /** Routes the payment through the pretreatment, then sends it with the class it names. */
    public PaymentInfo pay(PaymentInfo payment) {
        // appendData chooses the payment class from the subBizType and stores its name on the
        // payment: the tests find CompanyPayImpl for pay, and for salary pay throws before any
        // request goes out.
        service(IPretreat.class).appendData(payment);
        try {
            // The class is loaded by the name appendData set, so this must come after it; a name
            // that cannot be loaded becomes an IllegalStateException.
            return exchange((AbstractPayImpl) newInstance(Class.forName(payment.getImplClassName())), payment);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public PaymentInfo query(PaymentInfo payment) {
        // The state query class comes from the first IPay service's defaultQueryClass, not from
        // the payment; the tests set only the sequence id that matters here and see it sent as
        // externalNum.
        return exchange((AbstractPayImpl) newInstance(service(IPay.class).defaultQueryClass()), payment);
    }

    /**
     * Pay and query both send a one-payment batch and return the first payment of the parse
     * result; a failure reply does not throw here, the tests instead get a payment in state
     * UNKNOWN.
     */
    private PaymentInfo exchange(AbstractPayImpl service, PaymentInfo payment) {
        BankPayRequest request = new BankPayRequest(List.of(payment));
        return service.parse(request, bank.apply(service.pack(request))).getPaymentInfos().get(0);
    }

    private static Object newInstance(Class<?> type) {
        try {
            // The class needs an accessible no-argument constructor; any reflective failure,
            // including an exception thrown by the constructor itself, is wrapped in an
            // IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs each request to the bank address in the charset and within the timeout of the metadata. */
    private static UnaryOperator<String> http(String url, CiticCmpMetaDataImpl metaData) {
        Charset charset = Charset.forName(metaData.getCharSet());
        // One value, in seconds (three in the tests), bounds both connecting and each whole
        // request.
        Duration timeout = Duration.ofSeconds(metaData.getTimeOut());
        HttpClient client = HttpClient.newBuilder().connectTimeout(timeout).build();
        return body -> {
            // A new request per call; the body is encoded and the reply decoded in the metadata
            // charset, and the header names that same charset.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(timeout)
                    .header("Content-Type", "text/xml; charset=" + charset.name())
                    .POST(HttpRequest.BodyPublishers.ofString(body, charset)).build();
            try {
                // The HTTP status is not checked: whatever body comes back is handed to parse.
                return client.send(request, HttpResponse.BodyHandlers.ofString(charset)).body();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before wrapping, so callers further up can still
                // see that the thread was interrupted.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        };
    }

    /** The class name and every field that is set, through the superclasses. */
    static String describe(Object value) {
        // Only objects of classes under kd. are taken apart; null, enums and all others print
        // through String.valueOf, so a BigDecimal shows as 12.50 and a List shows its elements'
        // own toString, not describe.
        if (value == null || value instanceof Enum || !value.getClass().getName().startsWith("kd.")) {
            return String.valueOf(value);
        }
        StringJoiner text = new StringJoiner(", ", value.getClass().getSimpleName() + "{", "}");
        // Walks from the object's class up to Object, so subclass fields come before inherited
        // ones; static and null fields are left out, and each kept value is described again one
        // level deeper.
        for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object fieldValue = field.get(value);
                    if (fieldValue != null) {
                        text.add(field.getName() + "=" + describe(fieldValue));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return text.toString();
    }

    /**
     * Every argument from index from to the end becomes an account; balance and balance-one start
     * at 1, the history commands at 3, after START and END. No account arguments give an empty
     * list.
     */
    private static List<BankAcnt> accounts(String[] args, int from) {
        return Arrays.stream(args, from, args.length).map(BankAcnt::new).collect(Collectors.toList());
    }

    private static LocalDate date(String text) {
        // Dates are given as yyyyMMdd, with no separators.
        return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
    }

    private void printMetaData() {
        System.out.println(describe(metaData));
        metaData.getBankLoginBanksConfig().forEach(login -> System.out.println("login " + describe(login)));
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            // Each registered class is instantiated only to read its biz code and description.
            IBankService service = (IBankService) newInstance(type);
            System.out.println("service " + type.getName() + " bizCode=" + service.getBizCode()
                    + " bizDesc=" + service.getBizDesc());
        }
        BankPropertyConfig propertyConfig = metaData.getPropertyConfig();
        System.out.println("propertyConfig bankVersionID=" + propertyConfig.getBankVersionID()
                + " items=" + propertyConfig.getBankAddtionalPropertyConfigItems());
        System.out.println("detailUniqueRule " + metaData.getDetailUniqueRule());
    }

    /** Runs the command's job and gives back what to print. */
    private List<?> run(String[] args) {
        LocalDate today = LocalDate.now();
        // No arguments select the default branch, so running without a command reports the command
        // list as a failure.
        switch (args.length == 0 ? "" : args[0]) {
            case "metadata":
                printMetaData();
                return List.of();
            case "balance":
                return balances(IBatchBalance.class, new BankBalanceRequest(accounts(args, 1), today, today));
            case "balance-one":
                return balances(IBalance.class, new BankBalanceRequest(accounts(args, 1), today, today));
            case "history":
                // The history commands send both dates and every account after them, with paging
                // as balances describes.
                return balances(IHisBatchBalance.class, new BankBalanceRequest(accounts(args, 3), date(args[1]), date(args[2])));
            case "history-one":
                return balances(IHisBalance.class, new BankBalanceRequest(accounts(args, 3), date(args[1]), date(args[2])));
            case "details":
                // START and END are optional: left out, both become today, which sends the query
                // to the current-day service; with only START given the range still ends today. A
                // missing ACC fails with an index error that main reports.
                return details(new BankDetailRequest(new BankAcnt(args[1]), args.length > 2 ? date(args[2]) : today,
                        args.length > 3 ? date(args[3]) : today));
            case "pay":
                PaymentInfo payment = new PaymentInfo();
                payment.setAccNo(args[1]);
                payment.setIncomeAccNo(args[2]);
                payment.setIncomeAccName(args[3]);
                payment.setIncomeBankName(args[4]);
                payment.setIncomeCnaps(args[5]);
                payment.setAmount(new BigDecimal(args[6]));
                // Only true, in any letter case, makes the payee an individual; any other text
                // gives false.
                payment.setIndividual(Boolean.parseBoolean(args[7]));
                payment.setExplanation(args[8]);
                payment.setBankBatchSeqId(args[9]);
                payment.setSubBizType(args[10]);
                // The one payment comes back as parsed; its state and message say what the bank
                // did with it.
                return List.of(pay(payment));
            case "query":
                PaymentInfo sent = new PaymentInfo();
                sent.setBankBatchSeqId(args[1]);
                return List.of(query(sent));
            default:
                throw new IllegalArgumentException("commands: metadata | balance ACC... | balance-one ACC"
                        + " | history START END ACC... | history-one START END ACC | details ACC [START END]"
                        + " | pay PAYER PAYEE NAME BANK CNAPS AMOUNT INDIVIDUAL EXPLANATION SEQID SUBBIZTYPE | query SEQID");
        }
    }

    public static void main(String[] args) {
        String url = System.getProperty("bank.url", "http://localhost:18080/");
        try {
            new CiticCmpExample(System.getProperty("userId", "cmpuser"), metaData -> http(url, metaData)).run(args)
                    .forEach(result -> System.out.println(describe(result)));
        } catch (RuntimeException e) {
            System.err.println("failed: " + e.getMessage());
            System.exit(1);
        }
    }
}
