// Part of the local stand-in server (see StubServer.java): user accounts, verify codes, step codes,
// login tokens and the captcha gate. Users come from data/users.json; accounts it creates, codes,
// tokens and challenges live in memory until the server stops. A verify code is made fresh for
// each send, kept 5 minutes and written to the server's log (the stand-in for SMS and voice calls).
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Accounts {
    static final long CODE_MS = 5 * 60_000L;
    static final long STEP_MS = 10 * 60_000L;
    /** The answer codes the app reads (ConstantConfig, OkHttpHelper); the others only carry a message. */
    static final int OK = 0, BAD_REQUEST = 40000, BAD_PASSWORD = 40001, BAD_CODE = 40002,
            BAD_INVITE = 40003, BAD_STEP = 40004, BAD_CAPTCHA = 40005, NO_REGISTER = 50007,
            INVITE_CODE = 50008, BAD_TOKEN = 9001;

    static class User {
        int id;
        String mobile, password, name, heading, headImg, invite_code, verify, level, level_name, status, unionId;
        int brandProviderLevel;
    }

    static class Code {
        String code, biType;
        long expires;
    }

    static class Step {
        String token, mobile, verifyCode, unionId, nickname;
        long expires;
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, Step> steps = new ConcurrentHashMap<>();
    private final Map<String, Long> challenges = new ConcurrentHashMap<>();
    private final String captchaId = StubServer.randomHex(16);
    private final String mobileKey = System.getenv("ABM_MOBILE_KEY");

    Accounts() throws Exception {
        for (JsonElement e : StubServer.readJson("users.json").getAsJsonArray("users")) {
            users.add(StubServer.GSON.fromJson(e, User.class));
        }
    }

    /** The user a login token was issued to, or null. */
    User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    synchronized User byInvite(String inviteCode) {
        for (User u : users) {
            if (u.invite_code != null && u.invite_code.equalsIgnoreCase(inviteCode)) {
                return u;
            }
        }
        return null;
    }

    boolean handle(StubServer.Req req) throws Exception {
        String p = req.path;
        if (p.equals("/service-base-sms/open-api/verify-code/register")) {
            String challenge = StubServer.randomHex(16);
            challenges.put(challenge, System.currentTimeMillis() + STEP_MS);
            Map<String, Object> api1 = new LinkedHashMap<>();
            api1.put("success", 1);
            api1.put("challenge", challenge);
            api1.put("gt", captchaId);
            api1.put("new_captcha", true);
            req.json(StubServer.answer(OK, "ok", api1));
            return true;
        }
        if (p.equals("/user/level")) {
            User u = byToken(req.header("token"));
            req.json(u == null ? badToken() : StubServer.answer(OK, "ok", Map.of("brandProviderLevel", u.brandProviderLevel)));
            return true;
        }
        if (p.equals("/get_user_message")) {
            String token = req.query.get("token");
            User u = byToken(token);
            req.json(u == null ? badToken() : StubServer.answer(OK, "ok", userData(u, token, null)));
            return true;
        }
        if (!req.method.equals("POST")) {
            return false;
        }
        Map<String, String> f;
        switch (p) {
            case "/service-base-sms/open-api/verify-code/validate-send":
            case "/geeTestSendVerifyCode":
            case "/sendVerifyCode":
            case "/loginMobileAndPassword":
            case "/loginMobileAndVerifyCode":
            case "/checkMobileIsUsed":
            case "/checkVerifyCode":
            case "/resetPasswordVerify":
            case "/resetPassword":
            case "/updatePassword":
            case "/checkInviteCode":
            case "/loginMobileVerifyCodeReg":
            case "/loginWeChatReg":
            case "/bindWeChatMobile":
            case "/collectPolicyLog":
                f = req.fields();
                break;
            default:
                return false;
        }
        req.json(answer(p.substring(p.lastIndexOf('/') + 1), f));
        return true;
    }

    private Map<String, Object> answer(String name, Map<String, String> f) {
        String mobile = mobile(f.get("mobile"));
        User user = mobile == null ? null : byMobile(mobile);
        switch (name) {
            case "collectPolicyLog":
                // the consent point the app reports (the policy versions agreed to); kept in the log
                if (f.get("point") == null) {
                    return StubServer.answer(BAD_REQUEST, "point missing", null);
                }
                StubServer.log("[POLICY] consent point " + f.get("point"));
                return StubServer.answer(OK, "ok", null);
            case "validate-send": {
                if (!takeChallenge(f.get("challenge"), f.get("validate"))) {
                    Map<String, Object> m = StubServer.answer(BAD_CAPTCHA, "人机验证未通过", null);
                    m.put("result", "fail");
                    return m;
                }
                String phone = mobile(f.get("phoneNum"));
                if (phone != null) {
                    sendCode(phone, "captcha", "text");
                }
                Map<String, Object> m = StubServer.answer(OK, "验证通过", null);
                m.put("result", "success");
                return m;
            }
            case "geeTestSendVerifyCode":
                if (!takeChallenge(f.get("challenge"), f.get("validate"))) {
                    return StubServer.answer(BAD_CAPTCHA, "人机验证未通过，请重试", null);
                }
                // fall through: the captcha passed, so the code is sent as by sendVerifyCode
            case "sendVerifyCode":
                if (mobile == null) {
                    return StubServer.answer(BAD_REQUEST, "请输入手机号", null);
                }
                if ("forget_pwd".equals(f.get("codeBiType")) && user == null) {
                    return StubServer.answer(NO_REGISTER, "该手机号未注册", null);
                }
                sendCode(mobile, f.get("codeBiType"), f.get("codeType"));
                return StubServer.answer(OK, "验证码已发送", null);
            case "loginMobileAndPassword":
                if (user == null) {
                    return StubServer.answer(NO_REGISTER, "该手机号未注册", null);
                }
                if (user.password == null || !user.password.equalsIgnoreCase(String.valueOf(f.get("password")))) {
                    return StubServer.answer(BAD_PASSWORD, "手机号或密码错误", null);
                }
                return login(user, null);
            case "loginMobileAndVerifyCode":
                if (!takeCode(mobile, f.get("verifyCode"))) {
                    return StubServer.answer(BAD_CODE, "验证码错误或已过期", null);
                }
                if (user == null) {
                    return StubServer.answer(INVITE_CODE, "新用户请填写邀请码", step(mobile, f.get("verifyCode"), null, null));
                }
                return login(user, null);
            case "checkMobileIsUsed":
                return StubServer.answer(OK, user != null ? "该手机号已注册" : "该手机号未注册", user != null);
            case "resetPasswordVerify":
                if (user == null) {
                    return StubServer.answer(NO_REGISTER, "该手机号未注册", null);
                }
                // fall through: a registered mobile is checked as by checkVerifyCode
            case "checkVerifyCode":
                if (!takeCode(mobile, f.get("verifyCode"))) {
                    return StubServer.answer(BAD_CODE, "验证码错误或已过期", null);
                }
                return StubServer.answer(OK, "验证成功", step(mobile, f.get("verifyCode"), null, null));
            case "resetPassword": {
                Step s = takeStep(f);
                if (s == null || !s.mobile.equals(mobile) || !s.verifyCode.equals(f.get("verifyCode"))) {
                    return StubServer.answer(BAD_STEP, "验证已失效，请重新获取验证码", null);
                }
                if (user == null) {
                    return StubServer.answer(NO_REGISTER, "该手机号未注册", null);
                }
                return setPassword(user, f.get("password"));
            }
            case "updatePassword": {
                User owner = byToken(f.get("token"));
                if (owner == null) {
                    return badToken();
                }
                Step s = takeStep(f);
                if (s == null || !s.mobile.equals(owner.mobile)) {
                    return StubServer.answer(BAD_STEP, "验证已失效，请重新获取验证码", null);
                }
                return setPassword(owner, f.get("password"));
            }
            case "checkInviteCode": {
                User inviter = byInvite(String.valueOf(f.get("inviteCode")));
                if (inviter == null) {
                    return StubServer.answer(BAD_INVITE, "邀请码不存在", null);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", String.valueOf(inviter.id));
                d.put("inviteCode", inviter.invite_code);
                d.put("headImage", inviter.headImg);
                d.put("nickname", inviter.name);
                return StubServer.answer(OK, "ok", d);
            }
            case "loginMobileVerifyCodeReg":
            case "loginWeChatReg": {
                String invite = f.get("inviteCode");
                User inviter = invite == null || invite.isEmpty() ? null : byInvite(invite);
                if (inviter == null && invite != null && !invite.isEmpty()) {
                    return StubServer.answer(BAD_INVITE, "邀请码不存在", null);
                }
                Step s = takeStep(f);
                if (s == null || (mobile != null && !s.mobile.equals(mobile))) {
                    return StubServer.answer(BAD_STEP, "验证已失效，请重新获取验证码", null);
                }
                User existing = byMobile(s.mobile);
                return login(existing != null ? existing : register(s, inviter), null);
            }
            case "bindWeChatMobile":
                if (f.get("unionId") == null || f.get("unionId").isEmpty()) {
                    return StubServer.answer(BAD_REQUEST, "缺少微信身份", null);
                }
                if (!takeCode(mobile, f.get("verifyCode"))) {
                    return StubServer.answer(BAD_CODE, "验证码错误或已过期", null);
                }
                if (user == null) {
                    return StubServer.answer(INVITE_CODE, "新用户请填写邀请码",
                            step(mobile, f.get("verifyCode"), f.get("unionId"), f.get("nickname")));
                }
                synchronized (this) {
                    user.unionId = f.get("unionId");
                }
                return login(user, null);
            default:
                return StubServer.answer(BAD_REQUEST, "unknown call", null);
        }
    }

    static Map<String, Object> badToken() {
        return StubServer.answer(BAD_TOKEN, "登录已失效，请重新登录", null);
    }

    /** "+86-13800000001" from what the app sends: plain, with spaces, or AES (key ABM_MOBILE_KEY). */
    String mobile(String sent) {
        if (sent == null || sent.trim().isEmpty()) {
            return null;
        }
        String m = sent.trim();
        if (!m.matches("[+0-9 -]+") && mobileKey != null) {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mobileKey.getBytes(), "AES"));
                m = new String(c.doFinal(Base64.getDecoder().decode(m)));
            } catch (Exception e) {
                StubServer.log("mobile not readable: " + sent + " (" + e + ")");
            }
        }
        m = m.replace(" ", "");
        return m.contains("-") ? m : "+86-" + m;
    }

    private void sendCode(String mobile, String biType, String type) {
        Code c = new Code();
        c.code = String.format("%06d", StubServer.RANDOM.nextInt(1_000_000));
        c.biType = biType;
        c.expires = System.currentTimeMillis() + CODE_MS;
        codes.put(mobile, c);
        StubServer.log(("voice".equals(type) ? "[VOICE] " : "[SMS] ") + mobile + " code " + c.code
                + " (" + biType + ", valid 5 minutes)");
    }

    /** True, and the code used up, when code is the live code last sent to mobile. */
    private boolean takeCode(String mobile, String code) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            return false;
        }
        return codes.remove(mobile, c);
    }

    /**
     * Any non-empty validate passes with a live challenge, where a server using Geetest checks
     * validate against the challenge with its captcha key.
     */
    private boolean takeChallenge(String challenge, String validate) {
        Long expires = challenge == null ? null : challenges.remove(challenge);
        return expires != null && expires >= System.currentTimeMillis() && validate != null && !validate.isEmpty();
    }

    private Map<String, Object> step(String mobile, String verifyCode, String unionId, String nickname) {
        Step s = new Step();
        s.token = StubServer.randomHex(16);
        s.mobile = mobile;
        s.verifyCode = verifyCode;
        s.unionId = unionId;
        s.nickname = nickname;
        s.expires = System.currentTimeMillis() + STEP_MS;
        String stepCode = StubServer.randomHex(8);
        steps.put(stepCode, s);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("stepCode", stepCode);
        d.put("stepCodeToken", s.token);
        d.put("mobile", mobile);
        d.put("unionId", unionId);
        return d;
    }

    private Step takeStep(Map<String, String> f) {
        String stepCode = f.get("stepCode");
        Step s = stepCode == null ? null : steps.get(stepCode);
        if (s == null || s.expires < System.currentTimeMillis() || !s.token.equals(f.get("stepCodeToken"))) {
            return null;
        }
        return steps.remove(stepCode, s) ? s : null;
    }

    private synchronized User register(Step s, User inviter) {
        User u = new User();
        u.id = 1000;
        for (User x : users) {
            u.id = Math.max(u.id, x.id);
        }
        u.id++;
        u.mobile = s.mobile;
        u.name = s.nickname != null ? s.nickname : "用户" + s.mobile.substring(Math.max(0, s.mobile.length() - 4));
        u.invite_code = "AB" + u.id;
        u.level = "1";
        u.level_name = "普通会员";
        u.status = "1";
        u.verify = "0";
        u.brandProviderLevel = 1;
        u.unionId = s.unionId;
        users.add(u);
        StubServer.log("new account " + u.id + " " + u.mobile + (inviter != null ? " invited by " + inviter.id : ""));
        return u;
    }

    /** A new password ends every login of the user (9001 for the old tokens), then logs in afresh. */
    private Map<String, Object> setPassword(User user, String password) {
        if (password == null || password.isEmpty()) {
            return StubServer.answer(BAD_REQUEST, "请输入密码", null);
        }
        synchronized (this) {
            user.password = password.toLowerCase();
        }
        tokens.values().removeIf(u -> u == user);
        return login(user, "密码设置成功");
    }

    private Map<String, Object> login(User user, String msg) {
        String token = StubServer.randomHex(16);
        tokens.put(token, user);
        StubServer.log("login " + user.id + " " + user.mobile + " token " + token);
        return StubServer.answer(OK, msg != null ? msg : "登录成功", userData(user, token, user.unionId));
    }

    /** The fields of UserInfoBean (and LoginResponse.Entity's unionId). */
    private synchronized Map<String, Object> userData(User u, String token, String unionId) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("token", token);
        d.put("mobile", u.mobile);
        d.put("name", u.name);
        d.put("heading", u.heading);
        d.put("headImg", u.headImg);
        d.put("invite_code", u.invite_code);
        d.put("verify", u.verify);
        d.put("level", u.level);
        d.put("level_name", u.level_name);
        d.put("status", u.status);
        d.put("brandProviderLevel", u.brandProviderLevel);
        d.put("unionId", unionId);
        return d;
    }
}
