/*
 * Stand-in for the merchant's loyalty web service: a small SOAP 1.2 server on this machine.
 * Start it with: java stubs/server/MerchantServer.java [port] [data file]
 * (defaults 8765 and stubs/server/merchant-data.txt). It reads the merchant, locations, beacons,
 * members, offers, deals, social actions and the prize wheel from the data file, keeps their state
 * while it runs, and answers each operation from the request and that state. Replies have no
 * whitespace between elements.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each data-file line is split on '|' and stored under its first field; member lines also become
 * Member objects whose points, login, Facebook id, social credits and spin day change as requests
 * arrive, and nothing is written back to the file.
 */
public class MerchantServer {

    static final class Member {
        /**
         * Filled from fields 1 to 9 of a member line in that order; mix is the key later requests
         * send as sM.
         */
        String number, display, username, password, mix, fbId, status, level;
        int points;
        /**
         * Social types already credited to this member, so each one pays points once.
         */
        final Set<String> socialDone = new HashSet<>();
        /**
         * The local day of this member's last wheel spin; null until the first spin.
         */
        LocalDate spunOn;
    }

    /**
     * Each list keeps file order, so list("game").get(0) is the first game line in the file.
     */
    private final Map<String, List<String[]>> records = new HashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final String[] merchant;
    /**
     * Pre-incremented before use, so the first redemption gets certificate C1001, the next C1002.
     */
    private int certificates = 1000;

