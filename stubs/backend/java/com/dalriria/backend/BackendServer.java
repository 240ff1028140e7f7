/*
 * Stands in for the app's backend API (every path of com.dalriria.Api.ServiceInterface: psp-api/... and
 * ads/getAddImage). It is a replacement for tests and tries, not part of the app: a small HTTP server on
 * 127.0.0.1 that computes every answer from the request and its own in-memory state, seeded from backend-seed.json.
 * - One-time codes are random and "sent" by printing them to the log (its SMS/e-mail); tests read lastOtp(to).
 * - Money is a plain billing stand-in: UPI collect/intent answers are pending; payment_paytm and check_status answer
 *   "not paid" until a test calls setPaid(true). A paid answer records the transaction and pays the invoices.
 * - The ad banner is one placeholder image.
 * Refusals keep HTTP 200 with statusCode 0 (check_status pending: 2) and a message; a missing or unknown Bearer token
 * gets HTTP 401. Answers are the app's model classes, built by Gson from key/value pairs (make): a key the model
 * lacks is an error, so wire shapes match the app by construction.
 * Run alone: main() listens on 127.0.0.1:8095 (ApiClient.BASE_URL's default). Tests: start(0), port(), stop().
 */
package com.dalriria.backend;

import com.dalriria.DalriRia.Model.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.stream.Stream;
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
    static class Seed {
        User login;
        List<Distributor> distributors;
        List<TicketIssueData> ticketCategories;
        List<SubListIssueData> ticketSubCategories;
        List<NbChannelResponse.Data> banks;
        List<Rule> chargeRules;
        Wallet wallet;
    }

    static class User {
        int id;
        String loginName;
        String fullName = "";
        String password;
        String phone = "";
        String email = "";
        String address = "";
        String city = "";
        String state = "";
        String pinCode = "";
        String wallet = "";
        List<SavedCardModel> savedCards = new ArrayList<>();
        List<String> mobiles = new ArrayList<>();
        Set<String> verifiedMobiles = new HashSet<>();
    }

    static class Distributor {
        int merchantId;
        String legalName;
        String address;
        String phone;
        List<Invoice> invoices = new ArrayList<>();
    }

    /** party: the phone or e-mail under which the distributor knows the party; due 30 days after the invoice date. */
    static class Invoice {
        int invoiceId;
        String party;
        String invoiceNumber;
        String date;
        double amount;
        double paidAmount;

        double balance() {
            return amount - paidAmount;
        }

        String stamp() {
            return LocalDate.parse(date).atStartOfDay().format(STAMP);
        }

        String due() {
            return LocalDate.parse(date).plusDays(30).atStartOfDay().format(STAMP);
        }
    }

    static class Rule {
        String product;
        String binPrefix;
        String chargeType = "MDR";
        String rateType = "%";
        double tierBegin;
        double rate;
        double taxRate;
    }

    static class Wallet {
        String phone;
        double balance;
    }

    /** status 2 = in process, 3 = paid, 5 = settled to the distributor. */
    static class Payment {
        int id;
        int status = 2;
        String trRefId;
        String party;
        String mode;
        String vpa;
        Distributor d;
        double amount;
        LocalDateTime date = LocalDateTime.now().withNano(0);
        LocalDateTime settled;
        Map<Integer, Integer> invoices = new LinkedHashMap<>();
    }

    static class WalletSession {
        String phone;
        String token = hex(16);
        boolean validated;
    }

    static class Ticket {
        int id;
        int issueId;
        int subIssueId;
        String number;
        String title;
        String description;
        String status;
        String priority;
        String txnRefId;
        String userVpa;
        String resolved;
        User user;
        LocalDateTime created = LocalDateTime.now().withNano(0);
        List<FindTransactionsResponse> comments = new ArrayList<>();
    }

    /** A file received with CreateTicket or SaveTicketStatus (for tests). */
    public record Attachment(int ticketId, String fileName, byte[] bytes) {}

    record Part(String fileName, byte[] bytes) {
        String text() {
            return new String(bytes, UTF_8);
        }
    }

    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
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
            if (i.paidAmount > 0) {   // a seeded paid amount counts as a net-banking payment settled to the distributor a week after the invoice
                Payment p = record(i.party, d, i.paidAmount, "NB", null, Map.of(i.invoiceId, (int) Math.round(i.paidAmount)), null);
                p.date = p.settled = LocalDate.parse(i.date).plusDays(7).atTime(11, 0);
                p.status = 5;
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
    /** The seeded party's login name and password. */
    public String loginName() { return seed.login.loginName; }
    public String password() { return seed.login.password; }
    /** The last one-time code "sent" to a login name, mobile number or wallet phone (null if none). */
    public synchronized String lastOtp(String to) { return sentOtps.get(to); }
    /** For tests only: makes the billing stand-in answer "paid" (payment_paytm, check_status) instead of "not paid". */
    public synchronized void setPaid(boolean paid) { this.paid = paid; }
    /** Every attachment received so far, in order. */
    public synchronized List<Attachment> attachments() { return new ArrayList<>(attachments); }

    public static void main(String[] args) throws IOException {
        User u = start(8095).seed.login;
        System.out.println("Seeded login: " + u.loginName + " (or " + u.phone + " / " + u.email + "), password " + u.password);
    }

    static void log(String line) { System.out.println("[backend] " + line); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A model object built by Gson from key/value pairs (null values left out); a key the model lacks is an error. */
    <T> T make(Class<T> type, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        T t = gson.fromJson(o, type);
        JsonObject back = gson.toJsonTree(t).getAsJsonObject();
        for (String k : o.keySet()) if (!back.has(k)) throw new IllegalStateException(type.getName() + " has no key " + k);
        return t;
    }

    /** make() with statusCode and message first. */
    <T> T reply(Class<T> type, int statusCode, String message, Object... more) {
        return make(type, Stream.concat(Stream.of("statusCode", statusCode, "message", message), Arrays.stream(more)).toArray());
    }

    // ---- HTTP
    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String json = "";
        try {
            synchronized (this) { json = gson.toJson(route(ex)); }
        } catch (HttpError e) {
            code = e.code;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
        byte[] out = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        String tail = path.substring(path.lastIndexOf('/') + 1).trim();
        String key = ex.getRequestMethod() + " " + (VARIABLE.contains(parent) ? parent + "/*" : path);
        byte[] body = ex.getRequestBody().readAllBytes();
        User u = NO_AUTH.contains(key) ? null : auth(ex);
        switch (key) {
            case "POST /psp-api/auth/login": return login(json(body, DalririaLoginRequest.class));
            case "POST /psp-api/auth/verifyLoginOTP": return verifyLoginOtp(json(body, VerifyLoginOTPRequest.class));
            case "POST /psp-api/auth/createSignUp": return createSignUp(json(body, CreatePartyRequest.class));
            case "GET /psp-api/auth/sendLoginOTP/*": return sendLoginOtp(tail);
            case "GET /psp-api/ForgetPassword/sendVerificationLink/*": return sendVerificationLink(tail);
            case "POST /psp-api/party/outStanding": return outStanding(u, json(body, DalriRiaOutStandingRequest.class));
            case "GET /psp-api/party/profile": return make(DalriRiaUserProfile.class, "loginName", u.loginName, "fullName", u.fullName, "phone", u.phone,
                    "address", u.address, "state", u.state, "city", u.city, "pinCode", u.pinCode);
            case "POST /psp-api/party/upd_profile": return updateProfile(u, json(body, UpdateProfileRequest.class));
            case "POST /psp-api/party/getPriMobile": return reply(AdditionalMobileListResponse.class, 1, "Success", "data",
                    u.phone.equals(json(body, AdditionalMobileListRequest.class).getPriMobile()) ? mobileList(u) : List.of());
            case "POST /psp-api/party/findAddMobile": return findAddMobile(json(body, AdditionalMobileListRequest.class));
            case "POST /psp-api/party/verifyAdditionalMobile": return verifyAdditionalMobile(u, json(body, AdditionalOtpRequest.class));
            case "POST /psp-api/party/updatePriMobile": return updatePriMobile(u, json(body, UpdatePriMobileRequest.class));
            case "GET /psp-api/party/invoiceToPay": return invoiceToPay(u);
            case "POST /psp-api/party/invoiceData": return invoiceData(u, json(body, MargInVoiceDataRequest.class));
            case "POST /psp-api/party/invoiceData_pending": return pendingInvoices(u, json(body, MargInVoiceDataRequest.class));
            case "POST /psp-api/party/findTransactions": return findTransactions(u, json(body, TransactionRequest.class));
            case "GET /psp-api/party/gd/*": return reply(TransactionDistributerResponse.class, 1, "Success", "data", seed.distributors.stream()
                    .filter(d -> partyInvoices(u, d).findAny().isPresent()).map(d -> make(DistrubuterResponse.class, "legalName", d.legalName, "merchantId", d.merchantId)).collect(Collectors.toList()));
            case "GET /psp-api/party/getLastVPA/*": return lastVpa(u, tail);
            case "POST /psp-api/pay/getNbChannels": return reply(NbChannelResponse.class, 1, "Success", "data", seed.banks);
            case "POST /psp-api/pay/walletOTP": return walletOtp(json(body, WalletOtpRequest.class));
            case "POST /psp-api/pay/validateWalletOTP": return validateWalletOtp(json(body, ValidateOtpRequest.class));
            case "POST /psp-api/pay/fetchWalletBal": return walletBalance(json(body, ValidateOtpRequest.class));
            case "POST /psp-api/pay/checkRates": {
                WalletOtpRequest r = json(body, WalletOtpRequest.class);
                return charges(CheckRatesResponse.class, r.getProduct() == null ? "WALLET" : r.getProduct(), null, r.getAmount(), null);
            }
            case "POST /psp-api/pay/getCorporateCard": {
                CorporateCardRequest r = json(body, CorporateCardRequest.class);
                return charges(CorporateCardResponse.class, r.getProduct(), String.valueOf(r.getCardNumber()), r.getAmount(), r.getChannelCode());
            }
            case "POST /psp-api/pay/payment": return upiCollect(u, json(body, WalletPaymentRequest.class));
            case "POST /psp-api/pay/payment_upi": return upiIntent(u, json(body, WalletPaymentRequest.class));
            case "POST /psp-api/pay/payment_paytm": return walletPayment(u, json(body, WalletPaytmRequest.class));
            case "POST /psp-api/pay/getTxnToken": return txnToken(json(body, TxnTokenRequest.class));
            case "GET /psp-api/pay/check_status/*": return checkStatus(u, tail);
            case "GET /psp-api/pay/check_CardChannel/*": return cardChannel(tail);
            case "GET /psp-api/pay/savedCards": return reply(SavedCardResponse.class, 1, "Success", "data",
                    gson.toJson(Map.of("responseStatus", "SUCCESS", "response", u.savedCards)));
            case "POST /ads/getAddImage": return make(GetImageResponse.class, "Status", "1", "CompData", adPayload);
            case "GET /psp-api/ticket/TicketIssueList": return reply(TicketIssueListResponse.class, 1, "Success", "data", seed.ticketCategories);
            case "GET /psp-api/ticket/TicketSubIssueList": return reply(TicketIssueSubList.class, 1, "Success", "data", seed.ticketSubCategories);
            case "POST /psp-api/ticket/GetTickets":
            case "POST /psp-api/ticket/FilterPaged": return tickets(u, json(body, GetTicketRequest.class));
            case "GET /psp-api/ticket/get/*": {
                Ticket t = ticket(u, tail);
                return make(TicketResponse.class, "issueId", t.issueId, "subIssueId", t.subIssueId, "requesterName", t.user.fullName);
            }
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
        String n = name == null ? "" : name.trim();
        return n.isEmpty() ? null : users.stream()
                .filter(u -> n.equals(u.phone) || n.equalsIgnoreCase(u.email) || n.equalsIgnoreCase(u.loginName)).findFirst().orElse(null);
    }

    private void sendOtp(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        otps.put(to, code);
        sentOtps.put(to, code);
        log("one-time code for " + to + ": " + code);
    }

    private boolean checkOtp(String to, String code) {
        return to != null && code != null && code.trim().equals(otps.get(to)) && otps.remove(to) != null;
    }

    private DalriRiaLoginResponse login(DalririaLoginRequest r) {
        User u = findUser(r.getLoginName());
        if (u == null || !u.password.equals(r.getPassword())) return reply(DalriRiaLoginResponse.class, 0, "Invalid login name or password");
        String token = hex(24);
        tokens.put(token, u);
        return reply(DalriRiaLoginResponse.class, 200, "Login successful", "token", token, "id", u.id, "name", u.fullName, "phone", u.phone);
    }

    private ForgetPasswordResponse sendLoginOtp(String to) {
        if (to.isEmpty()) return reply(ForgetPasswordResponse.class, 0, "Enter your e-mail or mobile number");
        if (findUser(to) != null) return reply(ForgetPasswordResponse.class, 0, to + " is already registered, please log in");
        sendOtp(to);
        return reply(ForgetPasswordResponse.class, 1, "OTP sent to " + to);
    }

    private VerifyLoginOTPResponse verifyLoginOtp(VerifyLoginOTPRequest r) {
        boolean ok = checkOtp(r.getEmail(), r.getOTP());
        if (ok) verifiedNames.add(r.getEmail());
        return reply(VerifyLoginOTPResponse.class, ok ? 200 : 0, ok ? "OTP verified" : "Invalid OTP");
    }

    /** The new party's login name and e-mail are the verified name; an all-digit name is also its phone. */
    private CreateSignUpResponse createSignUp(CreatePartyRequest r) {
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
        return reply(CreateSignUpResponse.class, refusal == null ? 1 : 0, refusal == null ? "Profile created" : refusal,
                "status", refusal == null ? 1 : 0);
    }

    private ForgetPasswordResponse sendVerificationLink(String to) {
        boolean known = findUser(to) != null;
        if (known) log("password reset link sent to " + to);
        return reply(ForgetPasswordResponse.class, known ? 1 : 0, known ? "A verification link has been sent to " + to : "No account found for " + to);
    }

    // ---- profile and additional mobiles
    private UpdateProfileResponse updateProfile(User u, UpdateProfileRequest r) {
        String phone = r.getPhone() == null ? "" : r.getPhone().trim();
        User other = findUser(phone);
        if (other != null && other != u) return reply(UpdateProfileResponse.class, 0, phone + " belongs to another account");
        if (!phone.isEmpty()) u.phone = phone;
        u.fullName = Objects.requireNonNullElse(r.getFullName(), u.fullName);
        u.address = Objects.requireNonNullElse(r.getAddress(), u.address);
        u.city = Objects.requireNonNullElse(r.getCity(), u.city);
        u.state = Objects.requireNonNullElse(r.getState(), u.state);
        u.pinCode = Objects.requireNonNullElse(r.getPinCode(), u.pinCode);
        u.wallet = Objects.requireNonNullElse(r.getWallet(), u.wallet);
        return reply(UpdateProfileResponse.class, 1, "Profile updated");
    }

    private List<AdditionalMobileListData> mobileList(User u) {
        return u.mobiles.stream().map(m -> make(AdditionalMobileListData.class, "mobile", m, "partyPhone", m, "priMobile", u.phone))
                .collect(Collectors.toList());
    }

    /** A number can be added when a distributor's invoices name it as the party and no account uses it yet. */
    private FindAddMobileResponse findAddMobile(AdditionalMobileListRequest r) {
        String m = r.getMobile() == null ? "" : r.getMobile().trim();
        boolean mappable = m.matches("\\d{10}")
                && seed.distributors.stream().anyMatch(d -> d.invoices.stream().anyMatch(i -> m.equals(i.party)))
                && users.stream().noneMatch(x -> m.equals(x.phone) || x.mobiles.contains(m));
        if (mappable) sendOtp(m);
        return reply(FindAddMobileResponse.class, mappable ? 1 : 0, mappable ? "OTP sent to " + m : "Mobile not mapped");
    }

    private AdditionalOtpResponse verifyAdditionalMobile(User u, AdditionalOtpRequest r) {
        boolean ok = checkOtp(r.getEmail(), r.getOTP());
        if (ok) u.verifiedMobiles.add(r.getEmail());
        return make(AdditionalOtpResponse.class, "statusCode", ok ? 200 : 0);
    }

    /** PriMobile set: add Mobile (verified by its code first); PriMobile empty: delete Mobile. Answers the new list. */
    private UpdatePriMobileResponse updatePriMobile(User u, UpdatePriMobileRequest r) {
        String m = r.getMobile();
        boolean add = r.getPriMobile() != null && !r.getPriMobile().isEmpty();
        if (add && !u.verifiedMobiles.remove(m)) return reply(UpdatePriMobileResponse.class, 0, "Verify " + m + " with its OTP first");
        if (add && !u.mobiles.contains(m)) u.mobiles.add(m);
        if (!add) u.mobiles.remove(m);
        return reply(UpdatePriMobileResponse.class, 1, m + (add ? " added" : " removed"),
                "data", make(UpdatePriMobileResponse.Data.class, "statusCode", 1, "data", mobileList(u)));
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

    /** The distributor's invoices that name this party. */
    private Stream<Invoice> partyInvoices(User u, Distributor d) {
        Set<String> ids = identities(u);
        return d.invoices.stream().filter(i -> ids.contains(i.party.toLowerCase()));
    }

    private List<Invoice> unpaid(User u, Distributor d) {
        return d == null ? List.of() : partyInvoices(u, d).filter(i -> i.balance() > 0.005).collect(Collectors.toList());
    }

    private Distributor distributor(Integer merchantId) {
        return seed.distributors.stream().filter(d -> merchantId != null && d.merchantId == merchantId).findFirst().orElse(null);
    }

    private static double balance(List<Invoice> list) { return list.stream().mapToDouble(Invoice::balance).sum(); }

    private DalriRiaOutstandingResponse outStanding(User u, DalriRiaOutStandingRequest r) {
        int only = r.getPayeeMerchantId() == null ? 0 : r.getPayeeMerchantId();
        List<DalriRiaOutstandingResponse.Data> rows = new ArrayList<>();
        for (Distributor d : seed.distributors) {
            List<Invoice> open = unpaid(u, d);
            if (open.isEmpty() || only > 0 && only != d.merchantId) continue;
            Payment last = partyPayments(u).filter(p -> p.d == d && success(p)).max(Comparator.comparing(p -> p.date)).orElse(null);
            rows.add(make(DalriRiaOutstandingResponse.Data.class, "balance", balance(open), "dueDate",
                    open.stream().map(Invoice::due).min(String::compareTo).get(), "partyId", u.id, "payeeName", d.legalName,
                    "payerName", u.fullName, "lastTxnAmount", last == null ? null : last.amount, "payeeMerchantId", d.merchantId,
                    "email", u.email, "merchantAddress", d.address, "merchantPhone", d.phone));
        }
        return reply(DalriRiaOutstandingResponse.class, 1, rows.isEmpty() ? "No outstanding found" : "Success", "data", rows);
    }

    private Object[] invoiceRow(Invoice i) {
        return new Object[]{"invoiceId", i.invoiceId, "invoiceNumber", i.invoiceNumber, "invoiceDate", i.stamp(), "dueDate", i.due(),
                "invoiceAmount", i.amount, "paidAmount", Math.round(i.paidAmount), "balance", i.balance(), "payAmount", 0};
    }

    private MargInVoiceToPayResponse invoiceToPay(User u) {
        List<MargInVoiceToPayResponse.Data> rows = seed.distributors.stream().flatMap(d -> unpaid(u, d).stream())
                .map(i -> make(MargInVoiceToPayResponse.Data.class, invoiceRow(i))).collect(Collectors.toList());
        return reply(MargInVoiceToPayResponse.class, 1, "Success", "data", rows);
    }

    /** Status 1: the distributor's unpaid invoices for this party, totalSum = their balance on every row. */
    private MargPendinginVoiceData pendingInvoices(User u, MargInVoiceDataRequest r) {
        List<Invoice> open = unpaid(u, distributor(r.getPayeeMerchantId()));
        double total = balance(open);
        return reply(MargPendinginVoiceData.class, 1, "Success", "data", open.stream().map(i -> make(MargPendinginVoiceData.Data.class,
                Stream.concat(Arrays.stream(invoiceRow(i)), Stream.of("totalSum", total)).toArray())).collect(Collectors.toList()));
    }

    /** Status 2 (in process) or 3 (paid, settled to the distributor or not): the party's payments to the distributor. */
    private MargInvoiceDataResponse invoiceData(User u, MargInVoiceDataRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        List<Payment> list = partyPayments(u).filter(p -> p.d == d && Objects.equals(success(p) ? 3 : p.status, r.getStatus())).collect(Collectors.toList());
        long total = Math.round(list.stream().mapToDouble(p -> p.amount).sum());
        return reply(MargInvoiceDataResponse.class, 1, "Success", "data", list.stream().map(p -> make(MargInvoiceDataResponse.Data.class,
                "trRefId", p.trRefId, "transactionAmount", p.amount, "totalSum", total, "status", p.status, "transStatus", transStatus(p),
                "transactionDate", p.date.format(STAMP), "mode", p.mode, "payerVPA", p.vpa, "payeeMerchantId", d.merchantId,
                "payerName", u.fullName, "payerPhone", u.phone, "settledDate", p.settled == null ? null : p.settled.format(STAMP)))
                .collect(Collectors.toList()));
    }

    // ---- transactions
    private Stream<Payment> partyPayments(User u) {
        Set<String> ids = identities(u);
        return payments.stream().filter(p -> ids.contains(p.party.toLowerCase()));
    }

    private static boolean success(Payment p) { return p.status >= 3; }

    private static String transStatus(Payment p) { return success(p) ? "Success" : "Pending"; }

    private static LocalDate day(String s, LocalDate none) { return s == null || s.isBlank() ? none : LocalDate.parse(s.trim()); }

    /** The party's payments whose day is in fromDate..toDate (inclusive), for one distributor or all (0). */
    private TransactionResponse findTransactions(User u, TransactionRequest r) {
        LocalDate from = day(r.getFromDate(), LocalDate.MIN), to = day(r.getToDate(), LocalDate.MAX);
        int merchant = r.getPayeeMerchantId() == null ? 0 : r.getPayeeMerchantId();
        return reply(TransactionResponse.class, 1, "Success", "data", partyPayments(u)
                .filter(p -> (merchant == 0 || p.d.merchantId == merchant) && !p.date.toLocalDate().isBefore(from) && !p.date.toLocalDate().isAfter(to))
                .sorted(Comparator.comparing((Payment p) -> p.date).reversed())
                .map(p -> make(TransactionItems.class, "transactionId", p.id, "trRefId", p.trRefId, "status", p.status,
                        "transStatus", transStatus(p), "payeeMerchantId", p.d.merchantId, "mode", p.mode, "transactionType", "Payment",
                        "transactionAmount", p.amount, "transactionDate", p.date.format(STAMP),
                        "successDate", p.settled == null ? null : p.settled.format(STAMP),
                        "settledDate", p.status > 4 ? p.settled.format(STAMP) : null,
                        "merchant", make(TransactionMerchant.class, "legalName", p.d.legalName)))
                .collect(Collectors.toList()));
    }

    // ---- payments: the backend's own bookkeeping
    private GetLastVPAResponse lastVpa(User u, String partyId) {
        String vpa = !String.valueOf(u.id).equals(partyId) ? null
                : partyPayments(u).filter(p -> p.vpa != null).map(p -> p.vpa).reduce((a, b) -> b).orElse(null);
        return reply(GetLastVPAResponse.class, vpa != null ? 1 : 0, vpa != null ? "Success" : "No UPI ID used yet", "data", vpa);
    }

    private WalletOtpResponse walletOtp(WalletOtpRequest r) {
        String phone = r.getPayerPhone();
        if (seed.wallet == null || !seed.wallet.phone.equals(phone)) return reply(WalletOtpResponse.class, 0, "No Paytm wallet is linked to " + phone);
        WalletSession s = new WalletSession();
        s.phone = phone;
        String ref = newRef();
        walletSessions.put(ref, s);
        sendOtp(phone);
        return reply(WalletOtpResponse.class, 1, "OTP sent to " + phone, "data", make(WalletOtpResponse.Data.class, "token", s.token, "trRefId", ref));
    }

    private WalletSession session(String refId, String token) {
        WalletSession s = refId == null ? null : walletSessions.get(refId);
        return s != null && s.token.equals(token) ? s : null;
    }

    private ValidateOtpResponse validateWalletOtp(ValidateOtpRequest r) {
        WalletSession s = session(r.getRefId(), r.getToken());
        boolean ok = s != null && checkOtp(s.phone, r.getOtp());
        if (ok) s.validated = true;
        return reply(ValidateOtpResponse.class, ok ? 1 : 0, ok ? "OTP verified" : "Invalid OTP");
    }

    private fetchWalletBalResponse walletBalance(ValidateOtpRequest r) {
        WalletSession s = session(r.getRefId(), r.getToken());
        return s == null || !s.validated ? reply(fetchWalletBalResponse.class, 0, "Wallet OTP not verified")
                : reply(fetchWalletBalResponse.class, 1, "Success", "data", seed.wallet.balance);
    }

    /** The first seeded rule for this product, card BIN and amount; none: the merchant bears the charge ("MDR", 0). */
    private <T> T charges(Class<T> type, String product, String bin, Integer amount, String channel) {
        Rule x = seed.chargeRules.stream().filter(c -> (c.product == null || c.product.equalsIgnoreCase(product))
                && (amount == null ? 0 : amount) >= c.tierBegin && (c.binPrefix == null || bin != null && bin.startsWith(c.binPrefix)))
                .findFirst().orElse(new Rule());
        Map<String, Object> data = new HashMap<>(Map.of("chargeType", x.chargeType, "rate", x.rate, "taxRate", x.taxRate,
                "rateType", x.rateType, "tierBegin", x.tierBegin, "active", true));
        data.put("product", product);
        data.put("channelName", channel);
        return reply(type, 1, "Success", "data", data);
    }

    private String newRef() { return String.format("DR%08d", ++seq); }

    private static <T> Map<Integer, Integer> invoices(List<T> list, Function<T, Integer> id, Function<T, Integer> amount) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        if (list != null) for (T t : list) if (id.apply(t) != null && amount.apply(t) != null) m.merge(id.apply(t), amount.apply(t), Integer::sum);
        return m;
    }

    /** Records a payment in process for the party (trRefId null = a new one). */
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
        payments.add(p);
        return p;
    }

    /** Settles a payment and pays its invoices (an advance, invoice 0, pays none). */
    private void settle(Payment p) {
        p.status = 3;
        p.settled = LocalDateTime.now().withNano(0);
        for (Invoice i : p.d.invoices)
            if (p.invoices.containsKey(i.invoiceId)) i.paidAmount = Math.min(i.amount, i.paidAmount + p.invoices.get(i.invoiceId));
        log("payment " + p.trRefId + " settled: " + p.amount + " to " + p.d.legalName);
    }

    private static String party(User u) { return u.phone.isEmpty() ? u.email : u.phone; }

    /** UPI collect: the request is pending until check_status finds it paid. */
    private WalletPaymentResponse upiCollect(User u, WalletPaymentRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        String vpa = r.getPayerVPA() == null ? "" : r.getPayerVPA().trim();
        String refusal = d == null ? "Unknown distributor" : r.getAmount() == null || r.getAmount() <= 0 ? "Invalid amount"
                : !vpa.matches("[\\w.\\-]+@[\\w.\\-]+") ? "Invalid UPI ID" : null;
        if (refusal != null) return reply(WalletPaymentResponse.class, 0, refusal);
        Payment p = record(party(u), d, r.getAmount(), "UPI", vpa,
                invoices(r.getInvoices(), WalletPaymentRequest.Invoices::getInvoiceId, WalletPaymentRequest.Invoices::getPayAmount), null);
        return reply(WalletPaymentResponse.class, 1, "Collect request sent to " + vpa, "data", make(WalletPaymentResponse.Data.class, "trRefId", p.trRefId));
    }

    /** Another UPI app: a pending payment and its upi://pay deep link, as a JSON string. */
    private OtherUpiResponse upiIntent(User u, WalletPaymentRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        if (d == null || r.getAmount() == null || r.getAmount() <= 0) return reply(OtherUpiResponse.class, 0, d == null ? "Unknown distributor" : "Invalid amount");
        Payment p = record(party(u), d, r.getAmount(), "UPI_INTENT", null,
                invoices(r.getInvoices(), WalletPaymentRequest.Invoices::getInvoiceId, WalletPaymentRequest.Invoices::getPayAmount), null);
        String link = "upi://pay?pa=dalriria." + d.merchantId + "@upi&pn=" + URLEncoder.encode(d.legalName, UTF_8)
                + "&tr=" + p.trRefId + "&am=" + String.format(Locale.ROOT, "%.2f", p.amount) + "&cu=INR";
        return reply(OtherUpiResponse.class, 1, "Success", "data", gson.toJson(Map.of("deepLinkInfo", Map.of("deepLink", link))));
    }

    private WalletPaytmResponse walletPayment(User u, WalletPaytmRequest r) {
        WalletSession s = session(r.getTrRefId(), r.getToken());
        Distributor d = distributor(r.getPayeeMerchantId());
        double amount = r.getAmount() == null ? 0 : r.getAmount();
        String refusal = s == null || !s.validated ? "Wallet OTP not verified" : d == null ? "Unknown distributor"
                : amount <= 0 ? "Invalid amount" : !paid ? "Payment not completed: the wallet did not confirm the debit"
                : seed.wallet.balance < amount ? "Insufficient wallet balance" : null;
        if (refusal != null) return reply(WalletPaytmResponse.class, 0, refusal);
        seed.wallet.balance -= amount;
        walletSessions.remove(r.getTrRefId());
        settle(record(party(u), d, amount, "WALLET", null,
                invoices(r.getInvoices(), WalletPaytmRequest.Invoices::getInvoiceId, WalletPaytmRequest.Invoices::getPayAmount), r.getTrRefId()));
        return reply(WalletPaytmResponse.class, 1, "Payment successful");
    }

    private PaymentCheckStatusResponse checkStatus(User u, String refId) {
        Payment p = partyPayments(u).filter(x -> x.trRefId.equals(refId)).findFirst().orElse(null);
        if (p != null && !success(p) && paid) settle(p);
        return p == null ? reply(PaymentCheckStatusResponse.class, 0, "Unknown transaction " + refId)
                : success(p) ? reply(PaymentCheckStatusResponse.class, 1, "Payment successful")
                : reply(PaymentCheckStatusResponse.class, 2, "Payment pending");
    }

    private TxnTokenResponse txnToken(TxnTokenRequest r) {
        Distributor d = distributor(r.getPayeeMerchantId());
        if (d == null || r.getAmount() == null || r.getAmount() <= 0) return reply(TxnTokenResponse.class, 0, d == null ? "Unknown distributor" : "Invalid amount");
        return reply(TxnTokenResponse.class, 1, "Success", "data", make(TxnTokenResponse.Data.class,
                "tokenInfo", make(TxnTokenResponse.TokenInfo.class, "mId", "DALRIRIA" + d.merchantId, "token", hex(16)),
                "txnInfo", make(TxnTokenResponse.TxnInfo.class, "trRefId", newRef())));
    }

    /** The card network from the leading digit of a 16-digit number. */
    private CardChannelResponse cardChannel(String number) {
        String channel = !number.matches("\\d{16}") ? null
                : switch (number.charAt(0)) { case '4' -> "VISA"; case '2', '5' -> "MASTER"; case '6' -> "RUPAY"; default -> null; };
        return channel == null ? reply(CardChannelResponse.class, 0, "Card not supported") : reply(CardChannelResponse.class, 200, "Success", "data", channel);
    }

    // ---- ad banner: one placeholder image in the payload Utils.decompress reads (Base64 of GZIP of UTF-8 JSON)
    private String adPayload() throws IOException {
        BufferedImage img = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 320, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream(), zipped = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        AddImageData ad = make(AddImageData.class, "HEADING", "Pay your distributors on time", "AdType", "dalriria",
                "IMAGE", Base64.getEncoder().encodeToString(png.toByteArray()));
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(gson.toJson(Map.of("MARGERPEXIT", List.of(ad))).getBytes(UTF_8));
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    // ---- support tickets
    /** The user's tickets created in fromDate..toDate, status and ticket number (part of it) filtered when given, newest first. */
    private GetTicketResponse tickets(User u, GetTicketRequest r) {
        LocalDate from = day(r.getFromDate(), LocalDate.MIN), to = day(r.getToDate(), LocalDate.MAX);
        String status = Objects.requireNonNullElse(r.getStatus(), "").trim(), number = Objects.requireNonNullElse(r.getTicketNumber(), "").trim();
        int size = r.getPageSize() == null || r.getPageSize() <= 0 ? Integer.MAX_VALUE : r.getPageSize();
        int skip = r.getPageIndex() == null || r.getPageIndex() <= 1 || size == Integer.MAX_VALUE ? 0 : (r.getPageIndex() - 1) * size;
        return make(GetTicketResponse.class, "items", tickets.stream().filter(t -> t.user == u && !t.created.toLocalDate().isBefore(from)
                        && !t.created.toLocalDate().isAfter(to) && (status.isEmpty() || status.equalsIgnoreCase(t.status))
                        && (number.isEmpty() || t.number.toLowerCase().contains(number.toLowerCase())))
                .sorted(Comparator.comparing((Ticket t) -> t.id).reversed()).skip(skip).limit(size)
                .map(t -> make(GetTicketItems.class, "ticketId", t.id, "ticketNumber", t.number, "title", t.title, "description", t.description,
                        "status", t.status, "priority", t.priority, "issueId", t.issueId, "subIssueId", t.subIssueId, "resolutionDate", t.resolved))
                .collect(Collectors.toList()));
    }

    private Ticket ticket(User u, String id) {
        return tickets.stream().filter(t -> t.user == u && String.valueOf(t.id).equals(id)).findFirst().orElseThrow(() -> new HttpError(404));
    }

    private static String text(Map<String, Part> form, String name) {
        String s = form.containsKey(name) ? form.get(name).text().trim() : "";
        return s.equals("null") ? "" : s;
    }

    private static int number(Map<String, Part> form, String name) {
        return text(form, name).matches("\\d{1,9}") ? Integer.parseInt(text(form, name)) : 0;
    }

    private void keepAttachment(Ticket t, Map<String, Part> form) {
        Part f = form.get("uploadFiles");
        if (f == null || f.fileName() == null || f.fileName().isEmpty() || f.bytes().length == 0) return;
        attachments.add(new Attachment(t.id, f.fileName(), f.bytes()));
        log("ticket " + t.number + ": attachment " + f.fileName() + " (" + f.bytes().length + " bytes)");
    }

    private CreateTicketResponse createTicket(User u, Map<String, Part> form) {
        int issueId = number(form, "issueId");
        if (seed.ticketCategories.stream().noneMatch(c -> c.getIssueId() == issueId) || text(form, "description").isEmpty())
            return reply(CreateTicketResponse.class, 0, "Choose a category and describe the issue");
        Ticket t = new Ticket();
        t.id = tickets.size() + 1;
        t.number = "TKT" + (1000 + t.id);
        t.user = u;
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
        return reply(CreateTicketResponse.class, 1, "Ticket " + t.number + " created");
    }

    /** A reply by the user (with its attachment); status and priority set when given. */
    private CreateTicketResponse saveTicketStatus(User u, Map<String, Part> form) {
        Ticket t = tickets.stream().filter(x -> x.user == u && x.id == number(form, "TicketId")).findFirst().orElse(null);
        String comment = text(form, "Comments"), now = LocalDateTime.now().withNano(0).format(STAMP);
        if (t == null || comment.isEmpty()) return reply(CreateTicketResponse.class, 0, t == null ? "Unknown ticket" : "Comment required");
        t.comments.add(make(FindTransactionsResponse.class, "userId", u.id, "commentAddedBy", u.fullName, "comment", comment, "commentDate", now));
        if (!text(form, "status").isEmpty()) t.status = text(form, "status");
        if (!text(form, "priority").isEmpty()) t.priority = text(form, "priority");
        if (t.status.equalsIgnoreCase("Resolved") && t.resolved == null) t.resolved = now;
        keepAttachment(t, form);
        return reply(CreateTicketResponse.class, 1, "Ticket " + t.number + " updated");
    }

    /** A small multipart/form-data parser: part name -> (file name, bytes). */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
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
