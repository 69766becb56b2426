/*
 * Parses a comment-list server response into AccountInfo entries. parseResponse builds a fresh
 * parser and lets the inherited parseResult fill the common result fields into it. It then reads
 * each Comment element's child tags into one AccountInfo and stores the list in that new
 * instance's entries.
 */
package com.evdazo.nms;

import com.evdazo.nms.model.AccountInfo;
import com.evdazo.nms.response.BaseResponse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class CommentListParser extends BaseResponse {
    ArrayList entries;
    private NmsCommentActivity activity;

    CommentListParser(NmsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final BaseResponse parseResponse(Document document) {
        // The result goes into a new instance, so this parser's own entries field is left
        // untouched. The activity reference is passed on.
        CommentListParser commentListParser = new CommentListParser(activity);

        parseResult(document, commentListParser);

        // getElementsByTagName searches the whole document in order, so Comment elements at any
        // depth are included.
        NodeList nodeList = document.getElementsByTagName("Comment");

        ArrayList entries = new ArrayList();
        for (int i = 0; i < nodeList.getLength(); i++) {
            AccountInfo accountInfo = new AccountInfo();
            Node node = nodeList.item(i);
            NodeList commentItemList = node.getChildNodes();
            for (int j = 0; j < commentItemList.getLength(); j++) {
                Node child = commentItemList.item(j);
                String name = child.getNodeName();
                // Children with no first child are skipped and leave their AccountInfo field at
                // its default. This covers empty tags and also text nodes, which have no children.
                if (child.getFirstChild() == null)
                    continue;
                // Tags match ignoring case, and a non-numeric Type throws NumberFormatException.
                if (name.equalsIgnoreCase("Id"))
                    accountInfo.setId(child.getFirstChild().getNodeValue());
                else if (name.equalsIgnoreCase("Type"))
                    accountInfo.setType(Integer.parseInt(child
                            .getFirstChild().getNodeValue()));
                else if (name.equalsIgnoreCase("Content"))
                    accountInfo.setContent(child.getFirstChild().getNodeValue());
                else if (name.equalsIgnoreCase("Date"))
                    accountInfo.setDate(child.getFirstChild().getNodeValue());
                else if (name.equalsIgnoreCase("Msisdn"))
                    accountInfo.setMsisdn(child.getFirstChild().getNodeValue());
            }
            // One entry is added per Comment element even if none of its tags matched. Unknown tag
            // names are ignored.
            entries.add(accountInfo);
        }

        commentListParser.entries = entries;
        return commentListParser;
    }
}
