package com.ericsson.ltng.core.read;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * TimeContainer containses a start or stop time.
 *
 * NO_START_TIME unixtime = -1;
 * NO_STOP_TIME unixtime = Long.MAX_VALUE
 *
 */
public class TimeContanier {
    private static final Logger LOG = LoggerFactory.getLogger(TimeContanier.class);

    /**
     * When no start time has been set use this
     */
    public static final long NOSTARTTIME = -1;

    /**
     * When no stop time set use this
     */
    public static final long NOSTOPTIME = Long.MAX_VALUE;

    private long timeInMilliseconds;
    private static final String STRINGFORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Follows the constructor value and setTime(). setTimeInMilliseconds() leaves it unchanged.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * Init time, NOSTARTTIME or NOSTOPTIME from above.
     * @param time initial time in milliseconds
     */
    public TimeContanier (long time){
        this.timeInMilliseconds = time;
        updateCalender();
    }

    /**
     * Sets time from the string format : yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param inputTime
     * @return boolean , if sucess from parsing
     */
    public boolean setTime(String inputTime){
        // Empty input leaves the time unchanged and still returns true, so unset bounds keep their
        // no-limit value.
        if (!inputTime.isEmpty()){
            try {
                inputTime = inputTime.trim();
                // Runs of whitespace collapse to one space to match the single space in the
                // pattern.
                inputTime = inputTime.replaceAll("\\s+", " ");
                // One or two fraction digits are padded with zeros to three, so ".5" is 500 ms.
                inputTime = inputTime.replaceFirst("(?<=\\.\\d)$", "00").replaceFirst("(?<=\\.\\d\\d)$", "0");
                int inputTimeLength = inputTime.length();

                // The pattern is cut to the input length, so prefixes parse. For example, a
                // 10-character input uses yyyy-MM-dd and gives midnight UTC. Input longer than 23
                // characters is cut to 23.
                if (inputTimeLength > STRINGFORMAT.length()){
                    inputTimeLength = STRINGFORMAT.length();
                }
                String dateFormat = STRINGFORMAT.substring(0,inputTimeLength);

                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
                sdf.setLenient(false);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(inputTime.substring(0,inputTimeLength));

                this.timeInMilliseconds = date.getTime();
                updateCalender();
            } catch (ParseException e){
                //Did not succes.
                LOG.error("Faild to parse inputTime " + inputTime ,e);
                return false;
            }
        }
        return true;
    }

    private void updateCalender(){
        this.calendar.setTimeInMillis(this.timeInMilliseconds);
    }

    public void setTime(long time_millisecond){
        this.timeInMilliseconds = time_millisecond;
        updateCalender();
    }

    /**
     * @return timeInMilliseconds
     */
    public long getTimeMilliseconds() {
        return timeInMilliseconds;
    }

    /**
     * Unlike setTime(long), this leaves the calendar unchanged, so the field getters and getDate()
     * keep the previous value.
     */
    public void setTimeInMilliseconds(long timeInMilliseconds) {
        this.timeInMilliseconds = timeInMilliseconds;
    }

    /**
     * @return current year
     */
    public int getYear(){
        return this.calendar.get(Calendar.YEAR);
    }


    /**
     * @return current month, starting at 1
     */
    public int getMonth(){
        return this.calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * @return zero-based month index as used by java.util.Calendar
     */
    public int getMonthIndex(){
        return this.calendar.get(Calendar.MONTH);
    }

    /**
     * @return current day
     */
    public int getDay(){
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return current hour
     */
    public int getHour(){
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @return current minutes
     */
    public int getMinute(){
        return this.calendar.get(Calendar.MINUTE);
    }

    /**
     * @return current second
     */
    public int getSecond(){
        return this.calendar.get(Calendar.SECOND);
    }

    /**
     * Returns the milliseconds
     * Which is the last part of the timeStamp
     * @return milliseconds
     */
    public int getMillisecond(){
        return this.calendar.get(Calendar.MILLISECOND);
    }

    /**
     * @return date formatted as yyyy-MM-dd HH:mm:ss.SSS
     */
    public String getDate(){
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format1.format(this.calendar.getTime());
    }
}