    MerchantServer(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // The limit -1 keeps trailing empty fields, so "x|" gives two fields and empty values
            // stay addressable by index.
            String[] f = line.split("\\|", -1);
            records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            if (f[0].equals("member")) {
                Member m = new Member();
                m.number = f[1]; m.display = f[2]; m.username = f[3]; m.password = f[4]; m.mix = f[5];
                // A member line needs at least ten fields and an integer in field 6; otherwise
                // construction throws and the server does not start.
                m.points = Integer.parseInt(f[6]); m.fbId = f[7]; m.status = f[8]; m.level = f[9];
                members.add(m);
            }
        }
        // The file must contain a merchant line; only the first one is used, with field 1 the code
        // every request must send as sC, 3 the about text, 4 the geo range, 5 the Facebook link
        // and 6 the social area name.
        merchant = records.get("merchant").get(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String data = args.length > 1 ? args[1] : "stubs/server/merchant-data.txt";
        MerchantServer service = new MerchantServer(Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8));
        // Bound to the loopback address only, so only this machine can connect; backlog 0 leaves
        // the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The "/" context matches every path, so the path is ignored and only the SOAP body
        // chooses the operation.
        server.createContext("/", service::handle);
        server.start();
        System.out.println("merchant web service stand-in listening on port " + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        // Any exception while parsing or answering, including an unknown operation, becomes a 500
        // reply carrying the exception text, and the server keeps running.
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = answer(body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            reply = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        // Headers must go out with the exact byte length before the body is written; closing the
        // stream ends the exchange.
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The operation is the first element of the SOAP body; its child elements are its values. */
    synchronized String answer(byte[] request) throws Exception {
        // The default factory is not namespace aware, so the body is found by the literal tag
        // "soap12:Body"; a request using another prefix gets null here and ends as a 500.
        Element body = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request)).getElementsByTagName("soap12:Body").item(0);
        Element op = firstElement(body.getFirstChild());
        Map<String, String> in = new HashMap<>();
        // Each child's trimmed text becomes a value keyed by its tag; a repeated tag keeps the
        // last value, and nested elements collapse into their text.
        for (Element e = firstElement(op.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            in.put(e.getTagName(), e.getTextContent().trim());
        }
        // Names the reply elements, e.g. GetLocation is answered inside GetLocationResponse and
        // GetLocationResult.
        String name = op.getTagName();
        StringBuilder out = new StringBuilder();
        // A missing sC also fails, since equals(null) is false; the same rejection fields answer
        // every operation name, even one that does not exist.
        if (!merchant[1].equals(in.get("sC"))) {
            out.append(el("iResult", "0")).append(el("ValidMerchLoc", "N")).append(el("validMerch", "N"))
                    .append(el("ErrorNumber", "5")).append(el("ErrorMessage", "Unknown merchant")).append(el("MIX", ""));
        } else {
            operation(name, in, out);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body><" + name + "Response>" + raw(name + "Result", out.toString())
                + "</" + name + "Response></soap:Body></soap:Envelope>";
    }

    private void operation(String name, Map<String, String> in, StringBuilder out) {
        // Looked up by sM against each member's mix; null when sM is absent or matches no one,
        // which most member operations answer with iResult 0.
        Member m = find(in.get("sM"), x -> x.mix);
        switch (name) {
            case "GETActBcnLOC":
                out.append(el("iResult", "1")).append(el("geoRange", merchant[4]));
                // Location fields 1, 3 and 4 are id, latitude and longitude; beacon fields 1, 2
                // and 3 are UUID, location id and major.
                for (String[] l : list("location")) {
                    out.append(raw("geoloc", el("geoLat", l[3]) + el("geoLong", l[4]) + el("geoLocationid", l[1])));
                }
                for (String[] b : list("beacon")) {
                    out.append(raw("bcnloc", el("bcnUUID", b[1]) + el("bcnLocationid", b[2]) + el("bcnMajor", b[3])));
                }
                break;
            case "GETActBcnMSG": {
                String[] l = location(in.get("sL"));
                // The message is location field 9 and the image field 10; an empty message answers
                // iResult 0 just like an unknown location.
                if (l == null || l[9].isEmpty()) out.append(el("iResult", "0"));
                else out.append(el("iResult", "1")).append(el("sMsg", l[9])).append(el("sImage", l[10]));
                break;
            }
            case "GetLOLAbout":
                out.append(el("ValidMerchLoc", "Y")).append(el("Cinfo", merchant[3]));
                break;
            case "GetLocation": {
                String[] l = location(in.get("sL"));
                if (l == null) { out.append(el("ValidMerchLoc", "N")); break; }
                out.append(el("ValidMerchLoc", "Y")).append(el("LocationName", l[2])).append(el("feedbackemail", l[5]))
                        .append(el("email", l[6])).append(el("business_phone_area_code", l[7]))
                        .append(el("business_phone_number", l[8])).append(el("sRegionID", "01"));
                break;
            }
            case "VerifyAPPL":
            case "VerifyAPPLFB": {
                // The key function yields the username only when sUP matches the password, so a
                // wrong password looks the same as an unknown user (error 1); members with an
                // empty username or Facebook id never match.
                Member who = name.equals("VerifyAPPL")
                        ? find(in.get("sUN"), x -> x.username.isEmpty() || !x.password.equals(in.get("sUP")) ? null : x.username)
                        : find(in.get("sFB"), x -> x.fbId.isEmpty() ? null : x.fbId);
                // Status "D" gives error 2; only error 0 returns the member's mix.
                String error = who == null ? "1" : who.status.equals("D") ? "2" : "0";
                out.append(el("ErrorNumber", error))
                        .append(el("ErrorMessage", error.equals("0") ? "" : error.equals("1") ? "Not found" : "Member deactivated"))
                        .append(el("MIX", error.equals("0") ? who.mix : ""));
                break;
            }
            case "CreateMUP": {
                Member who = find(in.get("sN"), x -> x.number);
                String user = in.getOrDefault("sUN", ""), pass = in.getOrDefault("sUP", "");
                // Codes are tried in order: 1 no member has number sN, 2 it already has a login, 6
                // username or password under seven characters ("abc123" fails, "abc1234" passes),
                // 3 username taken by someone else, 4 success.
                String code = who == null ? "1" : !who.username.isEmpty() ? "2"
                        : user.length() < 7 || pass.length() < 7 ? "6"
                        : find(user, x -> x.username) != null ? "3" : "4";
                // Only code 4 changes state, storing both login values on the member.
                if (code.equals("4")) { who.username = user; who.password = pass; }
                out.append(el("returnResponse", code)).append(el("MIX", code.equals("4") ? who.mix : ""))
                        .append(el("hadErr", "N")).append(el("validMerch", "Y"));
                break;
            }
            case "GetMemberInfo":
                if (m == null) { out.append(el("iResult", "0")); break; }
                out.append(el("iResult", "1")).append(el("MemberNumber", m.number))
                        .append(el("CurrentPoints", String.valueOf(m.points))).append(el("CurrentPointsRD", m.points + " points"));
                break;
            case "GETVisitBankedOffers":
                if (m == null) { out.append(el("iResult", "0")); break; }
                out.append(el("iResult", "1")).append(el("addlMsg", "")).append(el("OfferColorBankAvail", "#e8f5e9"));
                // Only offers whose field 1 equals the member's level are listed; see offer() for
                // the remaining fields.
                for (String[] o : list("bankedoffer")) {
                    if (o[1].equals(m.level)) out.append(offer(o));
                }
                break;
            case "GETVisitOneBankedOffer": {
                if (m == null) { out.append(el("iResult", "0")); break; }
                String[] o = bankedOffer(m, in.get("sK"));
                // Result 20 means no offer with key sK exists at the member's level.
                if (o == null) { out.append(el("iResult", "20")); break; }
                out.append(el("iResult", "1")).append(el("OfferShowCertNum", o[9]))
                        .append(el("OfferRedeemWarningBanked", "Redeem " + o[6] + " now? Show this screen to the cashier."))
                        .append(el("ALLOWREDEMPTION", "Y")).append(offer(o));
                break;
            }
            case "POSTMVisitRedBank": {
                if (m == null) { out.append(el("iResult", "0")); break; }
                String[] o = bankedOffer(m, in.get("sK"));
                // Result 2 means too few points and nothing changes; e.g. 300 points and a
                // 250-point offer leave 50 and the first certificate C1001.
                if (o == null) out.append(el("iResult", "0"));
                else if (m.points < Integer.parseInt(o[3])) out.append(el("iResult", "2"));
                else {
                    m.points -= Integer.parseInt(o[3]);
                    out.append(el("iResult", "1")).append(el("addlMsg", "Show this screen to the cashier."))
                            .append(el("iRedeemTimer", o[8])).append(el("sCertNum", "C" + (++certificates)))
                            .append(el("OfferShowCertNum", o[9]));
                }
                // The balance is sent after every outcome except an unknown member.
                out.append(el("NewCurrentBal", String.valueOf(m.points))).append(el("NewCurrentBalRD", m.points + " points"));
                break;
            }
            case "GETDealsOffers":
                out.append(el("iResult", "1"));
                // Deals ignore the member; field 1 of each deal line is its text.
                for (String[] d : list("deal")) out.append(raw("Offer", el("OfferText", d[1])));
                break;
            case "GetSMMerchInfo":
            case "GetSMMemberInfo":
                if (name.equals("GetSMMemberInfo") && m == null) { out.append(el("iResult", "0")); break; }
                out.append(el("iResult", "1")).append(el("sm_areaname", merchant[6])).append(el("fb_link", merchant[5]))
                        .append(el("fb_memhasid", m != null && !m.fbId.isEmpty() ? "1" : "0"));
                for (String[] s : list("social")) {
                    // Availability depends on the member only for GetSMMemberInfo, so the merchant
                    // variant always reports "Y", even when sM is sent.
                    boolean done = m != null && name.equals("GetSMMemberInfo") && m.socialDone.contains(s[1]);
                    out.append(raw("SMInfo", el("SMType", s[1]) + el("SMBTNText", s[2]) + el("SMDesc", s[3])
                            + el("SMFBTitle", s[4]) + el("SMFBURL", s[5]) + el("SMFBIMAGEURL", s[6]) + el("SMFBDESC", s[7])
                            + el("SMAVAILToMem", done ? "N" : "Y")));
                }
                break;
            case "POSTSMMemberInfo": {
                // The social line is matched by field 1 against sT; field 8 holds the points it
                // pays.
                String[] s = m == null ? null : find(list("social"), in.get("sT"));
                if (s == null) { out.append(el("iResult", "0")); break; }
                // A second post of the same type answers 3 and adds no points.
                if (!m.socialDone.add(s[1])) { out.append(el("iResult", "3")); break; }
                m.points += Integer.parseInt(s[8]);
                out.append(el("iResult", "1"));
                break;
            }
            case "POSTFBInfoLogin":
                if (m == null || in.getOrDefault("sFB", "").isEmpty()) { out.append(el("iResult", "0")); break; }
                // A Facebook id links once; a member who already has one gets 3 and keeps the old
                // id.
                if (!m.fbId.isEmpty()) { out.append(el("iResult", "3")); break; }
                m.fbId = in.get("sFB");
                out.append(el("iResult", "1"));
                break;
            case "GetGameWSMem": {
                if (m == null) { out.append(el("iResult", "0")); break; }
                // One spin per member per local calendar day; this call only checks, and
                // POSTGameWSMem records the day.
                if (LocalDate.now().equals(m.spunOn)) { out.append(el("iResult", "60")); break; }
                // A game line must exist, otherwise get(0) throws and the reply is a 500.
                String[] g = list("game").get(0);
                out.append(el("iResult", "1")).append(el("spin_flag", "Y")).append(el("spin_pt", g[1]))
                        .append(el("spin_disc", g[2])).append(el("spin_spinagain", g[3])).append(el("spin_instr", g[4]))
                        .append(el("spin_congrt", g[5])).append(el("spin_sm_link", g[6])).append(el("spin_sm_img_link", g[7]));
                for (String[] w : list("wedge")) {
                    // Wedge field 1 forms the tag, e.g. wedge 3 gives spin_w3_offer and
                    // spin_w3_usepromo.
                    out.append(el("spin_w" + w[1] + "_offer", w[2])).append(el("spin_w" + w[1] + "_usepromo", w[3]));
                }
                break;
            }
            case "POSTGameWSMem": {
                String[] w = m == null ? null : find(list("wedge"), in.get("sW"));
                if (w == null) { out.append(el("iResult", "0")); break; }
                // Checked before the day is recorded, so an unknown wedge or member (result 0)
                // does not use up the day's spin.
                if (LocalDate.now().equals(m.spunOn)) { out.append(el("iResult", "60")); break; }
                m.spunOn = LocalDate.now();
                String[] g = list("game").get(0);
                boolean promo = w[3].equals("1");
                out.append(el("iResult", "1")).append(el("usesPromo", w[3])).append(el("promoDesc", w[4]));
                if (promo) {
                    // Expiry is today plus the wedge's field 6 in days; the code is field 5 plus
                    // the last four characters of the member number, e.g. prefix "SPIN" and number
                    // 10012345 give SPIN2345, and a number shorter than four characters throws.
                    out.append(el("promoEXPDate", LocalDate.now().plusDays(Integer.parseInt(w[6]))
                                    .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))))
                            .append(el("promoCode", w[5] + m.number.substring(m.number.length() - 4)))
                            .append(el("sm_title", g[8])).append(el("sm_msg", g[9])).append(el("tw_msg", g[10]))
                            .append(el("fb_clink", "w" + w[1]));
                }
                break;
            }
            default:
                // Reaches handle as a 500 reply.
                throw new IllegalArgumentException("unknown operation " + name);
        }
    }

