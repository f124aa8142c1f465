package com.quadeno.mb.sdk.pushlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class JSONParserTest {
	@Test
	public void bootstrapPushesAreReadInMillisecondsAndALocalPushWithoutDataGivesNone() {
		List<LocalPushData> pushes = JSONParser.parse("{\"login_channel\":{},\"local_push\":{\"update_time\":1,"
				+ "\"data\":[{\"content\":\"Sáng\",\"timer\":1500000000},{\"content\":\"Tối\",\"timer\":1500040000}]}}");
		assertEquals(2, pushes.size());
		assertEquals(1, pushes.get(1).getId());
		assertEquals("Tối", pushes.get(1).getContent());
		assertEquals(1500040000000L, pushes.get(1).getTimer());
		assertNull(JSONParser.parse("{\"local_push\":{\"update_time\":1}}"));
	}
}
