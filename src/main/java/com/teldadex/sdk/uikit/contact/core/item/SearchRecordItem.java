/*
 * A search hit in chat history, row type 4, wrapping the matched record and the session it belongs
 * to; ContactLoadOptions sets showTime when the record's count is exactly one.
 */
package com.teldadex.sdk.uikit.contact.core.item;

import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;

/**
 * 全局搜索里的一条聊天记录结果（行类型 4）：所在会话和命中的消息记录。
 */
public class SearchRecordItem extends ContactItem2 {

    private final MsgIndexRecord record;

    private final boolean showTime;

    public SearchRecordItem(ContactInfo sessionContact, MsgIndexRecord record, boolean showTime) {
        super(sessionContact, 4);
        this.record = record;
        this.showTime = showTime;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public String getSessionName() {
        return getContact().getDisplayName();
    }

    @Override
    public int compareTo(ContactItem2 another) {
        if (!(another instanceof SearchRecordItem)) {
            return super.compareTo(another);
        }
        long t1 = record.getTime();
        long t2 = ((SearchRecordItem) another).record.getTime();
        // Newest first among records: with t1 = 200 and t2 = 100 the result is -1, so this row
        // sorts ahead; rows of any other class fall back to name order.
        return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
    }
}
