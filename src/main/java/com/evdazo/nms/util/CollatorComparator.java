/*
 * Orders StatusResult items by name with the Chinese-locale collator; any other argument type
 * fails with ClassCastException.
 */
package com.evdazo.nms.util;

import com.evdazo.nms.model.StatusResult;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

//拼音顺序比较器
public final class CollatorComparator implements Comparator {
    @Override
	public int compare(Object item1, Object item2) {
    	StatusResult cItem1 = (StatusResult)item1;
    	StatusResult cItem2 = (StatusResult)item2;
		return Collator.getInstance(Locale.CHINA).compare(cItem1.name, cItem2.name);
	}
}
