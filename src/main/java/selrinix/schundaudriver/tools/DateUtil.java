/*
 * Returns today's weekday as a Chinese day name, using the device's current time and default time
 * zone.
 */
package selrinix.schundaudriver.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String getweekOne() {
        String time = "";
        String times = "";
        String week = null;
        long timesend = System.currentTimeMillis();
        // The current time is cut to whole seconds, passed through a string and an int, then
        // turned back into milliseconds, so the Date drops the sub-second part.
        timesend = timesend / 1000;
        time = timesend + "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        int i = Integer.parseInt(time);
        times = sdr.format(new Date(i * 1000L));
        int mydate = 0;
        try {
            // Formatting and then parsing with the same pattern yields the same second; a
            // ParseException would leave mydate at 0.
            Date date = sdr.parse(times);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            mydate = cd.get(Calendar.DAY_OF_WEEK); //获取指定日期转换成星期几
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 4 maps to the
        // Wednesday name. Any other value, such as 0 after a parse failure, leaves week null.
        if (mydate == 1) {
            week = "星期日";
        } else if (mydate == 2) {
            week = "星期一";
        } else if (mydate == 3) {
            week = "星期二";
        } else if (mydate == 4) {
            week = "星期三";
        } else if (mydate == 5) {
            week = "星期四";
        } else if (mydate == 6) {
            week = "星期五";
        } else if (mydate == 7) {
            week = "星期六";
        }

        return week;
    }
}
