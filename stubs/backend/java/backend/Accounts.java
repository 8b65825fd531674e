// Backend stand-in, driver area: SMS codes, register, login, review, licences, languages, going online.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import backend.Backend.Driver;
import backend.Backend.Fail;
import backend.Backend.Order;

import static backend.Backend.ok;

final class Accounts {
    private Accounts() {
    }

    static void routes(Backend b) {
        b.on("/register_vc/postcode", r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("1", "请输入正确的手机号码");
            if ("4".equals(r.p("typeId")) && b.byPhone(phone) == null) throw new Fail("2", "该手机号尚未注册");
            String code = String.valueOf(100000 + b.random.nextInt(900000));
            b.codes.put(phone, code);
            return ok("message", "验证码发送成功", "valiCode", code, "phone", phone);
        });
        b.on("/register_vc/new_register_driver", r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("1", "请输入正确的手机号码");
            if (b.byPhone(phone) != null) throw new Fail("3", "该手机号已注册");
            if (r.p("password").isEmpty()) throw new Fail("5", "请输入登录密码");
            code(b, phone, r.p("code"));
            Driver d = new Driver();
            int id = 0;
            for (String k : b.drivers.keySet()) id = Math.max(id, Integer.parseInt(k));
            d.id = String.valueOf(id + 1);
            d.phone = phone;
            d.password = r.p("password");
            d.recommender = r.p("recommenderPhone");
            d.imUser = "driver" + phone;
            d.imPassword = Integer.toHexString(b.random.nextInt(Integer.MAX_VALUE));
            b.drivers.put(d.id, d);
            return ok("message", "注册成功", "user", user(b, d));
        });
        b.on("/login_vc/new_login_driver", r -> ok("message", "登录成功", "user", user(b, login(b, r.p("phone"), r.p("password")))));
        b.on("/login_vc/Login_with_MD5", r -> {
            login(b, r.p("userName"), r.p("password"));
            return ok("message", "登录成功");
        });
        b.on("/login_msg/loginDriver_Msg", r -> {
            Driver d = known(b, r.p("phone"));
            code(b, d.phone, r.p("code"));
            return ok("message", "登录成功", "user", user(b, d));
        });
        b.on("/register_vc/examinpass", r -> {
            Driver d = known(b, r.p("phone"));
            return ok("phone", d.phone, "examstaus", d.examstaus, "lisencestatus", d.lisencestatus,
                    "lisence_car_status", d.lisence_car_status, "rejectReason", d.reason);
        });
        b.on("/register_vc/new_findpassword_driver", r -> {
            Driver d = known(b, r.p("phone"));
            if (r.p("password").isEmpty()) throw new Fail("5", "请输入登录密码");
            if ("1".equals(r.p("type")) && !d.password.equals(r.p("oldPassword"))) throw new Fail("7", "原密码错误");
            if ("2".equals(r.p("type"))) code(b, d.phone, r.p("code"));
            d.password = r.p("password");
            return ok("message", "密码修改成功", "user", user(b, d));
        });
        b.on("/submit/update_driver", r -> {
            Driver d = r.driver();
            if (r.p("liensename").isEmpty() || r.p("liensenid").isEmpty()) throw new Fail("8", "请填写完整的驾驶证信息");
            d.realname = r.p("liensename");
            d.gender = r.p("usergender");
            d.nation = r.p("usernation");
            d.licenceNo = r.p("liensenid");
            photo(b, "licence_" + d.id, r.p("liensenimage"));
            d.lisencestatus = "1";
            submitted(d);
            return ok("message", "驾驶证信息提交成功");
        });
        b.on("/submit/update_car", r -> {
            Driver d = r.driver();
            if (r.p("carnum").isEmpty() || r.p("brand").isEmpty() || r.p("model").isEmpty()) throw new Fail("8", "请填写完整的车辆信息");
            d.plate = r.p("carnum");
            d.brand = r.p("brand");
            d.model = r.p("model");
            photo(b, "car_" + d.id, r.p("lisensecarimage"));
            photo(b, "mancar_" + d.id, r.p("drivercarimage"));
            d.lisence_car_status = "1";
            submitted(d);
            return ok("message", "车辆信息提交成功");
        });
        b.on("/submit/showDriverinfo", r -> {
            Driver d = r.driver();
            int shares = 0;
            for (Driver x : b.drivers.values()) if (x.recommender.equals(d.phone)) shares++;
            return ok("result", Json.o("liensenid", d.licenceNo, "liensename", d.realname, "usergender", d.gender,
                    "usernation", d.nation, "brand", d.brand, "model", d.model, "vehicleNo", d.plate,
                    "userImage", image(b, d), "qRCodeUrl", d.qrcode, "shareNum", String.valueOf(shares)));
        });
        b.on("/control/review", r -> {
            Driver d = known(b, r.p("phone"));
            if (!r.p("status").matches("[0-3]")) throw new Fail("9", "审核状态有误");
            d.examstaus = r.p("status");
            d.reason = r.p("reason");
            return ok();
        });
        b.on("/register_vc/languagelist", r -> ok("list", b.languages, "listindex", new ArrayList<>()));
        b.on("/register_vc/selectlanguage", r -> ok("list", b.languages, "listindex", r.driver().languages));
        b.on("/register_vc/setlanguage", r -> {
            Driver d = r.driver();
            d.languages.clear();
            if (!r.p("languageids").isEmpty()) d.languages.addAll(Arrays.asList(r.p("languageids").split(":")));
            return ok("message", "语言设置成功");
        });
        // The order goes out unsigned, with an empty private key field, whereas Alipay's app
        // payment needs a signed order string.
        b.on("/order_vc/alipay_cityexpress", r -> {
            String pre = prepay(b, r.driver());
            return ok("bean", Json.o("appid", "sandbox", "body", "同城快递押金", "out_trade_no", pre, "total_fee", "200",
                    "prepay_id", pre, "nonce_str", pre, "timetmp", String.valueOf(System.currentTimeMillis() / 1000),
                    "notify_url", b.url() + "/pay/notify", "ali_private_secret", ""));
        });
        // The prepay id, nonce and trade number are all one "pre" id minted here, and the sign is
        // empty; WeChat Pay issues the prepay id from its own order API and needs a signed order.
        b.on("/order_vc/wexinpay_cityexpress", r -> {
            String pre = prepay(b, r.driver());
            return ok("bean", Json.o("appid", "sandbox", "mch_id", "sandbox", "nonce_str", pre, "sign", "", "body", "同城快递押金",
                    "out_trade_no", pre, "total_fee", r.p("paymoney"), "trade_type", "APP", "prepay_id", pre,
                    "notify_url", b.url() + "/pay/notify"));
        });
        b.on("/register_vc/cityexpress", r -> {
            Driver d = r.driver();
            if (!d.id.equals(b.payOrders.get(r.p("prepay_id")))) throw new Fail("10", "支付信息无效");
            b.payOrders.remove(r.p("prepay_id"));
            d.cityexpress = "Y";
            return ok("message", "同城快递已开启");
        });
        b.on("/other_vc/quit_cityexpress", r -> {
            Driver d = r.driver();
            if (!"Y".equals(d.cityexpress)) throw new Fail("11", "您尚未开启同城快递");
            d.cityexpress = "N";
            return ok("message", "已退出同城快递，押金将原路返回");
        });
        b.on("/other_vc/cancellation", r -> {
            Driver d = r.driver();
            for (Order o : b.orders) {
                if (o.driverId.equals(d.id) && (o.state == 1 || o.state == 2)) throw new Fail("16", "您有进行中的订单，暂不能注销");
            }
            b.drivers.remove(d.id);
            return ok("message", "账号已注销");
        });
        b.on("/map/terminalDriver", r -> {
            Driver d = r.driver();
            d.netType = r.p("netType");
            d.appVersion = r.p("appVersion");
            return ok();
        });
        b.on("/feedback/feedbackInter", r -> {
            if (r.p("feedbackContent").isEmpty()) throw new Fail("12", "请输入反馈内容");
            b.feedback.add(Json.o("userId", r.driver().id, "content", r.p("feedbackContent")));
            return ok("message", "反馈成功");
        });
        b.on("/login_vc/getDriverStatus", r -> ok("flag", r.driver().online ? "2" : "1"));
        b.on("/main_vc/driver_outcar", r -> {
            Driver d = r.driver();
            position(d, r.d("latitude"), r.d("longitude"));
            if ("2".equals(r.p("status"))) {
                if ("1".equals(d.blackFlag)) throw new Fail("13", "您处于黑名单状态，该状态下无法接单，无法出车");
                if (!"2".equals(d.examstaus)) throw new Fail("14", "资料审核未通过，无法出车");
                d.online = true;
            } else {
                d.online = false;
                for (Order o : b.orders) if (o.state == 0 && o.offeredTo.equals(d.id)) o.offeredTo = "";
            }
            Trips.dispatchWaiting(b);
            return ok("message", d.online ? "出车成功" : "收车成功", "driverList", near(b, d));
        });
        b.on("/login_vc/updatelocation_driver", r -> {
            Driver d = r.driver();
            position(d, r.d("lat"), r.d("lon"));
            d.bizStatus = r.p("bizStatus");
            for (Order o : b.orders) {
                if (o.id.equals(r.p("orderId")) && o.state == 2 && o.driverId.equals(d.id)) Trips.track(o, d.lat, d.lon);
            }
            return ok("driverList", near(b, d));
        });
        b.on("/login_vc/sendmessagedriverLocation", r -> {
            Driver d = b.byIm(r.p("im_driverame"));
            if (d == null) throw new Fail("4", "用户不存在");
            position(d, r.d("lat"), r.d("lon"));
            return ok();
        });
    }

    static Driver login(Backend b, String phone, String password) {
        Driver d = known(b, phone);
        if (!d.password.equals(password)) throw new Fail("2", "密码错误");
        return d;
    }

    /** The SMS code last sent to phone must come with the request; it is then used up. */
    static void code(Backend b, String phone, String code) {
        if (code.isEmpty() || !code.equals(b.codes.get(phone))) throw new Fail("6", "验证码错误");
        b.codes.remove(phone);
    }

    static Driver known(Backend b, String phone) {
        Driver d = b.byPhone(phone);
        if (d == null) throw new Fail("1", "该手机号尚未注册");
        return d;
    }

    static Map<String, Object> user(Backend b, Driver d) {
        return Json.o("id", d.id, "userName", d.name, "password", d.password, "userImage", image(b, d), "phone", d.phone,
                "userType", "2", "IM_username", d.imUser, "IM_password", d.imPassword, "eximinestaus", d.examstaus,
                "licensedrivercarnum", d.plate, "cityexpress_status", d.cityexpress, "blackFlag", d.blackFlag,
                "pushFlag", d.pushFlag);
    }

    static String image(Backend b, Driver d) {
        return d.image.isEmpty() ? b.fileUrl("head.png") : d.image;
    }

    static void position(Driver d, double lat, double lon) {
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            d.lat = lat;
            d.lon = lon;
        }
    }

    /** Both licences in: the file goes (back) to review. */
    private static void submitted(Driver d) {
        if ("1".equals(d.lisencestatus) && "1".equals(d.lisence_car_status) && !"2".equals(d.examstaus)) {
            d.examstaus = "1";
            d.reason = "";
        }
    }

    /** A Base64 photo from the form is stored as a file; a URL (multipart upload) is kept as is. */
    private static String photo(Backend b, String name, String data) {
        if (data.isEmpty() || data.startsWith("http")) return data;
        try {
            return b.store(name + ".jpg", Base64.getMimeDecoder().decode(data));
        } catch (IllegalArgumentException e) {
            throw new Fail("15", "图片格式有误");
        }
    }

    private static String prepay(Backend b, Driver d) {
        String pre = "pre" + (++b.seq);
        b.payOrders.put(pre, d.id);
        return pre;
    }

    /** Other online drivers within 5 km. */
    private static List<Map<String, Object>> near(Backend b, Driver d) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Driver x : b.drivers.values()) {
            if (x != d && x.online && x.lat != null && d.lat != null && Backend.km(d.lat, d.lon, x.lat, x.lon) < 5) {
                l.add(Json.o("id", x.id, "driverid", x.id, "phone", x.phone, "flag", "2", "lat", String.valueOf(x.lat),
                        "lon", String.valueOf(x.lon), "IM_username", x.imUser));
            }
        }
        return l;
    }
}
