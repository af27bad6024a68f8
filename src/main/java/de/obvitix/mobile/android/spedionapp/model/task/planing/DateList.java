/*
 * List of dates returned by the planning algorithms, with helpers to read the first entry and to
 * trim the list to its last entries.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import java.util.ArrayList;
import java.util.Date;

public class DateList extends ArrayList<Date> {

    private static final long serialVersionUID = -7311816459225836601L;

    public DateList() {
        super();
    }
    
    public DateList(Date date) {
        super();
        add(date);
    }
    
    /**
     * Null when the list is empty.
     */
    public Date getFirst() {
        return size()>0?get(0):null;
    }
    
    /**
     * entfernt elements bis maximal count elements enthalten sind
     * @param count
     * @return
     */
    public DateList useOnlyLastXElements(int count) {
        // Removes from the front: with 5 dates and count 2, the first 3 go. A count at or above
        // the size removes nothing. The same list is returned.
        int toremove = size() - count;
        for(int i = 0; i < toremove; i++) {
            remove(0);
        }
        return this;
    }
}
