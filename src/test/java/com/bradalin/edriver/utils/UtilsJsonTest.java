/*
 * Checks how Utils turns JSON arrays into list rows. ParsingJSON builds one map per order object
 * and stops at the first object it cannot read. ParsingReviver builds DriverCommentEntry objects
 * and passes over an unreadable one.
 */
package com.bradalin.edriver.utils;

import static org.junit.Assert.*;

import com.bradalin.edriver.entry.DriverCommentEntry;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list rows My orders and the driver's reviews are built from. */
@RunWith(RobolectricTestRunner.class)
public class UtilsJsonTest {

	@Test
	public void orderRowsStopAtABadOne() throws Exception {
		// The third object has no reviewId, so reading ends there; the fourth, though complete, is
		// never reached.
		List<HashMap<String, Object>> rows = Utils.ParsingJSON(new JSONArray("["
				+ "{timeStart:'2024-05-01 22:10',driverFee:79,orderId:'1012',reviewId:'',driverNo:'BJ007',reviewType:''},"
				+ "{timeStart:'2024-05-01 20:00',driverFee:'39',orderId:'1011',reviewId:'1011',driverNo:'BJ008',reviewType:'4'},"
				+ "{timeStart:'2024-04-30 23:00',driverFee:'59',orderId:'1010',driverNo:'BJ007',reviewType:''},"
				+ "{timeStart:'2024-04-29 21:00',driverFee:'39',orderId:'1009',reviewId:'',driverNo:'BJ007',reviewType:''}]"));
		assertEquals(2, rows.size());
		// timeStart comes back under the key "statetime".
		assertEquals("2024-05-01 22:10", rows.get(0).get("statetime"));
		// A numeric fee of 79 comes back as the string "79".
		assertEquals("79", rows.get(0).get("driverFee"));
		assertEquals("1011 BJ008 4 1011", rows.get(1).get("orderId") + " " + rows.get(1).get("driverNo") + " "
				+ rows.get(1).get("reviewType") + " " + rows.get(1).get("reviewId"));
		// An empty array gives an empty list.
		assertEquals(0, Utils.ParsingJSON(new JSONArray()).size());
	}

	@Test
	public void reviewsSkipABadOne() throws Exception {
		// The second review has no reviewContent and is left out; the third is still read, so its
		// entry sits at index 1.
		List<DriverCommentEntry> reviews = Utils.ParsingReviver(new JSONArray("["
				+ "{reviewStar:5,reviewContent:'很稳',reviewTime:'2024-05-01 22:10',reviewTel:'138****0001'},"
				+ "{reviewStar:'3',reviewTime:'2024-05-01 20:00',reviewTel:'138****0002'},"
				+ "{reviewStar:'4',reviewContent:'准时',reviewTime:'2024-04-30 23:00',reviewTel:'138****0003'}]"));
		assertEquals(2, reviews.size());
		DriverCommentEntry first = reviews.get(0), second = reviews.get(1);
		assertEquals("5 很稳 2024-05-01 22:10 138****0001", first.getReviewStar() + " " + first.getReviewContent() + " "
				+ first.getReviewTime() + " " + first.getReviewTel());
		assertEquals("4 准时", second.getReviewStar() + " " + second.getReviewContent());
	}
}
