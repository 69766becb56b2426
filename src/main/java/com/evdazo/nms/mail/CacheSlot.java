/*
 * Pairs a key, empty at first, with a file, null at first, for a MailPoster.
 */
package com.evdazo.nms.mail;

import java.io.File;

final class CacheSlot
{
    File file;
    String key;
    private MailPoster session;

    CacheSlot(MailPoster session)
    {
        this.session = session;
        this.key = "";
        this.file = null;
    }
}
