/*
 * Sorts entry maps by their place within a year. Month and day come from "date", then two numeric
 * fields from "time", packed into one int key per side and compared by subtraction. compare is the
 * raw Comparator entry point and only casts both arguments to Map before delegating.
 */
package com.lanrevex.fdiary;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders diary entry maps by an integer key.
 */
class CommemorationComparator implements Comparator
{
    final PlanActivity owner;
    CommemorationComparator(PlanActivity own)
    {
        owner=own;
    }
    // Orders entries by month and day of "date", then by the two numeric fields of "time".
    public int compareEntries(java.util.Map model1,java.util.Map model2)
    {
        // A date whose characters 5-7 are "03" and 8-10 are "05" parses to 305. It sorts before
        // one giving 1212, whatever the years.
        String temp1=(String)model1.get("date");
        // Takes characters 5-7 and 8-10 of "date", so the year is ignored. "date" must be
        // non-null, at least 10 characters long, and numeric there.
        int date1=Integer.parseInt(temp1.substring(5,7)+temp1.substring(8,10));
        // A missing or non-numeric first time field counts as 0.
        String t1="0";
        try
        {
            // substring(6,8) needs at least 8 characters. A null "time" throws
            // NullPointerException, which is caught like the index error.
            t1=((String)model1.get("time")).substring(6,8);
        }
        catch(Exception e)
        {}
        int r1;
        try
        {
            // The key is date*10000 + f1*100 + f2. For example, 305, 14 and 30 give 3051430.
            r1=date1*10000+Integer.parseInt(t1)*100;
        }
        catch(Exception e)
        {
            r1=date1*10000;
        }
        try
        {
            // A missing or non-numeric second field adds nothing.
            r1+=Integer.parseInt(((String)model1.get("time")).substring(9,11));
        }
        catch(Exception e)
        {}
        // The same key is built for model2. Any change to the key must be made to both halves, or
        // the two entries are compared on different scales.
        String temp2=(String)model2.get("date");
        int date2=Integer.parseInt(temp2.substring(5,7)+temp2.substring(8,10));
        String t2="0";
        try
        {
            t2=((String)model2.get("time")).substring(6,8);
        }
        catch(Exception e)
        {}
        int r2;
        try
        {
            r2=date2*10000+Integer.parseInt(t2)*100;
        }
        catch(Exception e)
        {
            r2=date2*10000;
        }
        try
        {
            r2+=Integer.parseInt(((String)model2.get("time")).substring(9,11));
        }
        catch(Exception e)
        {}
        // Keys stay under about 13 million, so the subtraction cannot overflow.
        return (r1-r2);
    }

    /**
     * Raw Comparator: a non-Map argument throws ClassCastException. A missing or short "date" also
     * throws, and either aborts the sort.
     */
    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareEntries((java.util.Map)lhs, (java.util.Map)rhs);
    }

}
