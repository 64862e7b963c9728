/*
 * Converts between millisecond timestamps, date-time strings in the "yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd'T'HH:mm:ss" forms, and display text such as clock durations, relative "ago" labels
 * and Chinese numerals. All methods are static. The date methods create a new SimpleDateFormat or
 * NumberFormat on each call, so results follow the device's default time zone and locale, and no
 * formatter object is shared between calls. The only shared state is the constant digit and unit
 * tables read by the two numeral methods, and the TAG passed to some log calls. Many
 * string-parsing methods catch any exception and return their argument as given, so callers may
 * get back raw input instead of formatted text.
 */
package com.alnoria.toefl.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Log tag passed by the millisecond formatting and timestamp parsing methods below.
     */
    public static String TAG="TimeUtil";
    /**
     * Breaks a millisecond duration into days, hours and minutes by repeated subtraction of whole
     * units. Examples: 90,061,000 ms is 1 day, 1 hour and 1 minute, and gives "1天1小时", because
     * minutes are dropped once a day is shown. 3,600,000 ms gives "1小时", since the minute is zero.
     * 0 ms gives "0分钟".
     */
    public static String formatVhallTime(long ms) {

        StringBuilder stringBuffer = new StringBuilder();
        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;

        // Each later unit subtracts all larger units already counted, so hour stays in 0..23 and
        // minute in 0..59 for non-negative input.
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        if (day > 0) {
            stringBuffer.append(day).append("天");
        }
        if (hour % 24 > 0) {
            stringBuffer.append(hour % 24).append("小时");
        }
        // 不足一天时，没有小时或分钟不为零才显示分钟
        if (day <= 0 && (hour % 24 <= 0 || minute != 0)) {
            stringBuffer.append(minute).append("分钟");
        }
        return stringBuffer.toString();
    }

    public static String convertTimeHome(int time) {
        // Converts a count in units of 60 to a fractional value. For example, 90 becomes 1.5 and
        // 100 becomes 1.666…
        double  mtime = time * 1.0 / 60;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);//保留一位小数点
        // RoundingMode.UP rounds away from zero at the first decimal, so 100 gives "1.7" rather
        // than "1.6". The default-locale instance may insert grouping separators for large values.
        nf.setRoundingMode(RoundingMode.UP);
        return nf.format(mtime);

    }

    public static Date timeStamp2Date(long seconds) {
        // The argument is handed to Date as milliseconds since the epoch, despite its name.
        return new Date(seconds);
    }

    public static String changeCurrentTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first ten characters are the "yyyy-MM-dd" part. The year is taken from offsets 0–4
        // and the two-digit month from offsets 5–7.
        String time = df.format(new Date()).substring(0,10);
        String time_year = time.substring(0,4);
        String time_month = time.substring(5,7);
        return time_year+"年"+time_month+"月重点机经";
    }

    /**
     * 计算天
     */
    public static String getTime(String str) {
        // Labels a "yyyy-MM-dd HH:mm:ss" time by its distance from the end of today (23:59:59
        // local, with the current milliseconds kept). For example, 10:00 today is about 14 hours
        // before that point and gives "上午 10:00". 15:30 today is about 8.5 hours before it and
        // gives "下午 03:30", formatted on the 12-hour clock. If parsing fails, the exception is
        // caught and the original argument is returned.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar calendar = Calendar.getInstance();//日历对象
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            Date endData = calendar.getTime();
            long curTime = calendar.getTimeInMillis()-millionSeconds;
            sdf.format(endData);
            // Thresholds are checked from largest to smallest, so each branch covers only the
            // range between its bound and the one above. 2*24*60*60*1000 is 172,800,000, which
            // still fits in an int.
            if(curTime>2*24*60*60*1000){
                //大于两天

                sdf= new SimpleDateFormat("MM-dd HH:mm");
                str=sdf.format(millionSeconds);
            }else if(curTime>1*24*60*60*1000){
                //大于一天小于两天
                sdf= new SimpleDateFormat("HH:mm");
                str="昨天 "+sdf.format(millionSeconds);
            }else if(curTime>12*60*60*1000){
                //大于12小时小于一天
                sdf= new SimpleDateFormat("HH:mm");
                str="上午 "+sdf.format(millionSeconds);
            }else{
                //小于12小时
                sdf= new SimpleDateFormat("hh:mm");
                str="下午 "+sdf.format(millionSeconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * 计算天
     */
    public static String getTimeAll(String str) {
        // Turns a "yyyy-MM-dd HH:mm:ss" time into a relative label from the elapsed milliseconds
        // since now, using the largest unit that fits: 365-day years, 30-day months, weeks, days,
        // hours and minutes, truncated. For example, 90 minutes ago gives "1小时前" and 40 days ago
        // gives "1月前". Anything under a minute, including future times whose difference is
        // negative, gives "刚刚". A parse failure returns the input unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar calendar = Calendar.getInstance();//日历对象
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.getTime();
            long curTime = System.currentTimeMillis()-millionSeconds;
            // The long suffix matters. 365 days in ms is 31,536,000,000 and 30 days is
            // 2,592,000,000, and both exceed the int maximum of 2,147,483,647. The seven-day
            // value, 604,800,000, fits in an int.
            if(curTime>=365*24*60*60*1000l){

                str=(int) (curTime/(365*24*60*60*1000l))+"年前";
            }else if(curTime>=30*24*60*60*1000l){
                str=(int) (curTime/ (30*24*60*60*1000l))+"月前";
            }else if(curTime>=7*24*60*60*1000l){
                str=(int) (curTime/(7*24*60*60*1000l))+"周前";
            }else if(curTime>=24*60*60*1000){
                str=(int) (curTime/(24*60*60*1000))+"天前";
            }else if(curTime>=60*60*1000){
                str=(int) (curTime/(60*60*1000))+"小时前";
                System.out.println(str);
            }else if(curTime>=60*1000){
                str=(int) (curTime/(60*1000))+"分钟前";
                System.out.println(str);
            }else {
                str ="刚刚";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * 计算时间
     */
    public static String getTimeAllT(String str) {
        // Same relative-label logic and thresholds as the space-separated variant above, but the
        // input must use a literal 'T' between date and time, as in "yyyy-MM-dd'T'HH:mm:ss".
        // Trailing text after the seconds is ignored by SimpleDateFormat.parse.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒
            Calendar calendar = Calendar.getInstance();//日历对象
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.getTime();
            long curTime = System.currentTimeMillis()-millionSeconds;
            if(curTime>=365*24*60*60*1000l){

                str=(int) (curTime/(365*24*60*60*1000l))+"年前";
            }else if(curTime>=30*24*60*60*1000l){
                str=(int) (curTime/ (30*24*60*60*1000l))+"月前";
            }else if(curTime>=7*24*60*60*1000l){
                str=(int) (curTime/(7*24*60*60*1000l))+"周前";
            }else if(curTime>=24*60*60*1000){
                str=(int) (curTime/(24*60*60*1000))+"天前";
            }else if(curTime>=60*60*1000){
                str=(int) (curTime/(60*60*1000))+"小时前";
            }else if(curTime>=60*1000){
                str=(int) (curTime/(60*1000))+"分钟前";
            }else {
                str ="刚刚";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     *
     * @param time 时间戳
     * @return
     */
    public static String stamp2Date(long time) {
        // Formats a millisecond timestamp as "yyyy-MM-dd HH:mm:ss". An empty string is returned
        // only if formatting throws.
        Date date = new Date(time);
        String strs = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }
    /**
     *
     * @param time 时间戳
     * @return
     */
    public static String stamp2Date(long time,int type) {
        Date date = new Date(time);
        String strs = "";
        try {
            // Type 0 selects "HH:mm", type 1 selects "MM-dd HH:mm", and any other type keeps the
            // full default pattern.
            String pattern="yyyy-MM-dd HH:mm:ss";
            switch (type){
                case 0://【3】
                    pattern= "HH:mm";
                    break;
                case 1://【1】
                    pattern= "MM-dd HH:mm";
                    break;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }


    public static String stamp2Date3(long time) {
        // Today's bounds come from Utils, computed from the current time's day-of-year value. Only
        // timestamps strictly between those bounds are shown as "HH:mm"; every other timestamp,
        // including one exactly on a bound, gets "MM-dd HH:mm".
        int dayOnYear = Utils.getDayOnYear(System.currentTimeMillis());
        long oneDayStartTime=Utils.getOneDayStartTime(dayOnYear);
        long oneDayEndTime=Utils.getOneDayEndTime(dayOnYear);
        String s;
        if(time>oneDayStartTime&& time<oneDayEndTime){//当天
            s=stamp2Date(time,0);//【3】
        }else {// 其他
            s=stamp2Date(time,1);//【1】
        }
        return s;
    }

    public static String stamp2Month(long time) {
        Date date = new Date(time);
        String strs = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }
    /**
     * 计算天月
     */
    public static String getTimeMD(String str) {
        // Reparses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "MM月dd日" with zero-padded
        // month and day. On failure the input is returned unchanged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日");
            System.out.println(sdf.format(millionSeconds));
            str=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * 计算天月
     */
    public static String getTimeVhall(String str) {
        // The 'T'-separated counterpart of the month/day formatter above. It produces "MM月dd日" or
        // returns the input if parsing fails.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日");
            System.out.println(sdf.format(millionSeconds));
            str=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 计算时分
     */
    public static String getTimeVhallSecond(String str) {
        // Parses a 'T'-separated timestamp and keeps only the 24-hour "HH:mm" part.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 计算时间
     * @param second 毫秒数
     */
    public static void setFormatTime(TextView textView,int second){
        //求时
        second = second / 1000;
        // The argument is in milliseconds. Hours are not wrapped at 24, so 3,725,000 ms shows
        // "01:02:05" and 90,000,000 ms shows "25:00:00".
        int hours = second / 60 / 60 ;
        //求分
        int minutes = second / 60 % 60;
        //剩余秒数
        second = second % 60;

        textView.setText(String.format("%02d:%02d:%02d", hours , minutes , second));
    }
    /**
     * 计算时间
     * @param second 毫秒数
     */
    public static void setFormatVhallTime(TextView textView,long second){
        //求时
        second = second / 1000;
        // Long version of the same HH:mm:ss rendering. It lets durations beyond the int range of
        // milliseconds, about 24.8 days, be shown.
        long hours = second / 60 / 60 ;
        //求分
        long minutes = second / 60 % 60;
        //剩余秒数
        second = second % 60;

        textView.setText(String.format("%02d:%02d:%02d", hours , minutes , second));
    }
    /**
     * 获取当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * @describe 获取时间"yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeStand(String time) {

        // Needs at least 19 characters, or substring throws. Every 'T' inside the first 19
        // characters becomes a space, and anything after the seconds, such as fractions or a zone,
        // is cut off.
        String timeChange = time.substring(0,19).replace("T"," ");
        return timeChange;
    }

    /**
     * @describe 获取时间"yyyy-MM-dd"
     */
    public static String getTimeDate(String time) {

        // Keeps only the leading "yyyy-MM-dd" ten characters. Shorter input throws
        // StringIndexOutOfBoundsException.
        String timeChange = time.substring(0,10);
        return timeChange;
    }

    /**
     * 计算天月
     */
    public static String getTimeMdhm(String str) {
        // Reformats a 'T'-separated timestamp as "yyyy-MM-dd HH:mm". On any exception the input is
        // returned through string concatenation, so a null argument comes back as the text "null".
        String returnString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            System.out.println(sdf.format(millionSeconds));
            returnString=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            returnString = "" +str;
        }
        return returnString;
    }


    /**
     * 计算天月
     */
    public static String getTimeMdhmLoacal(String str) {
        // Reformats "yyyy-MM-dd HH:mm:ss" into "MM-dd HH:mm" and leaves the argument unchanged if
        // parsing fails.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(millionSeconds));
            str=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 将毫秒转为  00:00类型的时间
     *
     * @param durctions
     * @return
     */
    public static String forMateTime(int durctions) {
        // Splits milliseconds into whole minutes and leftover seconds. Minutes are zero-padded but
        // not capped, so 125,000 gives "02:05" and 6,000,000 gives "100:00".
        int mintue = durctions / 1000 / 60;
        int second = (durctions - mintue * 1000 * 60) / 1000;
        if (second < 10) {
            return toDate(mintue) + ":0" + second;
        }
        return toDate(mintue) + ":" + second;
    }

    public static String getTimeCount(int timeMax) {
        // Renders milliseconds as "mm:ss". For example, 65,000 gives "01:05".
        int second = timeMax / 1000;//转换秒
        int miunte = second / 60;//转换分钟
        second = second - miunte * 60;//剩余秒数
        String secondStr = "";
        String miuntStr = "";

        if (miunte < 10) {
           miuntStr= "0" + miunte;
        } else {
            miuntStr = miunte + "";
        }
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = second + "";
        }

        String convertTime = "";
        try {
            int miunteInt=Integer.parseInt(miuntStr);
            // Durations over ten minutes collapse to "00:00". For example, 660,000 ms (11 minutes)
            // gives "00:00", while exactly 10 minutes still shows "10:00".
            if(miunteInt>10){
                convertTime = "00:00";
            }else {
                convertTime = miuntStr + ":" + secondStr;
            }
        } catch (NumberFormatException e) {
            convertTime = "00:00";
            e.printStackTrace();
        }
        return convertTime;
    }

    /**
     * 把int类型的时间转化为字符串
     */
    public static String intToString(final int duration) {
        // Zero-pads both fields, with minutes uncapped. For example, 605,000 ms gives "10:05" and
        // 5,000 gives "00:05".
        int second = duration / 1000;//转换秒
        int miunte = second / 60;//转换分钟
        second = second % 60;//剩余秒数
        String convertTime = "";
        if (miunte > 9) {
            if (second > 9) {
                convertTime = miunte + ":" + second;
            } else {
                convertTime = miunte + ":0" + second;
            }
        } else {
            if (second > 9) {
                convertTime = "0" + miunte + ":" + second;
            } else {
                convertTime = "0" + miunte + ":0" + second;
            }
        }
        return convertTime;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 将视频的总长度转化为 00:00:00 格式的时间
     *
     * @param tv
     * @param seconds
     */
    public static void millsecondsToStr(TextView tv, int seconds) {
        // Unlike the String-returning overload below, hours are always shown and padded to two
        // digits. For example, 3,725,000 ms sets "01:02:05" and 65,000 sets "00:01:05".
        seconds = seconds / 1000;

        String result = "";
        int hour = seconds / (60 * 60);
        int min = (seconds - hour * 60 * 60) / 60;
        int second = seconds - hour * 60 * 60 - min * 60;
        if (hour < 10) {
            result += "0" + hour + ":";
        } else {
            result += hour + ":";
        }
        if (min < 10) {
            result += "0" + min + ":";
        } else {
            result += min + ":";
        }
        if (second < 10) {
            result += "0" + second;
        } else {
            result += second;
        }
        tv.setText(result);
    }

    public static String millsecondsToStr(int seconds) {
        // Shows hours only when non-zero, and then without padding. For example, 3,725,000 ms
        // gives "1:02:05" and 65,000 gives "01:05".
        seconds = seconds / 1000;

        String result = "";
        int hour = seconds / (60 * 60);
        int min = (seconds - hour * 60 * 60) / 60;
        int second = seconds - hour * 60 * 60 - min * 60;
        if (hour > 0) {
            result += hour + ":";
        }
        if (min < 10) {
            result += "0" + min + ":";
        } else {
            result += min + ":";
        }
        if (second < 10) {
            result += "0" + second;
        } else {
            result += second;
        }
        return result;
    }

    public static String getMessageTime(String str) {
        String output="";
        // A null argument gives an empty string. Any other input must be at least 16 characters in
        // the "yyyy-MM-dd HH:mm:ss" layout, or substring throws.
        if (str == null) {
            output= "";
        } else {
            // 格式 yyyy-MM-dd HH:mm:ss
            String time = str.substring(5, 10);
            // Characters 5–10 are "MM-dd", turned into "MM/dd". Characters 11–16 are "HH:mm", so
            // the output looks like "MM/dd HH:mm".
            String time2 = str.substring(11, 16);
            time=time.replace("-","/");
            output=time + " " + time2;
        }
        return output;
    }


    /**
     * Place-value suffixes indexed by digit position counted from the right. The 十, 百, 千 cycle
     * repeats after 万 and again after 亿, covering up to twelve digits, more than any int has.
     */
    private final static String[] UNITS = new String[]{"", "十", "百", "千", "万",
            "十", "百", "千", "亿", "十", "百", "千"};

    /**
     * Chinese digit characters indexed by their value 0–9.
     */
    private final static String[] NUMS  = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 从个位开始向左递增
     * 四位分组：0001            0010         0100   1000
     * 字符显示：个位 十位 百位 千位       万百 万十 万千 万萬
     * 字符显示：亿位 十亿 百亿 千亿
     */
    public static String translate(int value) {
        String result = "";

        // Walks the digits from most significant to least. It appends each digit's character and
        // its place suffix, so 12 first builds "一十二". The value must be non-negative, since a
        // negative digit remainder would index NUMS below zero.
        for (int i = String.valueOf(value).length() - 1; i >= 0; i--) {
            int r = (int) (value / Math.pow(10, i));
            result += NUMS[(r %= 10)];
            result += UNITS[i];
        }

        // Cleanup order matters: drop units after a zero, merge zero runs into one, remove a zero
        // before 万 or 亿, then fold "亿万". For example, 1005 goes "一千零百零十五" → "一千零零五" → "一千零五".
        result = result.replaceAll("零[十, 百, 千]", "零").replaceAll("零+", "零").replaceAll("零([万, 亿])", "$1").replaceAll("亿万", "亿");

        // Chinese writes ten to nineteen without the leading one. For example, "一十二" becomes "十二"
        // and 10's "一十零" becomes "十零".
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }

        // Removes a trailing zero, so 10 ends as "十", giving "十月". For 0 the lone "零" is removed
        // as well, leaving just "月".
        if (result.endsWith("零")) {
            result = result.substring(0, result.length() - 1);
        }
        //末尾加"月"
        return result += "月";
    }

    /**
     * Same numeral conversion as translate without the appended "月". For example, 12 gives "十二"
     * and 0 gives an empty string.
     */
    public static String translate2(int value) {
        String result = "";

        for (int i = String.valueOf(value).length() - 1; i >= 0; i--) {
            int r = (int) (value / Math.pow(10, i));
            result += NUMS[(r %= 10)];
            result += UNITS[i];
        }

        result = result.replaceAll("零[十, 百, 千]", "零").replaceAll("零+", "零").replaceAll("零([万, 亿])", "$1").replaceAll("亿万", "亿");

        if (result.startsWith("一十")) {
            result = result.substring(1);
        }

        if (result.endsWith("零")) {
            result = result.substring(0, result.length() - 1);
        }
        return result ;
    }

    public static String toDate(int value) {

        // Pads single-digit values with a leading zero. For example, 5 gives "05", while 12 is
        // left as "12".
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * 秒数转统计器格式
     * @param second
     * @return
     */
    public static String getConsumeTime(long second) {
        String sh;
        String sm;
        String ss;
        // The input here is in seconds, not milliseconds. For example, 3725 splits into 1 hour, 2
        // minutes and 5 seconds, giving "01:02:05". Hours wider than two digits are printed in
        // full.
        long h = second / 60 / 60;
        long m = (second - h * 60 * 60) / 60;
        long s = second - h * 60 * 60 - m * 60;
        if (s >= 60) {
            s = s % 60;
            m = m + s / 60;
        }
        if (m >= 60) {
            m = m % 60;
            h = h + m / 60;
        }
        if (h < 10) {
            sh = "0" + String.valueOf(h);
        } else {
            sh = String.valueOf(h);
        }
        if (m < 10) {
            sm = "0" + String.valueOf(m);
        } else {
            sm = String.valueOf(m);
        }
        if ((s) < 10) {
            ss = "0" + String.valueOf(s);
        } else {
            ss = String.valueOf(s);
        }
        return sh + ":" + sm + ":" + ss;
    }

    /** @describe yyyy-MM-ddTHH:mm:ss 获得 MM-dd HH:mm */
    public static String getTimeDateJJXZ(String time) {
        // Replaces the 'T' and keeps characters 5–16, giving "MM-dd HH:mm" from a
        // "yyyy-MM-ddTHH:mm:ss" string. The input must be at least 16 characters long.
        String timeChange = time.replaceAll("T"," ").substring(5,16);
        return timeChange;
    }


    /** @describe yyyy-MM-ddTHH:mm:ss 获得指定时间的毫秒数 */
    public static long getTimeLong(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long millionSeconds = 0;
        try {
            // Only ParseException is caught, and in that case the method returns 0. Other
            // exceptions, such as those from a null argument, propagate to the caller.
            millionSeconds = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //long是毫秒数
        return millionSeconds;
    }

    /** 获得yyyy-MM-ddTHH:mm:ss的格式时间 */
    public static String getTimeNormal(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Logger.i("time","time=="+time);
        // The argument must be a decimal millisecond count, or Long.parseLong throws
        // NumberFormatException. The count is rendered back into the 'T'-separated form.
        String result= simpleDateFormat.format(Long.parseLong(time));
        return result;
    }

    /**
     * 获得yyyy-MM-dd的格式时间
     * @param time
     * @return
     */
    public static String getTimeYMD(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Logger.i("time","time=="+time);
        // Formats a millisecond timestamp as a local "yyyy-MM-dd" date.
        String result= simpleDateFormat.format(time);
        Logger.i("time","result=="+result);
        return result;
    }

    /**
     * 获得yyyy-MM-dd HH:mm的格式时间
     * @param time
     * @return
     */
    public static String getTime(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Logger.v("time","time=="+time);
        // Renders epoch milliseconds in the local zone as "yyyy-MM-dd HH:mm".
        String result= simpleDateFormat.format(time);
        Logger.v(TAG,"result=="+result);
        return result;
    }


    public static String getVideoEndTime(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Logger.v("time","time=="+time);
        // Slash-separated "yyyy/MM/dd" date of the given millisecond timestamp.
        String result= simpleDateFormat.format(time);
        Logger.v(TAG,"result=="+result);
        return result;
    }

    /**
     * 转换为 MM月dd日 HH:mm 格式
     * @param time
     * @return
     */
    public static String getTime1(String time) {
        // Goes through getTimeLong, so an unparsable string is treated as 0 and formats as the
        // epoch instant in the device time zone, instead of throwing.
        long timeLong = getTimeLong(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Logger.i("time","time=="+time);
        String result= simpleDateFormat.format(timeLong);
        return result;
    }



    /**
     * 转换为 MM月dd日 HH:mm 格式
     * @param time
     * @return
     */
    public static String getTime2(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        Logger.i("time","time=="+time);
        // Expects a decimal millisecond string rather than a date string. Non-numeric input throws
        // NumberFormatException.
        String result= simpleDateFormat.format(Long.parseLong(time));
        return result;
    }

    /**
     * 计算天月
     */
    public static String getTimeMdhm1(String str) {
        String returnString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Reformats "yyyy-MM-dd HH:mm:ss" as "MM月dd日 HH:mm". On failure the input comes back
            // through concatenation, so null becomes "null".
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            System.out.println(sdf.format(millionSeconds));
            returnString=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            returnString = "" +str;
        }
        return returnString;
    }

    /**
     * 计算天月
     */
    public static String getTimeMdhm2(String str) {
        String returnString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same as the method above, but outputs the dash form "MM-dd HH:mm".
            long millionSeconds = sdf.parse(str).getTime();//毫秒

            sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(millionSeconds));
            returnString=sdf.format(millionSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            returnString = "" +str;
        }
        return returnString;
    }

    /**
     * 解析时间字符串
     *
     * @param dateTimeString 时间字符串
     * @param pattern        日期格式
     * @return
     * @throws ParseException
     */
    public static Date parseDateTime(String dateTimeString, String pattern) throws ParseException {
        Date date = null;
        // Returns null without parsing when either the text or the pattern is empty. A non-empty
        // string that does not fit the pattern throws ParseException to the caller.
        if (!TextUtils.isEmpty(dateTimeString) && !TextUtils.isEmpty(pattern)) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            date = format.parse(dateTimeString);
        }
        return date;
    }

    /**
     * 解析时间字符串
     *
     * @param dateTimeString 时间字符串
     * @return
     */
    public static Date parseDateTime(String dateTimeString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateTimeString)) {
            try {
                // Tries the full date-time pattern first. A date-only "yyyy-MM-dd" string fails it
                // and is retried with the date-only pattern. If both fail, or the input is empty,
                // the result is null.
                date = parseDateTime(dateTimeString, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
                try {
                    date = parseDateTime(dateTimeString, "yyyy-MM-dd");
                } catch (ParseException e1) {
                    e.printStackTrace();
                }
            }
        }
        return date;
    }

    /**
     * 格式化时间
     *
     * @param date 时间
     * @return 字符串
     */
    public static String formatDate(Date date) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formater.format(date);
    }

    public static String formatDate(Date date, boolean showYear) {
        // Month and day are unpadded here. For example, March 5 appears as "3月5日", with the year
        // prefixed when showYear is true.
        SimpleDateFormat format = new SimpleDateFormat(showYear ? "yyyy年M月d日" : "M月d日");
        return format.format(date);
    }

    public static String formatDate(long timestamp, boolean showYear) {
        String time = "";
        // Zero or negative timestamps give an empty string rather than an epoch date.
        if (timestamp > 0) {
            Date date = new Date(timestamp);
            time = formatDate(date, showYear);
        }
        return time;
    }


    /**
     *
     * @param time 时间戳
     * @return
     */
    public static String getTimeBf(long time) {

        String str="";
        try {

            // Formats a millisecond timestamp as "MM-dd HH:mm". The result is empty only if
            // formatting throws.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            System.out.println(sdf.format(time));
            str=sdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            str = "" + str;
        }
        return str;
    }
    /**
     *
     * @param time 时间戳
     * @return
     */
    public static String getTimeHourAndMin(long time) {

        String str="";
        try {

            // Keeps just the 24-hour "HH:mm" of the millisecond timestamp.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            System.out.println(sdf.format(time));
            str=sdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            str = "" + str;
        }
        return str;
    }


    /**
     * 时间戳转换成 yyyy-MM-dd%20HH:mm:ss 格式字符串
     * @param seconds 精确到毫秒的时间戳
     * @return
     */
    public static String getTimeCourseReplay(long seconds) {
        String str="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            System.out.println(sdf.format(seconds));
            str=sdf.format(seconds);
            // The single space between date and time becomes "%20", the percent-encoded space, so
            // the result can be placed in a URL without further encoding.
            str = str.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            str = "" + str;
        }
        return str;
    }

    /**
     * 取得当前时间 yyyy-MM-dd HH:mm:ss 格式字符串
     * @return
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Current local time as "yyyy-MM-dd HH:mm:ss".
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static long getStrToTimeStamp(String timeStr)
    {
        long timeStemp=0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Parses a "yyyy-MM-dd" date to local midnight in milliseconds. Any failure leaves the
            // result at 0.
            Date date = simpleDateFormat.parse(timeStr);
            timeStemp = date.getTime();
            Logger.v(TAG,"getStrToTimeStamp timeStemp = " + timeStemp);
            getTime(timeStemp);

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return timeStemp;
    }

    public static String convertTime(long time){
        String string;
        // The argument is in milliseconds. Under 60 s gives "0分", under 60 min gives whole
        // minutes, and otherwise whole hours truncated, so 5,400,000 ms (90 minutes) gives "1小时".
        long second = time / 1000;
        if (second < 60)
            string = "0分";
        else {
            long minute = second / 60;
            if (minute < 60)
                string = minute + "分";
            else
                string = minute / 60 + "小时";
        }
        return string;
    }

    public static String convertTime2(int secondRaw){
        // The input is in seconds. For example, 125 gives minute 2 and second 5, rendered "02:05".
        // Minutes are padded but not capped at 60.
        int minute = secondRaw / 60;
        int second = secondRaw - minute * 60;
        String sm, ss;
        if (minute < 10)
            sm = "0" + String.valueOf(minute);
        else
            sm = String.valueOf(minute);
        if (second < 10)
            ss = "0" + String.valueOf(second);
        else
            ss = String.valueOf(second);

        return sm + ":" + ss;
    }
    public static String convertTime3(int secondRaw){
        // Uses ' for minutes and '' for seconds without padding. For example, 125 gives "2'5''",
        // while values under 60 drop the minute part, so 45 gives "45''".
        int minute = secondRaw / 60;
        int second = secondRaw - minute * 60;
        String sm, ss;
        sm = String.valueOf(minute);
        ss = String.valueOf(second);
        String convertTime=sm + "'" + ss+"''";
        if(minute<1){
            convertTime=ss+"''";
        }
        return convertTime;

    }
}
