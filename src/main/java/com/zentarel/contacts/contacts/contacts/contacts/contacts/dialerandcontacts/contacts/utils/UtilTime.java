/*
 * Turns a pair of millisecond timestamps, a reference time and an event time, into a short
 * relative label for display.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilTime {
    /**
     * A future event prints its full date and time. Within 5 minutes the label is "minutes ago".
     * Under an hour it gives whole minutes: 1,230,000 ms gives 1230 s and "20 minutes ago". Past
     * an hour, an event on the calendar day before the reference reads "Yesterday" before the hour
     * count is tried, so 00:30 against 22:00 the night before reads "Yesterday", not "2 hours
     * ago". Dates use the default locale and time zone.
     */
    public static String getTimeLine(long cDate, long dCate) {
        String strDate = "";
        if (cDate < dCate) {
            Date d = new Date(dCate);
            SimpleDateFormat sf = new SimpleDateFormat("dd MMM yyyy, HH:mm");
            strDate = sf.format(d);
        } else {
            long time = cDate - dCate;
            if (time <= 5 * 60 * 1000) {
                strDate = "minutes ago";
            } else if (time < 1000 * 60 * 60) {
                time = time / 1000;
                int minutes = (int) (time / 60);
                strDate = minutes + " minutes ago";
            } else {
                Date d = new Date(dCate);
                Calendar nD = Calendar.getInstance();
                nD.setTimeInMillis(cDate);
                nD.add(Calendar.DATE, -1);
                SimpleDateFormat sss = new SimpleDateFormat("dd MM yyyy");
                String curentDay = sss.format(nD.getTime());
                String cm = sss.format(d);
                if (cm.equals(curentDay)) {
                    strDate = "Yesterday";
                } else {
                    if (time < 1000 * 60 * 60 * 24) {
                        time = time / 1000;
                        int hours = (int) (time / 60 / 60);
                        strDate = hours + " hours ago";
                    } else {
                        SimpleDateFormat sf = new SimpleDateFormat("dd MMM yyyy");
                        strDate = sf.format(d);
                    }
                }
            }
        }
        return strDate;
    }
}
