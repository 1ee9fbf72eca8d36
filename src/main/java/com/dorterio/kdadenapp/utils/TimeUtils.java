package com.dorterio.kdadenapp.utils;

import com.dorterio.kdadenapp.entitie.RemainingTime;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class TimeUtils {

    /**
     * Months, days and hours from now until endTime in epoch milliseconds. There are no years:
     * a gap of a year or more counts past twelve months.
     */
    public static RemainingTime getDifference(long endTime){

      RemainingTime remainingTime;
        try {
            // Period from now until the end time; fails if the end time is already past

            Interval interval = new Interval(new Date().getTime(), endTime);
            Period period = interval.toPeriod(PeriodType.yearMonthDayTime().withYearsRemoved());
            remainingTime = new RemainingTime();
            remainingTime.setMonth(period.getMonths()+"");
            remainingTime.setDay(period.getDays()+"");
            remainingTime.setHour(period.getHours()+"");

        }catch (Exception e) {
          // Any failure, such as a past end time, reports zero remaining.
          remainingTime = new RemainingTime("0","0","0");
        }
        return remainingTime;
    }
}
