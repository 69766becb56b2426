/*
 * Carries the outcome of NmsClient.queryNms: the notice texts default to "", netMessages stays
 * null until a NetMessage element is read, and status starts at -1.
 */
package com.evdazo.nms.mail;

import java.util.List;

public final class NmsQueryResult
{
    public List netMessages;
    private NmsClient client;
    private int status;
    private String notice;    
    private String noticeText;

    public NmsQueryResult(NmsClient client)
    {
        this.client = client;
        this.status = -1;
        
        this.notice = "";
        this.noticeText = "";
        this.netMessages = null;
    }

    public final void setNotice(String notice)
    {
        this.notice = notice;
    }

    public final void setNoticeText(String noticeText)
    {
        this.noticeText = noticeText;
    }
}
