/*
 * Expands an inclusive range of yyyy-MM-dd date strings into one FestivalDates entry per calendar
 * day. Three shared static formatters produce each entry's weekday heading, its month-and-day
 * subheading and the date in the input format.
 */
package com.brilevik.festival.helper;

import com.brilevik.festival.model.FestivalDates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utility {
    public static SimpleDateFormat dfActualDate = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dfDate = new SimpleDateFormat("MMM dd");//format for date
    public static SimpleDateFormat dfDay = new SimpleDateFormat("EEE");//format for day

    /**
     * Returns null when either string fails to parse. If the last date is before the first, the
     * loop never runs and an empty list comes back, while equal dates yield a single entry.
     */
    public static ArrayList<FestivalDates> getDates(String firstDate, String lastDate) {

        ArrayList<FestivalDates> arrFest = new ArrayList<>();
        Date startDate = null, endDate = null;

        try {
            startDate = dfActualDate.parse(firstDate);
            endDate = dfActualDate.parse(lastDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (startDate == null || endDate == null) return null;

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        while (!start.after(end)) {
            FestivalDates festivalDates = new FestivalDates();
            festivalDates.setHeading(dfDay.format(start.getTime()));
            festivalDates.setSubHeading(dfDate.format(start.getTime()));
            festivalDates.setActualDates(dfActualDate.format(start.getTime()));
            arrFest.add(festivalDates);

            // Calendar.add rolls over month and year ends, so the day-by-day walk stays correct
            // across them.
            start.add(Calendar.DATE, 1);
        }

        return arrFest;
    }
}
