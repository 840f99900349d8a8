/*
 * Turns absolute end times in epoch milliseconds into countdown strings measured from
 * System.currentTimeMillis(). It also abbreviates large counts with w and kw and formats
 * timestamps as date-time text. Each method stands alone and keeps no state.
 */
package melrelor.live;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    /**
     * 格式化倒计时时间描述
     */
    public static String formatRemainingTime(long endTime) {
        long now = System.currentTimeMillis();

        // After the subtraction, endTime is the remaining milliseconds. For 90,061,000 ms that is
        // 90,061 s, which gives 1 day, 1 hour, 1 minute and 1 second, formatted as "01天01:01:01".
        endTime -= now;
        if (endTime >= 0) {
            long seconds = endTime / 1000;
            long minutes = seconds / 60;
            long sec = seconds % 60;
            String secStr = sec >= 10 ? (sec + "") : (0 + "" + sec);
            if (minutes == 0) {
                // Under a minute the result has four fields, so 5 s gives "00:00:00:05", while a
                // passed end gives the three-field "00:00:00".
                return "00:00:00" + ":" + secStr;
            } else {
                long hours = minutes / 60;
                long min = minutes % 60;
                String minStr = min >= 10 ? (min + "") : (0 + "" + min);
                if (hours == 0) {
                    return "00:00" + ":" + minStr + ":" + secStr;
                } else {
                    long days = hours / 24;
                    long hour = hours % 24;
                    String hourStr = hour >= 10 ? (hour + "") : (0 + "" + hour);
                    if (days == 0) {
                        return "00:" + hourStr + ":" + minStr + ":" + secStr;
                    } else {
                        String dayStr = days >= 10 ? (days + "") : (0 + "" + days);
                        return dayStr + "天" + hourStr + ":" + minStr + ":" + secStr;
                    }
                }
            }
        } else {
            return "00:00:00";
        }
    }

    /**
     * 格式化倒计时时间描述(0会显示 已开奖)
     */
    public static String formatDrawCountdown(long endTime) {
        long now = System.currentTimeMillis();

        endTime -= now;
        // Integer division truncates toward zero, so up to 999 ms past the end still counts as 0 s
        // and shows "00:00后开奖" rather than "已开奖".
        endTime = endTime / 1000;
        if (endTime >= 0) {
            if (endTime >= 3600) {
                // Shows whole hours only, rounded down, so 7,199 s gives "1小时后开奖".
                return endTime / 3600 + "小时后开奖";
            }
            long minutes = endTime / 60;
            long sec = endTime % 60;
            String secStr = sec >= 10 ? (sec + "") : (0 + "" + sec);
            if (minutes == 0) {
                return "00:" + secStr + "后开奖";
            } else {
                // minutes is already below 60 here, so the modulo leaves it unchanged.
                long min = minutes % 60;
                String minStr = min >= 10 ? (min + "") : (0 + "" + min);
                return minStr + ":" + secStr + "后开奖";
            }
        } else {
            return "已开奖";
        }
    }

    /**
     * 格式化时间描述
     */
    public static String formatGrabCountdown(long endTime) {
        long now = System.currentTimeMillis();

        endTime -= now;
        endTime = endTime / 1000;
        if (endTime >= 0) {
            // minutes is not capped at 60: 4,500 s gives "75:00后领取", while 125 s gives "02:05后领取".
            long minutes = endTime / 60;
            long sec = endTime % 60;
            if (minutes > 0) {
                String minStr = minutes > 0 ? (minutes >= 10 ? (minutes + "") : (0 + "" + minutes)) : "00";
                String secStr = sec > 0 ? (sec >= 10 ? (sec + "") : (0 + "" + sec)) : "00";
                return minStr + ":" + secStr + "后领取";
            } else {
                if (sec > 0) {
                    // Under a minute the seconds are not padded, so 7 s gives "7秒后领取"; exactly 0 s
                    // falls through to "正在疯抢".
                    return sec + "秒后领取";
                }
            }
        }
        return "正在疯抢";
    }

    /**
     * 格式化数量
     */
    public static String formatCount(long count) {
        // Examples: 12,345 gives "1.23w", 123,456 gives "12.3w", 12,345,678 gives "1.23kw" and
        // 123,456,789 gives "12.3kw". The float division and DecimalFormat's default half-even
        // rounding decide the last digit.
        if (count <= 0) {
            return "0";
        } else if (count < 10000) {
            return count + "";
        } else if (count >= 10000 && count < 100000) {
            return new DecimalFormat("0.00").format(((float) count) / 10000) + "w";
        } else if (count >= 100000 && count < 10000000) {
            return new DecimalFormat("0.0").format(((float) count) / 10000) + "w";
        } else if (count >= 10000000 && count < 100000000) {
            return new DecimalFormat("0.00").format(((float) count) / 10000000) + "kw";
        } else if (count >= 100000000) {
            return new DecimalFormat("0.0").format(((float) count) / 10000000) + "kw";
        } else {
            return "0";
        }
    }

    /**
     * 转换日期
     */
    public static String formatDateTime(Long createTime) {
        try {
            // Uses the device's default time zone and locale. A null createTime fails on unboxing
            // and, like any other exception here, returns "".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(new Date(createTime));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