    private String offer(String[] o) {
        // The offer key fills both OfferKey and OfferSortOrder.
        return raw("BankedOffer", el("OfferKey", o[2]) + el("OfferPoints", o[3]) + el("OfferSortOrder", o[2])
                + el("OfferType", o[4]) + el("OfferDollarValue", o[5]) + el("OfferText", o[6])
                + el("OfferDisclaimer", o[7]) + el("OfferRedeemTimer", o[8]));
    }

    private String[] bankedOffer(Member m, String key) {
        for (String[] o : list("bankedoffer")) {
            if (o[1].equals(m.level) && o[2].equals(key)) return o;
        }
        return null;
    }

    private String[] location(String id) {
        return find(list("location"), id);
    }

    private List<String[]> list(String type) {
        // Missing types give a fresh empty list, so loops skip them, but get(0) on it throws.
        return records.getOrDefault(type, new ArrayList<>());
    }

    private static String[] find(List<String[]> rows, String id) {
        for (String[] row : rows) {
            // Matches on field 1; a null id never matches, since equals(null) is false.
            if (row[1].equals(id)) return row;
        }
        return null;
    }

    private Member find(String value, java.util.function.Function<Member, String> key) {
        for (Member m : members) {
            // A null value never matches, nor does a member whose key function returns null.
            if (value != null && value.equals(key.apply(m))) return m;
        }
        return null;
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
        return (Element) node;
    }

    private static String el(String tag, String value) {
        // Ampersands are escaped first so the entities added next are not escaped again, e.g. "a<b
        // & c" becomes "a&lt;b &amp; c"; raw() inserts markup as is, for nesting values already
        // built with el().
        return raw(tag, value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    private static String raw(String tag, String xml) {
        return "<" + tag + ">" + xml + "</" + tag + ">";
    }
}
