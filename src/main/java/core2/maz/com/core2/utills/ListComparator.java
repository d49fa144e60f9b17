/*
 * Sorts menus by cover date, newest first, using AppUtils.getMilliSeconds to turn each cover date
 * into milliseconds.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.data.model.Menu;

import java.util.Comparator;

/** Orders menus by cover date, newest first. */
public class ListComparator implements Comparator<Menu> {

    @Override
    public int compare(Menu first, Menu second) {
        long firstDate = AppUtils.getMilliSeconds(first.getCoverDate());
        long secondDate = AppUtils.getMilliSeconds(second.getCoverDate());
        // The arguments are swapped to sort in descending order: 200 against 100 returns a
        // positive number, so the newer item comes first.
        return Long.compare(secondDate, firstDate);
    }
}
