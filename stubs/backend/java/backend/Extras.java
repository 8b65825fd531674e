// Backend stand-in, other areas: wallet and withdrawals, notifications, coupons, ratings, sharing, version, splash, online time.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend.Driver;
import backend.Backend.Fail;

import static backend.Backend.m;
import static backend.Backend.ok;

final class Extras {
    private Extras() {
    }

    static void routes(Backend b) {
        b.on("/other_vc/wallet_allmoney", r -> ok("account_money", m(r.driver().balance), "fee_Percentage", "1%"));
        b.on("/stream/streamInfo", r -> ok("list", Backend.page(Backend.reversed(r.driver().stream), r.p("pageIndex"), 10)));
        b.on("/other_vc/judgeIsPayPassword", r -> ok("status", r.driver().payPassword.isEmpty() ? "0" : "1"));
        b.on("/other_vc/savePayPassword", r -> {
            Driver d = r.driver();
            if (r.p("payPassword").isEmpty()) throw new Fail("40", "请输入支付密码");
            if ("2".equals(r.p("typeId"))) Accounts.code(b, d.phone, r.p("code"));
            d.payPassword = r.p("payPassword");
            return ok("message", "支付密码设置成功");
        });
        b.on("/other_vc/tixian", r -> {
            Driver d = r.driver();
            if (d.payPassword.isEmpty()) throw new Fail("41", "请先设置支付密码");
            if (!d.payPassword.equals(r.p("payPassword"))) throw new Fail("42", "支付密码错误");
            double money = r.d("money");
            if (!(money > 0)) throw new Fail("43", "请输入正确的提现金额");
            if (r.p("toaccount").isEmpty() || r.p("toname").isEmpty()) throw new Fail("44", "请填写提现账号和姓名");
            if (Math.round(money * 100) > Math.round(d.balance * 100)) return ok("message", "金额不足", "tixian_type", "-1");
            d.balance = Math.round((d.balance - money) * 100) / 100.0;
            d.stream.add(Json.o("money", "-" + m(money), "time", Backend.fmt("yyyy-MM-dd", System.currentTimeMillis()),
                    "type", "提现(" + r.p("committype") + ")"));
            return ok("message", "提现申请已提交", "tixian_type", "1");
        });
        b.on("/pushInformation/pushInformationList", r -> {
            r.driver();
            return ok("list", Backend.page(Backend.reversed(b.notifications), r.p("pageIndex"), 10));
        });
        b.on("/pushInformation/pushInformationDetails", r -> {
            for (Map<String, Object> n : b.notifications) {
                if (n.get("id").equals(r.p("id"))) return ok("title", n.get("title"), "pushContent", n.get("pushContent"));
            }
            throw new Fail("45", "通知不存在");
        });
        b.on("/pushInformation/updatePushFlag", r -> {
            r.driver().pushFlag = "0";
            return ok();
        });
        b.on("/control/notify", r -> {
            if (r.p("title").isEmpty()) throw new Fail("46", "请输入通知标题");
            b.notifications.add(Json.o("id", String.valueOf(++b.seq), "title", r.p("title"),
                    "pushDate", Backend.fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "pushContent", r.p("content"),
                    "pushCrowdType", "2"));
            for (Driver d : b.drivers.values()) d.pushFlag = "1";
            return ok();
        });
        b.on("/order_vc/discountlist", r -> {
            Driver d = r.driver();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : b.coupons) if (d.id.equals(c.get("driverId"))) l.add(c);
            return ok("list", l);
        });
        b.on("/other_vc/countRank", r -> {
            Driver d = r.driver();
            List<Map<String, Object>> l = new ArrayList<>();
            for (int rank = 1; rank <= 5; rank++) {
                int n = 0;
                for (Backend.Order o : b.orders) if (d.id.equals(o.driverId) && o.passengerRank == rank) n++;
                l.add(Json.o("rank", String.valueOf(rank), "countRank", String.valueOf(n)));
            }
            return ok("list", l);
        });
        b.on("/other_vc/shareurl", r -> ok("share", Json.o("id", r.driver().id, "sharetitle", "示例出行，邀您一起出发",
                "shareText", "下载示例出行，出行更便捷", "shareurl", b.url() + "/share?driver=" + r.driver().id)));
        b.on("/shareRecommend/shareRecommendUrl", r -> ok("share", Json.o("id", r.driver().id, "sharetitle", "加入示例出行司机",
                "shareText", "注册成为司机，填写推荐人手机号" + r.driver().phone, "shareurl", recommendUrl(b, r.driver()))));
        b.on("/shareRecommend/createQRCode", r -> {
            Driver d = r.driver();
            // the driver's recommend link as a QR code picture
            BitMatrix matrix = new QRCodeWriter().encode(recommendUrl(b, d), BarcodeFormat.QR_CODE, 300, 300);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(matrix, "PNG", png);
            d.qrcode = b.store("qrcode_" + d.id + ".png", png.toByteArray());
            return ok("qRCodeUrl", d.qrcode);
        });
        b.on("/other_vc/appversion", r -> ok("appversion", Json.o("versionid", b.versionName,
                "downurl", b.fileUrl("driver-" + b.versionName + ".apk"), "versiontext", b.versionText), "versionCode", b.versionCode));
        b.on("/control/appversion", r -> {
            if (!r.p("versionName").matches("\\d+\\.\\d+\\.\\d+")) throw new Fail("47", "版本号格式应为x.y.z");
            b.versionName = r.p("versionName");
            b.versionCode = r.p("versionCode");
            b.versionText = r.p("text");
            // the update package of that version
            b.store("driver-" + b.versionName + ".apk", ("driver " + b.versionName + "\n" + b.versionText).getBytes(StandardCharsets.UTF_8));
            return ok();
        });
        b.on("/apppicture/getimage", r -> ok("result", Json.o("fileName", b.fileUrl("splash.png"))));
        b.on("/other_vc/deriver_onlinetime", r -> {
            Driver d = r.driver();
            String day = Backend.fmt("yyyy-MM-dd", System.currentTimeMillis());
            if (!day.equals(d.onlineDay)) {
                d.onlineDay = day;
                d.onlineCount = 0;
            }
            if (d.online) d.onlineCount++;
            return ok("message", "success", "driverOnline", Json.o("count", String.valueOf(d.onlineCount), "time", String.valueOf(b.heartbeatMs)));
        });
    }

    private static String recommendUrl(Backend b, Driver d) {
        return b.url() + "/share?recommend=" + d.phone;
    }
}
