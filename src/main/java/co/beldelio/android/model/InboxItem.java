/*
 * Immutable value holding one inbox row's data, filled once through the constructor and read back
 * by the inbox adapter. The adapter displays dateText; the Date object is held alongside it and is
 * not read by that adapter.
 */
package co.beldelio.android.model;

import co.beldelio.android.sdk.LociUser;

import java.util.Date;

/**
 * One conversation in the inbox: the buddy, the last message's text and time, and whether it has
 * been read.
 */
public class InboxItem {

    private final LociUser buddy;
    private final String lastText;
    private final String dateText;
    private final Date date;
    private final boolean read;

    public InboxItem(LociUser buddy, String lastText, String dateText, Date date, boolean read) {
        this.buddy = buddy;
        this.lastText = lastText;
        this.dateText = dateText;
        this.date = date;
        this.read = read;
    }

    public LociUser getBuddy() {
        return buddy;
    }

    public String getLastText() {
        return lastText;
    }

    public String getDateText() {
        return dateText;
    }

    public Date getDateObject() {
        return date;
    }

    public boolean isRead() {
        return read;
    }
}
