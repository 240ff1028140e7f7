/*
 * Stands in for the app's backend API (every path of com.dalriria.Api.ServiceInterface: psp-api/... and
 * ads/getAddImage). It is a replacement for tests and tries, not part of the app: a small HTTP server on
 * 127.0.0.1 that answers from its own in-memory state, seeded from backend-seed.json.
 * - One-time codes are random and "sent" by printing them to the log (its SMS/e-mail); a test reads them with
 *   lastOtp(to).
 * - Money is a plain billing stand-in: UPI collect/intent answers are pending, and payment_paytm / check_status
 *   answer "not paid" until a test calls setPaid(true). A paid answer records the transaction and pays the invoices.
 * - The ad banner is one placeholder image.
 * Refusals keep HTTP 200 and carry statusCode 0 (check_status "pending": 2) with a message; a missing or wrong
 * Bearer token gets HTTP 401.
 * Run alone: main() listens on 127.0.0.1:8095 (ApiClient.BASE_URL's default). Tests: start(0), port(), stop().
 */
package com.dalriria.backend;

import com.dalriria.DalriRia.Model.*;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Paths whose last segment is a value. */
    static final Set<String> VARIABLE = Set.of("/psp-api/auth/sendLoginOTP", "/psp-api/ForgetPassword/sendVerificationLink",
            "/psp-api/party/gd", "/psp-api/party/getLastVPA", "/psp-api/pay/check_status", "/psp-api/pay/check_CardChannel",
            "/psp-api/ticket/get", "/psp-api/ticket/GetTicketComments");
    /** Calls the app sends without an Authorization header. */
    static final Set<String> NO_AUTH = Set.of("POST /psp-api/auth/login", "POST /psp-api/auth/verifyLoginOTP",
            "POST /psp-api/auth/createSignUp", "GET /psp-api/auth/sendLoginOTP/*",
            "GET /psp-api/ForgetPassword/sendVerificationLink/*", "GET /psp-api/ticket/TicketIssueList", "POST /ads/getAddImage");

    // ---- seed shapes (backend-seed.json) and state
    static class Seed { User login; List<Distributor> distributors; List<TicketIssueData> ticketCategories;
        List<SubListIssueData> ticketSubCategories; List<NbChannelResponse.Data> banks; List<Rule> chargeRules; Wallet wallet; }
    static class User { int id; String loginName, fullName = "", password, phone = "", email = "", address = "", city = "",
        state = "", pinCode = "", wallet = ""; List<SavedCardModel> savedCards = new ArrayList<>();
        List<String> mobiles = new ArrayList<>(); Set<String> verifiedMobiles = new HashSet<>(); }
    static class Distributor { int merchantId; String legalName, address, phone; List<Invoice> invoices = new ArrayList<>(); }
    static class Invoice { int invoiceId; String party, invoiceNumber, date; double amount, paidAmount;
        double balance() { return amount - paidAmount; }
        String stamp() { return LocalDate.parse(date).atStartOfDay().format(STAMP); }
        String due() { return LocalDate.parse(date).plusDays(30).atStartOfDay().format(STAMP); } }
    static class Rule { String product, binPrefix, chargeType, rateType; double tierBegin, rate, taxRate; }
    static class Wallet { String phone; double balance; }
    static class Payment { int id; String trRefId, party, mode, vpa; Distributor d; double amount; int status;
        LocalDateTime date, settled; Map<Integer, Integer> invoices = new LinkedHashMap<>(); }
    static class WalletSession { String phone, token; boolean validated; }
    static class Ticket { int id; String number, title, description, status, priority, txnRefId, userVpa, resolved;
        int issueId, subIssueId; User user; LocalDateTime created; List<FindTransactionsResponse> comments = new ArrayList<>(); }
    /** A file received with CreateTicket or SaveTicketStatus (for tests). */
    public record Attachment(int ticketId, String fileName, byte[] bytes) {}
    record Part(String fileName, byte[] bytes) { String text() { return new String(bytes, UTF_8); } }
    static class HttpError extends RuntimeException { final int code; HttpError(int code) { super("HTTP " + code); this.code = code; } }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Seed seed;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>(), sentOtps = new HashMap<>();
    private final Set<String> verifiedNames = new HashSet<>();
    private final Map<String, WalletSession> walletSessions = new HashMap<>();
    private final String adPayload;
    private boolean paid;
    private int seq;

    private BackendServer(int port) throws IOException {
        try (var in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-seed.json"), UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        users.add(seed.login);
        for (Distributor d : seed.distributors) for (Invoice i : d.invoices) {
            i.invoiceId = ++seq;
            if (i.paidAmount > 0) {   // a seeded paid amount counts as a settled payment made a week after the invoice
                Payment p = record(i.party, d, i.paidAmount, "NB", null, Map.of(i.invoiceId, (int) Math.round(i.paidAmount)), null);
                p.date = p.settled = LocalDate.parse(i.date).plusDays(7).atTime(11, 0);
                p.status = 3;
            }
        }
        adPayload = adPayload();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
    }

    // ---- for tests and the start command
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        log("listening on http://127.0.0.1:" + s.port() + "/");
        return s;
    }
    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    /** The last one-time code "sent" to a login name, mobile number or wallet phone (null if none). */
    public synchronized String lastOtp(String to) { return sentOtps.get(to); }
    /** For tests only: makes the billing stand-in answer "paid" (payment_paytm, check_status) instead of "not paid". */
    public synchronized void setPaid(boolean paid) { this.paid = paid; }
    /** Every attachment received so far, in order. */
    public synchronized List<Attachment> attachments() { return new ArrayList<>(attachments); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(8095);
        User u = s.seed.login;
        System.out.println("Seeded login: " + u.loginName + " (or " + u.phone + " / " + u.email + "), password " + u.password);
    }

    static void log(String line) { System.out.println("[backend] " + line); }

    // ---- HTTP
    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String json;
        try {
            synchronized (this) { json = gson.toJson(route(ex)); }
        } catch (HttpError e) {
            code = e.code;
            json = "";
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            json = "";
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        byte[] out = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), parent = path.substring(0, path.lastIndexOf('/'));
        String tail = path.substring(path.lastIndexOf('/') + 1);
        String key = ex.getRequestMethod() + " " + (VARIABLE.contains(parent) ? parent + "/*" : path);
        byte[] body = ex.getRequestBody().readAllBytes();
        User u = NO_AUTH.contains(key) ? null : auth(ex);
        switch (key) {
            case "POST /psp-api/auth/login": return login(json(body, DalririaLoginRequest.class));
            case "POST /psp-api/auth/verifyLoginOTP": return verifyLoginOtp(json(body, VerifyLoginOTPRequest.class));
            case "POST /psp-api/auth/createSignUp": return createSignUp(json(body, CreatePartyRequest.class));
            case "GET /psp-api/auth/sendLoginOTP/*": return sendLoginOtp(tail.trim());
            case "GET /psp-api/ForgetPassword/sendVerificationLink/*": return sendVerificationLink(tail.trim());
            case "POST /psp-api/party/outStanding": return outStanding(u, json(body, DalriRiaOutStandingRequest.class));
            case "GET /psp-api/party/profile": return profile(u);
            case "POST /psp-api/party/upd_profile": return updateProfile(u, json(body, UpdateProfileRequest.class));
            case "POST /psp-api/party/getPriMobile": return priMobiles(u, json(body, AdditionalMobileListRequest.class));
            case "POST /psp-api/party/findAddMobile": return findAddMobile(json(body, AdditionalMobileListRequest.class));
            case "POST /psp-api/party/verifyAdditionalMobile": return verifyAdditionalMobile(u, json(body, AdditionalOtpRequest.class));
            case "POST /psp-api/party/updatePriMobile": return updatePriMobile(u, json(body, UpdatePriMobileRequest.class));
            case "GET /psp-api/party/invoiceToPay": return invoiceToPay(u);
            case "POST /psp-api/party/invoiceData": return invoiceData(u, json(body, MargInVoiceDataRequest.class));
            case "POST /psp-api/party/invoiceData_pending": return pendingInvoices(u, json(body, MargInVoiceDataRequest.class));
            case "POST /psp-api/party/findTransactions": return findTransactions(u, json(body, TransactionRequest.class));
            case "GET /psp-api/party/gd/*": return distributors();
            case "GET /psp-api/party/getLastVPA/*": return lastVpa(u, tail);
            case "POST /psp-api/pay/getNbChannels": return nbChannels();
            case "POST /psp-api/pay/walletOTP": return walletOtp(json(body, WalletOtpRequest.class));
            case "POST /psp-api/pay/validateWalletOTP": return validateWalletOtp(json(body, ValidateOtpRequest.class));
            case "POST /psp-api/pay/fetchWalletBal": return walletBalance(json(body, ValidateOtpRequest.class));
            case "POST /psp-api/pay/checkRates": return checkRates(json(body, WalletOtpRequest.class));
            case "POST /psp-api/pay/getCorporateCard": return corporateCard(json(body, CorporateCardRequest.class));
            case "POST /psp-api/pay/payment": return upiCollect(u, json(body, WalletPaymentRequest.class));
            case "POST /psp-api/pay/payment_upi": return upiIntent(u, json(body, WalletPaymentRequest.class));
            case "POST /psp-api/pay/payment_paytm": return walletPayment(u, json(body, WalletPaytmRequest.class));
            case "POST /psp-api/pay/getTxnToken": return txnToken(json(body, TxnTokenRequest.class));
            case "GET /psp-api/pay/check_status/*": return checkStatus(u, tail);
            case "GET /psp-api/pay/check_CardChannel/*": return cardChannel(tail);
            case "GET /psp-api/pay/savedCards": return savedCards(u);
            case "POST /ads/getAddImage": return adImage();
            case "GET /psp-api/ticket/TicketIssueList": return issueList();
            case "GET /psp-api/ticket/TicketSubIssueList": return subIssueList();
            case "POST /psp-api/ticket/GetTickets":
            case "POST /psp-api/ticket/FilterPaged": return tickets(u, json(body, GetTicketRequest.class));
            case "GET /psp-api/ticket/get/*": return ticketResponse(ticket(u, tail));
            case "GET /psp-api/ticket/GetTicketComments/*": return new ArrayList<>(ticket(u, tail).comments);
            case "POST /psp-api/ticket/CreateTicket": return createTicket(u, multipart(ex, body));
            case "POST /psp-api/ticket/SaveTicketStatus": return saveTicketStatus(u, multipart(ex, body));
            default: throw new HttpError(404);
        }
    }

    private <T> T json(byte[] body, Class<T> type) {
        T t = gson.fromJson(new String(body, UTF_8), type);
        if (t == null) throw new HttpError(400);
        return t;
    }

    private User auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        User u = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
        if (u == null) throw new HttpError(401);
        return u;
    }

    // ---- sign-in
    private User findUser(String name) {
        if (name == null || name.isBlank()) return null;
        String n = name.trim();
        return users.stream().filter(u -> n.equals(u.phone) || n.equalsIgnoreCase(u.email) || n.equalsIgnoreCase(u.loginName))
                .findFirst().orElse(null);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private void sendOtp(String to) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(to, code);
        sentOtps.put(to, code);
        log("one-time code for " + to + ": " + code);
    }

    private boolean checkOtp(String to, String code) {
        if (to == null || code == null || !code.trim().equals(otps.get(to))) return false;
        otps.remove(to);
        return true;
    }

    private DalriRiaLoginResponse login(DalririaLoginRequest r) {
        DalriRiaLoginResponse res = new DalriRiaLoginResponse();
        User u = findUser(r.getLoginName());
        if (u == null || !u.password.equals(r.getPassword())) {
            res.setStatusCode(0);
            res.setMessage("Invalid login name or password");
            return res;
        }
        String token = hex(24);
        tokens.put(token, u);
        res.setStatusCode(200);
        res.setMessage("Login successful");
        res.setToken(token);
        res.setId(u.id);
        res.setName(u.fullName);
        res.setPhone(u.phone);
        return res;
    }

    private ForgetPasswordResponse sendLoginOtp(String to) {
        ForgetPasswordResponse res = new ForgetPasswordResponse();
        if (to.isEmpty() || findUser(to) != null) {
            res.setStatusCode(0);
            res.setMessage(to.isEmpty() ? "Enter your e-mail or mobile number" : to + " is already registered, please log in");
            return res;
        }
        sendOtp(to);
        res.setStatusCode(1);
        res.setMessage("OTP sent to " + to);
        return res;
    }

    private VerifyLoginOTPResponse verifyLoginOtp(VerifyLoginOTPRequest r) {
        VerifyLoginOTPResponse res = new VerifyLoginOTPResponse();
        boolean ok = checkOtp(r.getEmail(), r.getOTP());
        if (ok) verifiedNames.add(r.getEmail());
        res.setStatusCode(ok ? 200 : 0);
        res.setMessage(ok ? "OTP verified" : "Invalid OTP");
        return res;
    }

    private CreateSignUpResponse createSignUp(CreatePartyRequest r) {
        CreateSignUpResponse res = new CreateSignUpResponse();
        String name = r.getLoginName();
        String refusal = name == null || !verifiedNames.contains(name) ? "Verify the OTP sent to you first"
                : findUser(name) != null ? name + " is already registered"
                : r.getPassword() == null || r.getPassword().isEmpty() ? "Password required" : null;
        if (refusal == null) {
            User u = new User();
            u.id = users.stream().mapToInt(x -> x.id).max().orElse(100) + 1;
            u.loginName = u.email = name;
            if (name.matches("\\d+")) u.phone = name;
            u.fullName = r.getFullName() == null ? name : r.getFullName();
            u.password = r.getPassword();
            users.add(u);
            verifiedNames.remove(name);
            log("signed up " + name + " as party " + u.id);
        }
        res.setStatus(refusal == null ? 1 : 0);
        res.setStatusCode(refusal == null ? 1 : 0);
        res.setMessage(refusal == null ? "Profile created" : refusal);
        return res;
    }

    private ForgetPasswordResponse sendVerificationLink(String to) {
        ForgetPasswordResponse res = new ForgetPasswordResponse();
        boolean known = findUser(to) != null;
        if (known) log("password reset link sent to " + to);
        res.setStatusCode(known ? 1 : 0);
        res.setMessage(known ? "A verification link has been sent to " + to : "No account found for " + to);
        return res;
    }

    // ---- profile and additional mobiles
    private DalriRiaUserProfile profile(User u) {
        DalriRiaUserProfile res = new DalriRiaUserProfile();
        res.setLoginName(u.loginName);
        res.setPhone(u.phone);
        res.setAddress(u.address);
        res.setState(u.state);
        res.setCity(u.city);
        res.setPinCode(u.pinCode);
        return res;
    }

    private UpdateProfileResponse updateProfile(User u, UpdateProfileRequest r) {
        UpdateProfileResponse res = new UpdateProfileResponse();
        String phone = r.getPhone();
        User other = phone == null || phone.isEmpty() ? null : findUser(phone);
        if (other != null && other != u) {
            res.setStatusCode(0);
            res.setMessage(phone + " belongs to another account");
            return res;
        }
        if (phone != null && !phone.isEmpty()) u.phone = phone;
        if (r.getFullName() != null) u.fullName = r.getFullName();
        if (r.getAddress() != null) u.address = r.getAddress();
        if (r.getCity() != null) u.city = r.getCity();
        if (r.getState() != null) u.state = r.getState();
        if (r.getPinCode() != null) u.pinCode = r.getPinCode();
        if (r.getWallet() != null) u.wallet = r.getWallet();
        res.setStatusCode(1);
        res.setMessage("Profile updated");
        return res;
    }

    private ArrayList<AdditionalMobileListData> mobileList(User u) {
        ArrayList<AdditionalMobileListData> list = new ArrayList<>();
        for (String m : u.mobiles) {
            AdditionalMobileListData d = new AdditionalMobileListData();
            d.setMobile(m);
            d.setPartyPhone(m);
            d.setPriMobile(u.phone);
            list.add(d);
        }
        return list;
    }

    private AdditionalMobileListResponse priMobiles(User u, AdditionalMobileListRequest r) {
        AdditionalMobileListResponse res = new AdditionalMobileListResponse();
        res.setStatusCode(1);
        res.setData(u.phone.equals(r.getPriMobile()) ? mobileList(u) : new ArrayList<>());
        return res;
    }

    /** A number can be added when the distributors' invoices name it as a party and no account uses it yet. */
    private FindAddMobileResponse findAddMobile(AdditionalMobileListRequest r) {
        FindAddMobileResponse res = new FindAddMobileResponse();
        String m = r.getMobile() == null ? "" : r.getMobile().trim();
        boolean mappable = m.matches("\\d{10}")
                && seed.distributors.stream().anyMatch(d -> d.invoices.stream().anyMatch(i -> m.equals(i.party)))
                && users.stream().noneMatch(x -> m.equals(x.phone) || x.mobiles.contains(m));
        if (mappable) sendOtp(m);
        res.setStatusCode(mappable ? 1 : 0);
        res.setMessage(mappable ? "OTP sent to " + m : "Mobile not mapped");
        return res;
    }

    private AdditionalOtpResponse verifyAdditionalMobile(User u, AdditionalOtpRequest r) {
        AdditionalOtpResponse res = new AdditionalOtpResponse();
        boolean ok = checkOtp(r.getEmail(), r.getOTP());
        if (ok) u.verifiedMobiles.add(r.getEmail());
        res.setStatusCode(ok ? 200 : 0);
        return res;
    }

    private UpdatePriMobileResponse updatePriMobile(User u, UpdatePriMobileRequest r) {
        UpdatePriMobileResponse res = new UpdatePriMobileResponse();
        String m = r.getMobile();
        boolean add = r.getPriMobile() != null && !r.getPriMobile().isEmpty();
        if (add && !u.verifiedMobiles.remove(m)) {
            res.setStatusCode(0);
            res.setMessage("Verify " + m + " with its OTP first");
            return res;
        }
        if (add && !u.mobiles.contains(m)) u.mobiles.add(m);
        if (!add) u.mobiles.remove(m);
        UpdatePriMobileResponse.Data data = new UpdatePriMobileResponse.Data();
        data.setStatusCode(1);
        data.setData(mobileList(u));
        res.setStatusCode(1);
        res.setMessage(add ? m + " added" : m + " removed");
        res.setData(data);
        return res;
    }

    // ---- outstanding and invoices
    /** The phone numbers and e-mail under which the distributors know this party. */
    private Set<String> identities(User u) {
        Set<String> ids = new HashSet<>(u.mobiles);
        ids.add(u.phone);
        ids.add(u.email.toLowerCase());
        ids.remove("");
        return ids;
    }

    private List<Invoice> unpaid(User u, Distributor d) {
        Set<String> ids = identities(u);
        return d.invoices.stream().filter(i -> ids.contains(i.party.toLowerCase()) && i.balance() > 0.005).collect(Collectors.toList());
    }

    private Distributor distributor(Integer merchantId) {
        return seed.distributors.stream().filter(d -> merchantId != null && d.merchantId == merchantId).findFirst().orElse(null);
    }

    private DalriRiaOutstandingResponse outStanding(User u, DalriRiaOutStandingRequest r) {
        ArrayList<DalriRiaOutstandingResponse.Data> rows = new ArrayList<>();
        for (Distributor d : seed.distributors) {
            List<Invoice> open = unpaid(u, d);
            if (open.isEmpty() || r.getPayeeMerchantId() != null && r.getPayeeMerchantId() > 0 && r.getPayeeMerchantId() != d.merchantId) continue;
            DalriRiaOutstandingResponse.Data row = new DalriRiaOutstandingResponse.Data();
            row.setBalance((float) open.stream().mapToDouble(Invoice::balance).sum());
            row.setDueDate(open.stream().map(Invoice::due).min(String::compareTo).get());
            row.setPartyId(u.id);
            row.setPayeeName(d.legalName);
            row.setPayerName(u.fullName);
            partyPayments(u).filter(p -> p.d == d && p.status == 3).reduce((a, b) -> b)
                    .ifPresent(p -> row.setLastTxnAmount((float) p.amount));
            row.setPayeeMerchantId(d.merchantId);
            row.setEmail(u.email);
            row.setMerchantAddress(d.address);
            row.setMerchantPhone(d.phone);
            rows.add(row);
        }
        DalriRiaOutstandingResponse res = new DalriRiaOutstandingResponse();
        res.setStatusCode(1);
        res.setMessage(rows.isEmpty() ? "No outstanding found" : "Success");
        res.setData(rows);
        return res;
    }

    private MargInVoiceToPayResponse invoiceToPay(User u) {
        ArrayList<MargInVoiceToPayResponse.Data> rows = new ArrayList<>();
        for (Distributor d : seed.distributors) for (Invoice i : unpaid(u, d)) {
            MargInVoiceToPayResponse.Data row = new MargInVoiceToPayResponse.Data();
            row.setInvoiceId(String.valueOf(i.invoiceId));
            row.setInvoiceNumber(i.invoiceNumber);
            row.setInvoiceDate(i.stamp());
            row.setDueDate(i.due());
            row.setInvoiceAmount(String.valueOf(i.amount));
            row.setPaidAmount(String.valueOf(Math.round(i.paidAmount)));
            row.setBalance(String.valueOf(i.balance()));
            row.setPayAmount("0");
            rows.add(row);
        }
        MargInVoiceToPayResponse res = new MargInVoiceToPayResponse();
        res.setStatusCode("1");
        res.setData(rows);
        return res;
    }

    private MargPendinginVoiceData pendingInvoices(User u, MargInVoiceDataRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        List<Invoice> open = d == null ? List.of() : unpaid(u, d);
        float total = (float) open.stream().mapToDouble(Invoice::balance).sum();
        ArrayList<MargPendinginVoiceData.Data> rows = new ArrayList<>();
        for (Invoice i : open) {
            MargPendinginVoiceData.Data row = new MargPendinginVoiceData.Data();
            row.setInvoiceId(i.invoiceId);
            row.setInvoiceNumber(i.invoiceNumber);
            row.setInvoiceDate(i.stamp());
            row.setDueDate(i.due());
            row.setInvoiceAmount((float) i.amount);
            row.setPaidAmount((int) Math.round(i.paidAmount));
            row.setBalance((float) i.balance());
            row.setPayAmount(0);
            row.setTotalSum(total);
            rows.add(row);
        }
        MargPendinginVoiceData res = new MargPendinginVoiceData();
        res.setStatusCode(1);
        res.setData(rows);
        return res;
    }

    private MargInvoiceDataResponse invoiceData(User u, MargInVoiceDataRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        List<Payment> list = partyPayments(u).filter(p -> p.d == d && r.getStatus() != null && p.status == r.getStatus())
                .collect(Collectors.toList());
        int total = (int) Math.round(list.stream().mapToDouble(p -> p.amount).sum());
        ArrayList<MargInvoiceDataResponse.Data> rows = new ArrayList<>();
        for (Payment p : list) {
            MargInvoiceDataResponse.Data row = new MargInvoiceDataResponse.Data();
            row.setTrRefId(p.trRefId);
            row.setTransactionAmount((float) p.amount);
            row.setTotalSum(total);
            row.setStatus(String.valueOf(p.status));
            row.setTransStatus(transStatus(p));
            row.setTransactionDate(p.date.format(STAMP));
            row.setMode(p.mode);
            row.setPayerVPA(p.vpa);
            row.setPayeeMerchantId(String.valueOf(d.merchantId));
            row.setPayerName(u.fullName);
            row.setPayerPhone(u.phone);
            if (p.settled != null) row.setSettledDate(p.settled.format(STAMP));
            rows.add(row);
        }
        MargInvoiceDataResponse res = new MargInvoiceDataResponse();
        res.setStatusCode("1");
        res.setData(rows);
        return res;
    }

    // ---- transactions
    private java.util.stream.Stream<Payment> partyPayments(User u) {
        Set<String> ids = identities(u);
        return payments.stream().filter(p -> ids.contains(p.party.toLowerCase()));
    }

    private static String transStatus(Payment p) { return p.status == 3 ? "Success" : "Pending"; }

    private TransactionResponse findTransactions(User u, TransactionRequest r) {
        LocalDate from = r.getFromDate() == null || r.getFromDate().isEmpty() ? LocalDate.MIN : LocalDate.parse(r.getFromDate());
        LocalDate to = r.getToDate() == null || r.getToDate().isEmpty() ? LocalDate.MAX : LocalDate.parse(r.getToDate());
        int merchant = r.getPayeeMerchantId() == null ? 0 : r.getPayeeMerchantId();
        ArrayList<TransactionItems> items = new ArrayList<>();
        partyPayments(u).filter(p -> (merchant == 0 || p.d.merchantId == merchant)
                        && !p.date.toLocalDate().isBefore(from) && !p.date.toLocalDate().isAfter(to))
                .sorted(Comparator.comparing((Payment p) -> p.date).reversed()).forEach(p -> {
                    TransactionItems t = new TransactionItems();
                    t.setTransactionId(p.id);
                    t.setTrRefId(p.trRefId);
                    t.setStatus(p.status);
                    t.setTransStatus(transStatus(p));
                    t.setPayeeMerchantId(p.d.merchantId);
                    t.setMode(p.mode);
                    t.setTransactionType("Payment");
                    t.setTransactionAmount((float) p.amount);
                    t.setTransactionDate(p.date.format(STAMP));
                    if (p.settled != null) t.setSuccessDate(p.settled.format(STAMP));
                    JsonObject merchantJson = new JsonObject();
                    merchantJson.addProperty("legalName", p.d.legalName);
                    t.setMerchant(gson.fromJson(merchantJson, TransactionMerchant.class));   // it has no setters
                    items.add(t);
                });
        TransactionResponse res = new TransactionResponse();
        res.setStatusCode(1);
        res.setData(items);
        return res;
    }

    private TransactionDistributerResponse distributors() {
        ArrayList<DistrubuterResponse> list = new ArrayList<>();
        for (Distributor d : seed.distributors) {
            DistrubuterResponse x = new DistrubuterResponse();
            x.setLegalName(d.legalName);
            x.setMerchantId(d.merchantId);
            list.add(x);
        }
        TransactionDistributerResponse res = new TransactionDistributerResponse();
        res.setStatusCode(1);
        res.setData(list);
        return res;
    }

    // ---- payments: the backend's own bookkeeping
    private GetLastVPAResponse lastVpa(User u, String partyId) {
        Optional<String> vpa = String.valueOf(u.id).equals(partyId)
                ? partyPayments(u).filter(p -> p.vpa != null).map(p -> p.vpa).reduce((a, b) -> b) : Optional.empty();
        GetLastVPAResponse res = new GetLastVPAResponse();
        res.setStatusCode(vpa.isPresent() ? 1 : 0);
        res.setMessage(vpa.isPresent() ? "Success" : "No UPI ID used yet");
        res.setData(vpa.orElse(null));
        return res;
    }

    private NbChannelResponse nbChannels() {
        NbChannelResponse res = new NbChannelResponse();
        res.setStatusCode(1);
        res.setData(new ArrayList<>(seed.banks));
        return res;
    }

    private WalletOtpResponse walletOtp(WalletOtpRequest r) {
        WalletOtpResponse res = new WalletOtpResponse();
        String phone = r.getPayerPhone();
        if (seed.wallet == null || !seed.wallet.phone.equals(phone)) {
            res.setStatusCode(0);
            res.setMessage("No Paytm wallet is linked to " + phone);
            return res;
        }
        WalletSession s = new WalletSession();
        s.phone = phone;
        s.token = hex(16);
        String ref = newRef();
        walletSessions.put(ref, s);
        sendOtp(phone);
        WalletOtpResponse.Data data = new WalletOtpResponse.Data();
        data.setToken(s.token);
        data.setTrRefId(ref);
        res.setStatusCode(1);
        res.setMessage("OTP sent to " + phone);
        res.setData(data);
        return res;
    }

    private WalletSession session(String refId, String token) {
        WalletSession s = refId == null ? null : walletSessions.get(refId);
        return s != null && s.token.equals(token) ? s : null;
    }

    private ValidateOtpResponse validateWalletOtp(ValidateOtpRequest r) {
        WalletSession s = session(r.getRefId(), r.getToken());
        boolean ok = s != null && checkOtp(s.phone, r.getOtp());
        if (ok) s.validated = true;
        ValidateOtpResponse res = new ValidateOtpResponse();
        res.setStatusCode(ok ? 1 : 0);
        res.setMessage(ok ? "OTP verified" : "Invalid OTP");
        return res;
    }

    private fetchWalletBalResponse walletBalance(ValidateOtpRequest r) {
        WalletSession s = session(r.getRefId(), r.getToken());
        fetchWalletBalResponse res = new fetchWalletBalResponse();
        res.setStatusCode(s != null && s.validated ? 1 : 0);
        res.setMessage(s != null && s.validated ? "Success" : "Wallet OTP not verified");
        if (s != null && s.validated) res.setData((float) seed.wallet.balance);
        return res;
    }

    /** The first seeded rule for this product, card BIN and amount; none: the merchant bears the charge ("MDR"). */
    private Rule rule(String product, String bin, double amount) {
        for (Rule x : seed.chargeRules)
            if ((x.product == null || x.product.equalsIgnoreCase(product)) && amount >= x.tierBegin
                    && (x.binPrefix == null || bin != null && bin.startsWith(x.binPrefix))) return x;
        Rule none = new Rule();
        none.chargeType = "MDR";
        none.rateType = "%";
        return none;
    }

    private CheckRatesResponse checkRates(WalletOtpRequest r) {
        String product = r.getProduct() == null ? "WALLET" : r.getProduct();
        Rule x = rule(product, null, r.getAmount() == null ? 0 : r.getAmount());
        CheckRatesResponse.Data data = new CheckRatesResponse.Data();
        data.setProduct(product);
        data.setChargeType(x.chargeType);
        data.setRate(x.rate);
        data.setTaxRate(x.taxRate);
        data.setRateType(x.rateType);
        data.setTierBegin(x.tierBegin);
        data.setActive(true);
        CheckRatesResponse res = new CheckRatesResponse();
        res.setStatusCode(1);
        res.setData(data);
        return res;
    }

    private CorporateCardResponse corporateCard(CorporateCardRequest r) {
        Rule x = rule(r.getProduct(), String.valueOf(r.getCardNumber()), r.getAmount() == null ? 0 : r.getAmount());
        CorporateCardResponse.Data data = new CorporateCardResponse.Data();
        data.setProduct(r.getProduct());
        data.setChannelName(r.getChannelCode());
        data.setChargeType(x.chargeType);
        data.setRate(x.rate);
        data.setTaxRate(x.taxRate);
        data.setRateType(x.rateType);
        data.setTierBegin(x.tierBegin);
        data.setActive(true);
        CorporateCardResponse res = new CorporateCardResponse();
        res.setStatusCode(1);
        res.setData(data);
        return res;
    }

    private String newRef() { return String.format("DR%08d", ++seq); }

    private static <T> Map<Integer, Integer> invoices(List<T> list, Function<T, Integer> id, Function<T, Integer> amount) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        if (list != null) for (T t : list) if (id.apply(t) != null && amount.apply(t) != null) m.merge(id.apply(t), amount.apply(t), Integer::sum);
        return m;
    }

    /** Records a pending payment (status 2) for the party; trRefId null = a new one. */
    private Payment record(String party, Distributor d, double amount, String mode, String vpa, Map<Integer, Integer> inv, String trRefId) {
        Payment p = new Payment();
        p.id = payments.size() + 1;
        p.trRefId = trRefId == null ? newRef() : trRefId;
        p.party = party;
        p.d = d;
        p.amount = amount;
        p.mode = mode;
        p.vpa = vpa;
        p.invoices.putAll(inv);
        p.status = 2;
        p.date = LocalDateTime.now().withNano(0);
        payments.add(p);
        return p;
    }

    /** Settles a payment (status 3) and pays its invoices. */
    private void settle(Payment p) {
        p.status = 3;
        p.settled = LocalDateTime.now().withNano(0);
        for (Invoice i : p.d.invoices)
            if (p.invoices.containsKey(i.invoiceId)) i.paidAmount = Math.min(i.amount, i.paidAmount + p.invoices.get(i.invoiceId));
        log("payment " + p.trRefId + " settled: " + p.amount + " to " + p.d.legalName);
    }

    private static String party(User u) { return u.phone.isEmpty() ? u.email : u.phone; }

    private WalletPaymentResponse upiCollect(User u, WalletPaymentRequest r) {
        WalletPaymentResponse res = new WalletPaymentResponse();
        Distributor d = distributor(r.getPayeeMerchantId());
        String vpa = r.getPayerVPA() == null ? "" : r.getPayerVPA().trim();
        if (d == null || !vpa.matches("[\\w.\\-]+@[\\w.\\-]+") || r.getAmount() == null || r.getAmount() <= 0) {
            res.setStatusCode(0);
            res.setMessage(d == null ? "Unknown distributor" : r.getAmount() == null || r.getAmount() <= 0 ? "Invalid amount" : "Invalid UPI ID");
            return res;
        }
        Payment p = record(party(u), d, r.getAmount(), "UPI", vpa,
                invoices(r.getInvoices(), WalletPaymentRequest.Invoices::getInvoiceId, WalletPaymentRequest.Invoices::getPayAmount), null);
        WalletPaymentResponse.Data data = new WalletPaymentResponse.Data();
        data.setTrRefId(p.trRefId);
        res.setStatusCode(1);
        res.setMessage("Collect request sent to " + vpa);
        res.setData(data);
        return res;
    }

    private OtherUpiResponse upiIntent(User u, WalletPaymentRequest r) {
        OtherUpiResponse res = new OtherUpiResponse();
        Distributor d = distributor(r.getPayeeMerchantId());
        if (d == null || r.getAmount() == null || r.getAmount() <= 0) {
            res.setStatusCode(0);
            res.setMessage(d == null ? "Unknown distributor" : "Invalid amount");
            return res;
        }
        Payment p = record(party(u), d, r.getAmount(), "UPI_INTENT", null,
                invoices(r.getInvoices(), WalletPaymentRequest.Invoices::getInvoiceId, WalletPaymentRequest.Invoices::getPayAmount), null);
        String link = "upi://pay?pa=dalriria." + d.merchantId + "@upi&pn=" + URLEncoder.encode(d.legalName, UTF_8)
                + "&tr=" + p.trRefId + "&am=" + String.format(Locale.ROOT, "%.2f", p.amount) + "&cu=INR";
        res.setStatusCode(1);
        res.setMessage("Success");
        res.setData(gson.toJson(Map.of("deepLinkInfo", Map.of("deepLink", link))));
        return res;
    }

    private WalletPaytmResponse walletPayment(User u, WalletPaytmRequest r) {
        WalletPaytmResponse res = new WalletPaytmResponse();
        WalletSession s = session(r.getTrRefId(), r.getToken());
        Distributor d = distributor(r.getPayeeMerchantId());
        double amount = r.getAmount() == null ? 0 : r.getAmount();
        String refusal = s == null || !s.validated ? "Wallet OTP not verified" : d == null ? "Unknown distributor"
                : amount <= 0 ? "Invalid amount" : !paid ? "Payment not completed: the wallet did not confirm the debit"
                : seed.wallet.balance < amount ? "Insufficient wallet balance" : null;
        if (refusal == null) {
            seed.wallet.balance -= amount;
            walletSessions.remove(r.getTrRefId());
            settle(record(party(u), d, amount, "WALLET", null,
                    invoices(r.getInvoices(), WalletPaytmRequest.Invoices::getInvoiceId, WalletPaytmRequest.Invoices::getPayAmount), r.getTrRefId()));
        }
        res.setStatusCode(refusal == null ? 1 : 0);
        res.setMessage(refusal == null ? "Payment successful" : refusal);
        return res;
    }

    private PaymentCheckStatusResponse checkStatus(User u, String refId) {
        Payment p = partyPayments(u).filter(x -> x.trRefId.equals(refId)).findFirst().orElse(null);
        if (p != null && p.status != 3 && paid) settle(p);
        PaymentCheckStatusResponse res = new PaymentCheckStatusResponse();
        res.setStatusCode(p == null ? 0 : p.status == 3 ? 1 : 2);
        res.setMessage(p == null ? "Unknown transaction " + refId : p.status == 3 ? "Payment successful" : "Payment pending");
        return res;
    }

    private TxnTokenResponse txnToken(TxnTokenRequest r) {
        TxnTokenResponse res = new TxnTokenResponse();
        Distributor d = distributor(r.getPayeeMerchantId());
        if (d == null || r.getAmount() == null || r.getAmount() <= 0) {
            res.setStatusCode(0);
            res.setMessage(d == null ? "Unknown distributor" : "Invalid amount");
            return res;
        }
        TxnTokenResponse.TokenInfo tokenInfo = new TxnTokenResponse.TokenInfo();
        tokenInfo.setMId("DALRIRIA" + d.merchantId);
        tokenInfo.setToken(hex(16));
        TxnTokenResponse.TxnInfo txnInfo = new TxnTokenResponse.TxnInfo();
        txnInfo.setTrRefId(newRef());
        TxnTokenResponse.Data data = new TxnTokenResponse.Data();
        data.setTokenInfo(tokenInfo);
        data.setTxnInfo(txnInfo);
        res.setStatusCode(1);
        res.setMessage("Success");
        res.setData(data);
        return res;
    }

    private CardChannelResponse cardChannel(String number) {
        String channel = !number.matches("\\d{16}") ? null
                : switch (number.charAt(0)) { case '4' -> "VISA"; case '2', '5' -> "MASTER"; case '6' -> "RUPAY"; default -> null; };
        CardChannelResponse res = new CardChannelResponse();
        res.setStatusCode(channel == null ? 0 : 200);
        res.setMessage(channel == null ? "Card not supported" : "Success");
        res.setData(channel);
        return res;
    }

    private SavedCardResponse savedCards(User u) {
        SavedCardResponse res = new SavedCardResponse();
        res.setStatusCode(1);
        res.setData(gson.toJson(Map.of("responseStatus", "SUCCESS", "response", u.savedCards)));
        return res;
    }

    // ---- ad banner: one placeholder image in the compressed payload Utils.decompress reads
    private String adPayload() throws IOException {
        BufferedImage img = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 320, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream(), zipped = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        AddImageData ad = new AddImageData();
        ad.setHEADING("Pay your distributors on time");
        ad.setIMAGE(Base64.getEncoder().encodeToString(png.toByteArray()));
        ad.setAdType("dalriria");
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(gson.toJson(Map.of("MARGERPEXIT", List.of(ad))).getBytes(UTF_8));
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    private GetImageResponse adImage() {
        GetImageResponse res = new GetImageResponse();
        res.setStatus("1");
        res.setCompData(adPayload);
        return res;
    }

    // ---- support tickets
    private TicketIssueListResponse issueList() {
        TicketIssueListResponse res = new TicketIssueListResponse();
        res.setStatusCode(1);
        res.setData(new ArrayList<>(seed.ticketCategories));
        return res;
    }

    private TicketIssueSubList subIssueList() {
        TicketIssueSubList res = new TicketIssueSubList();
        res.setStatusCode(1);
        res.setData(new ArrayList<>(seed.ticketSubCategories));
        return res;
    }

    private GetTicketResponse tickets(User u, GetTicketRequest r) {
        LocalDate from = r.getFromDate() == null || r.getFromDate().isEmpty() ? LocalDate.MIN : LocalDate.parse(r.getFromDate());
        LocalDate to = r.getToDate() == null || r.getToDate().isEmpty() ? LocalDate.MAX : LocalDate.parse(r.getToDate());
        String status = r.getStatus() == null ? "" : r.getStatus().trim(), number = r.getTicketNumber() == null ? "" : r.getTicketNumber().trim();
        int size = r.getPageSize() == null || r.getPageSize() <= 0 ? Integer.MAX_VALUE : r.getPageSize();
        int skip = r.getPageIndex() == null || r.getPageIndex() <= 1 || size == Integer.MAX_VALUE ? 0 : (r.getPageIndex() - 1) * size;
        ArrayList<GetTicketItems> items = new ArrayList<>();
        tickets.stream().filter(t -> t.user == u && !t.created.toLocalDate().isBefore(from) && !t.created.toLocalDate().isAfter(to)
                        && (status.isEmpty() || status.equalsIgnoreCase(t.status))
                        && (number.isEmpty() || t.number.toLowerCase().contains(number.toLowerCase())))
                .sorted(Comparator.comparing((Ticket t) -> t.id).reversed()).skip(skip).limit(size).forEach(t -> {
                    GetTicketItems i = new GetTicketItems();
                    i.setTicketId(t.id);
                    i.setTicketNumber(t.number);
                    i.setTitle(t.title);
                    i.setDescription(t.description);
                    i.setStatus(t.status);
                    i.setPriority(t.priority);
                    i.setIssueId(t.issueId);
                    i.setSubIssueId(t.subIssueId);
                    i.setResolutiondDate(t.resolved);
                    items.add(i);
                });
        GetTicketResponse res = new GetTicketResponse();
        res.setItems(items);
        return res;
    }

    private Ticket ticket(User u, String id) {
        return tickets.stream().filter(t -> t.user == u && String.valueOf(t.id).equals(id.trim())).findFirst()
                .orElseThrow(() -> new HttpError(404));
    }

    private TicketResponse ticketResponse(Ticket t) {
        TicketResponse res = new TicketResponse();
        res.setIssueId(t.issueId);
        res.setSubIssueId(t.subIssueId);
        res.setRequesterName(t.user.fullName);
        return res;
    }

    private static String text(Map<String, Part> form, String name) {
        Part p = form.get(name);
        String s = p == null ? "" : p.text().trim();
        return s.equals("null") ? "" : s;
    }

    private static int number(Map<String, Part> form, String name) {
        try { return Integer.parseInt(text(form, name)); } catch (NumberFormatException e) { return 0; }
    }

    private void keepAttachment(Ticket t, Map<String, Part> form) {
        Part f = form.get("uploadFiles");
        if (f != null && f.fileName() != null && !f.fileName().isEmpty() && f.bytes().length > 0) {
            attachments.add(new Attachment(t.id, f.fileName(), f.bytes()));
            log("ticket " + t.number + ": attachment " + f.fileName() + " (" + f.bytes().length + " bytes)");
        }
    }

    private CreateTicketResponse createTicket(User u, Map<String, Part> form) {
        CreateTicketResponse res = new CreateTicketResponse();
        int issueId = number(form, "issueId");
        if (seed.ticketCategories.stream().noneMatch(c -> c.getIssueId() == issueId) || text(form, "description").isEmpty()) {
            res.setStatusCode(0);
            res.setMessage("Choose a category and describe the issue");
            return res;
        }
        Ticket t = new Ticket();
        t.id = tickets.size() + 1;
        t.number = "TKT" + (1000 + t.id);
        t.user = u;
        t.created = LocalDateTime.now().withNano(0);
        t.title = text(form, "title");
        t.description = text(form, "description");
        t.status = text(form, "status").isEmpty() ? "Open" : text(form, "status");
        t.priority = text(form, "priority");
        t.issueId = issueId;
        t.subIssueId = number(form, "subIssueId");
        t.txnRefId = text(form, "TxnRefId");
        t.userVpa = text(form, "UserVPA");
        tickets.add(t);
        keepAttachment(t, form);
        res.setStatusCode(1);
        res.setMessage("Ticket " + t.number + " created");
        return res;
    }

    private CreateTicketResponse saveTicketStatus(User u, Map<String, Part> form) {
        CreateTicketResponse res = new CreateTicketResponse();
        Ticket t = tickets.stream().filter(x -> x.user == u && x.id == number(form, "TicketId")).findFirst().orElse(null);
        String comment = text(form, "Comments");
        if (t == null || comment.isEmpty()) {
            res.setStatusCode(0);
            res.setMessage(t == null ? "Unknown ticket" : "Comment required");
            return res;
        }
        FindTransactionsResponse c = new FindTransactionsResponse();
        c.setUserId(u.id);
        c.setCommentAddedBy(u.fullName);
        c.setComment(comment);
        c.setCommentDate(LocalDateTime.now().withNano(0).format(STAMP));
        t.comments.add(c);
        if (!text(form, "status").isEmpty()) t.status = text(form, "status");
        if (!text(form, "priority").isEmpty()) t.priority = text(form, "priority");
        if (t.status.equalsIgnoreCase("Resolved") && t.resolved == null) t.resolved = c.getCommentDate();
        keepAttachment(t, form);
        res.setStatusCode(1);
        res.setMessage("Ticket " + t.number + " updated");
        return res;
    }

    /** A small multipart/form-data parser: part name -> (file name, bytes). */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) throw new HttpError(400);
        byte[] delimiter = ("--" + b.group(1)).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2, next = indexOf(body, delimiter, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head), file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
