// Backend stand-in, trip area: booking and dispatch, the order state machine, fares, my orders.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Backend.Driver;
import backend.Backend.Fail;
import backend.Backend.H;
import backend.Backend.Order;

import static backend.Backend.m;
import static backend.Backend.ok;

final class Trips {
    private Trips() {
    }

    static void routes(Backend b) {
        b.on("/control/bookRide", r -> {
            if (Double.isNaN(r.d("startlat")) || Double.isNaN(r.d("startlng"))) throw new Fail("21", "请设置上车地点");
            Order o = new Order();
            o.id = String.valueOf(++b.seq);
            o.startlat = r.d("startlat");
            o.startlon = r.d("startlng");
            if (!Double.isNaN(r.d("endlat")) && !Double.isNaN(r.d("endlng"))) {
                o.endlat = r.d("endlat");
                o.endlon = r.d("endlng");
            }
            o.startaddress = r.p("startaddress");
            o.endaddress = r.p("endaddress");
            if (!r.p("phone").isEmpty()) o.passengerPhone = r.p("phone");
            o.createtime = System.currentTimeMillis();
            b.orders.add(o);
            Driver d = dispatch(b, o);
            return ok("message", d == null ? "附近暂无司机，等待派单" : "已派单", "orderid", o.id,
                    "driverid", d == null ? "" : d.id);
        });
        b.on("/control/cancelRide", r -> {
            Order o = r.order();
            if (o.state == 6) throw new Fail("24", "订单已取消");
            if (o.state > 1) throw new Fail("22", "行程已开始，无法取消");
            String to = o.state == 1 ? o.driverId : o.offeredTo;
            Driver d = b.drivers.get(to);
            if (d != null) b.im(d.imUser, Json.o("message_no", "809", "message_describe", "乘客已取消订单",
                    "message_type", "1", "orderTempid", o.id));
            cancel(b, o, "passenger");
            return ok("message", "订单已取消");
        });
        b.on("/control/payOrder", r -> {
            Order o = r.order();
            if (o.state != 3) throw new Fail("23", "订单当前无需支付");
            o.state = 4;
            double sum = sum(o), income = sum - commission(sum);
            Driver d = b.drivers.get(o.driverId);
            d.balance += income;
            d.stream.add(Json.o("money", "+" + m(income), "time", Backend.fmt("yyyy-MM-dd", System.currentTimeMillis()), "type", "订单收入"));
            return ok("message", "支付成功");
        });
        b.on("/control/rateDriver", r -> {
            Order o = r.order();
            if (o.state != 4 && o.state != 5) throw new Fail("33", "订单尚未完成支付，暂不能评价");
            if (!r.p("rank").matches("[1-5]")) throw new Fail("32", "请先评分");
            o.passengerRank = Integer.parseInt(r.p("rank"));
            return ok("message", "评价成功");
        });
        b.on("/order_vc/takeorder", r -> {
            Driver d = r.driver();
            Order o = r.order();
            if (o.state == 6) throw new Fail("24", "订单已取消");
            if (o.state != 0 || !o.offeredTo.equals(d.id)) throw new Fail("25", "订单已被其他司机接走");
            if (!r.p("version").isEmpty() && !r.p("version").equals(String.valueOf(o.version))) throw new Fail("26", "订单已失效");
            Accounts.position(d, r.d("lat"), r.d("lon"));
            o.state = 1;
            o.driverId = d.id;
            o.receivetime = System.currentTimeMillis();
            double away = d.lat == null ? 0 : Backend.km(d.lat, d.lon, o.startlat, o.startlon);
            return ok("message", "接单成功", "orderType", o.orderType, "orderid", o.id, "IM_username", "p" + o.passengerPhone,
                    "orderInfo", Json.o("id", o.id, "startlat", s(o.startlat), "startlon", s(o.startlon), "endlat", s(o.endlat),
                            "endlon", s(o.endlon), "startaddress", o.startaddress, "endaddress", o.endaddress,
                            "receiveordertime", String.valueOf(o.receivetime), "createtime", String.valueOf(o.createtime),
                            "passengerId", "p" + o.passengerPhone, "driverId", d.id, "version", String.valueOf(o.version),
                            "recusername", o.receiveName, "recuserphone", o.receivePhone, "distance", m(away),
                            "time_min", String.valueOf((int) Math.ceil(away * 2)), "userimage", b.fileUrl("passenger.png"),
                            "userphone", o.passengerPhone, "driverimage", Accounts.image(b, d), "driverphone", d.phone));
        });
        b.on("/order_vc/drivercancelorder", r -> {
            Driver d = r.driver();
            Order o = r.order();
            if (o.state != 1 || !o.driverId.equals(d.id)) throw new Fail("27", "该订单无法取消");
            cancel(b, o, "driver");
            return ok("message", "订单已取消");
        });
        b.on("/order_vc/pickup", r -> {
            Order o = r.order();
            if (o.state == 1) {
                o.state = 2;
                o.pickupAt = System.currentTimeMillis();
                track(o, r.d("depLat"), r.d("depLon"));
            } else if (o.state != 2) {
                throw new Fail("28", o.state == 6 ? "订单已取消" : "订单状态有误");
            }
            return ok(quhuo(o));
        });
        b.on("/order_vc/driver_uploadRealMoney", r -> {
            Order o = r.order();
            if (o.state != 2) throw new Fail("29", o.state == 6 ? "订单已取消" : "订单未在计费中");
            track(o, r.d("lat"), r.d("lon"));
            return ok("message", "success", "ordercharge", charge(o));
        });
        H arrive = r -> {
            Order o = r.order();
            if (o.state == 2) {
                track(o, r.d("destLat"), r.d("destLon"));
                o.minutes = minutes(o);
                o.arriveAt = System.currentTimeMillis();
                o.state = 3;
                dispatchWaiting(b);
            } else if (o.state != 3) {
                throw new Fail("28", o.state == 6 ? "订单已取消" : "订单状态有误");
            }
            return ok(quhuo(o));
        };
        b.on("/order_vc/arrivedestion", arrive);
        b.on("/order_vc/driver_click_googs_recmoney", arrive);
        b.on("/order_vc/driveroffline", r -> {
            Driver d = r.driver();
            Order o = null;
            for (Order x : b.orders) if (x.driverId.equals(d.id) && x.state >= 1 && x.state <= 3) o = x;
            if (o == null) return ok("requset_status", "0");
            return ok("requset_status", "1", "orderInfo", Json.o("orderid", o.id, "flag", String.valueOf(o.state),
                    "startaddress", o.startaddress, "endaddress", o.endaddress, "startlon", s(o.startlon), "startlat", s(o.startlat),
                    "endlon", s(o.endlon), "endlat", s(o.endlat), "lon", s(d.lon == null ? o.startlon : d.lon),
                    "lat", s(d.lat == null ? o.startlat : d.lat), "orderType", o.orderType, "receiveName", o.receiveName,
                    "receivePhone", o.receivePhone, "userId", "p" + o.passengerPhone, "userName", o.passengerName,
                    "headImageUrl", b.fileUrl("passenger.png"), "phone", o.passengerPhone, "IM_username", "p" + o.passengerPhone),
                    "ordercharge", charge(o));
        });
        b.on("/order_vc/order_detail", r -> {
            Order o = r.order();
            double sum = sum(o), yj = o.state >= 4 && o.state <= 5 ? commission(sum) : 0;
            return ok("driverlastmoney", o.state >= 4 && o.state <= 5 ? m(sum - yj) : "0", "orderstatus", String.valueOf(o.state),
                    "zhekou", m(o.zhekou), "ordermoney", m(sum), "comment", String.valueOf(o.rank), "yongjin", m(yj),
                    "textComment", o.textComment, "chargedetail", charge(o),
                    "passenger", Json.o("id", "p" + o.passengerPhone, "userName", o.passengerName, "phone", o.passengerPhone,
                            "headImageUrl", b.fileUrl("passenger.png")),
                    "receiveUser", Json.o("receivename", o.receiveName, "receivephone", o.receivePhone));
        });
        b.on("/other_vc/commentNew", r -> {
            Order o = r.order();
            if (o.state == 5) throw new Fail("30", "该订单已评价");
            if (o.state != 4) throw new Fail("31", "订单尚未完成支付，暂不能评价");
            if (!r.p("rank").matches("[1-5]")) throw new Fail("32", "请先评分");
            o.rank = Integer.parseInt(r.p("rank"));
            o.textComment = r.p("textComment");
            o.state = 5;
            return ok("message", "评价成功");
        });
        b.on("/order_vc/thermodynamicChart", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            List<double[]> pts = new ArrayList<>();
            for (Map<String, Object> w : b.waiting) pts.add(new double[]{(Double) w.get("lat"), (Double) w.get("lon")});
            for (Order o : b.orders) if (o.state == 0) pts.add(new double[]{o.startlat, o.startlon});
            for (double[] p : pts) {
                if (Backend.km(r.d("lat"), r.d("lon"), p[0], p[1]) < 10) l.add(Json.o("lat", s(p[0]), "lon", s(p[1])));
            }
            return ok("list", l);
        });
        b.on("/myJourney/myJourneyList", r -> {
            Driver d = r.driver();
            List<String> states = Arrays.asList(
                    ("2".equals(r.p("flag")) ? "12" : "3".equals(r.p("flag")) ? "34" : "4".equals(r.p("flag")) ? "5" : "12345").split(""));
            List<Order> mine = new ArrayList<>();
            for (Order o : b.orders) {
                if (o.driverId.equals(d.id) && states.contains(String.valueOf(o.state))
                        && (r.p("orderTime").isEmpty() || Backend.fmt("yyyy-MM", o.createtime).equals(r.p("orderTime")))) mine.add(o);
            }
            mine.sort(Comparator.comparingLong((Order o) -> o.createtime).reversed());
            List<Map<String, Object>> l = new ArrayList<>();
            for (Order o : Backend.page(mine, r.p("pageIndex"), 10)) {
                l.add(Json.o("id", o.id, "startaddress", o.startaddress, "endaddress", o.endaddress, "flag", String.valueOf(o.state),
                        "ordertempType", o.orderType, "createtime", String.valueOf(o.createtime)));
            }
            return ok("list", l);
        });
    }

    /** Offers a waiting order to the nearest free online driver over IM (801). */
    static Driver dispatch(Backend b, Order o) {
        Driver best = null;
        double bestKm = 0;
        for (Driver d : b.drivers.values()) {
            if (!d.online || d.lat == null || busy(b, d)) continue;
            double k = Backend.km(d.lat, d.lon, o.startlat, o.startlon);
            if (best == null || k < bestKm) {
                best = d;
                bestKm = k;
            }
        }
        if (best != null) {
            o.offeredTo = best.id;
            o.version++;
            b.im(best.imUser, Json.o("message_no", "801", "message_describe", "系统派单", "message_type", "1",
                    "message_drivertype", "1", "orderTempid", o.id, "startaddress", o.startaddress, "endaddress", o.endaddress,
                    "userimage", b.fileUrl("passenger.png"), "message_version", String.valueOf(o.version)));
        }
        return best;
    }

    static void dispatchWaiting(Backend b) {
        for (Order o : b.orders) if (o.state == 0 && o.offeredTo.isEmpty()) dispatch(b, o);
    }

    private static boolean busy(Backend b, Driver d) {
        for (Order o : b.orders) {
            if ((o.state == 0 && o.offeredTo.equals(d.id)) || (o.state >= 1 && o.state <= 2 && o.driverId.equals(d.id))) return true;
        }
        return false;
    }

    private static void cancel(Backend b, Order o, String by) {
        o.state = 6;
        o.cancelledBy = by;
        o.offeredTo = "";
        dispatchWaiting(b);
    }

    /** Adds a position to the trip of a picked-up order. */
    static void track(Order o, double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon)) return;
        if (o.hasLast) o.km += Backend.km(o.lastLat, o.lastLon, lat, lon);
        o.lastLat = lat;
        o.lastLon = lon;
        o.hasLast = true;
    }

    static int minutes(Order o) {
        return o.state == 2 ? (int) ((System.currentTimeMillis() - o.pickupAt) / 60000) : o.minutes;
    }

    static double sum(Order o) {
        return o.state < 2 || o.state == 6 ? 0
                : round(round(Backend.PER_KM * o.km) + round(Backend.PER_MIN * minutes(o)));
    }

    static double commission(double sum) {
        return round(sum * Backend.COMMISSION);
    }

    static Map<String, Object> charge(Order o) {
        return Json.o("id", o.id, "orderid", o.id, "ordersum", m(sum(o)), "orderdistance", m(Backend.PER_KM * o.km),
                "ordertime", m(Backend.PER_MIN * minutes(o)), "orderarea", "0.00", "ordernight", "0.00",
                "distance", m(o.km), "timemin", String.valueOf(minutes(o)), "orderBaoxian", "0.00");
    }

    private static Object[] quhuo(Order o) {
        double sum = sum(o), yj = commission(sum);
        return new Object[]{"distance", m(o.km), "distanceprice", m(Backend.PER_KM * o.km), "timemin", String.valueOf(minutes(o)),
                "timeprice", m(Backend.PER_MIN * minutes(o)), "money", m(sum), "yongjin", m(yj), "lastmony", m(sum - yj),
                "rate", Math.round(Backend.COMMISSION * 100) + "%"};
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String s(double v) {
        return String.valueOf(v);
    }
}
