package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One row of the call log. type is the CallLog code: 1 incoming, 2 outgoing, 3 missed.
 */
public class CallDetail {
    private int id;
    private String number;
    private int type;
    private int isNew;
    private Date date;
    private int duration;
    private Contact contact;
    /**
     * Missed calls folded into this row when the list is grouped by number.
     */
    private int sumMiss;
    private int color;

    public CallDetail(int id, String number, int type, int isNew, Date date, int duration) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.isNew = isNew;
        this.date = date;
        this.duration = duration;
        // Tint of the default avatar, picked once like a contact's.
        this.color = ColorUtils.getColor();
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public int getSumMiss() {
        return sumMiss;
    }

    public void setSumMiss(int sumMiss) {
        this.sumMiss = sumMiss;
    }

    public int getColor() {
        return color;
    }

    /**
     * The call's calendar day as yyyyMMdd, for example 20240305, so the calls of one day share a
     * header.
     */
    public long getHeaderId() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return toDayId(calendar);
    }

    /**
     * Header text of the call's day: "Today", "Yesterday", or the date as "dd MMM yyyy".
     */
    public String getHeaderData() {
        Calendar day = Calendar.getInstance();
        long today = toDayId(day);
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = toDayId(day);
        long headerId = getHeaderId();
        if (headerId == today) {
            return "Today";
        } else if (headerId == yesterday) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    private static long toDayId(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
