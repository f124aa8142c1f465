package com.ralravel.zalo.zalosdk.resource;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonXMLParserTest {

	@Test
	public void configXmlGivesStringsAndEachFieldsRegexes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = new File(activity.getFilesDir(), "zac");
		new File(dir, "ConfigUnzip").mkdirs();
		Files.write(new File(dir, "ConfigUnzip/config.xml").toPath(), ("<config>"
				+ "<zalosdk_activity_zing_card><dynamic><EditText><id>card_code</id><param>cardCode</param>"
				+ "<regex>^[0-9]+$</regex><regex>^.{9,12}$</regex></EditText></dynamic></zalosdk_activity_zing_card>"
				+ "<resources><string name=\"zalosdk_no_internet\">No network</string></resources></config>")
				.getBytes(StandardCharsets.UTF_8));
		activity.getSharedPreferences("zacPref", 0).edit().putString("unzipFolder", dir.getPath()).commit();

		CommonXMLParser parser = CommonXMLParser.getInstance(activity, "zalosdk_activity_zing_card");
		parser.loadViewFromXml(activity);
		parser.loadStringFromXml();

		assertEquals("^[0-9]+$;^.{9,12}$",
				GlobalData.cachedDynamicViews.get("//zalosdk_activity_zing_card/dynamic/*EditText0").regexes);
		assertEquals("No network", StringResource.getString("zalosdk_no_internet"));
	}
}
