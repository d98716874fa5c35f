/*
 * Tests which zip names and URLs WebParser.zip extracts from a page for the stored ROM and
 * version, comparing them as one string of quoted names, a space, then quoted URLs.
 */
package com.dravedex.parser;

import static com.dravedex.Host.*;
import static org.junit.Assert.assertEquals;

import com.dravedex.util.PreferencesManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebParserTest {

	PreferencesManager prefm = new PreferencesManager(app());

	private String zips(String rom, String version, String url) throws Exception {
		prefm.setROM(rom);
		prefm.setVersion(version);
		JSONObject result = new WebParser(app()).zip(url);
		// join puts each value in quotes; the replace undoes escaped slashes so URLs compare as
		// plain text.
		return (result.getJSONArray("roms").join(",") + " " + result.getJSONArray("urls").join(",")).replace("\\/", "/");
	}

	/** "../" links climb from the page's folder, "/" links start at the host; only .zip links count. */
	@Test
	public void backFolderLinks() throws Exception {
		// The page lives in a temporary folder at builds/index.html and is read through a file:
		// URI.
		File folder = Files.createTempDirectory("source").toFile();
		new File(folder, "builds").mkdir();
		FileWriter page = new FileWriter(new File(folder, "builds/index.html"));
		page.write("<a href=\"../new.zip\">new</a> <a href=\"../../old.zip\">old</a> <a href=\"../notes.txt\">notes</a> <a href=\"" + folder.getPath() + "/top.zip\">top</a>");
		page.close();
		String root = folder.toURI().toString();
		// Cuts the folder name and its trailing slash from root; for root "file:/tmp/source1/"
		// this gives "file:/tmp/".
		String parent = root.substring(0, root.length() - 1 - folder.getName().length());
		assertEquals("\"new.zip\",\"old.zip\",\"top.zip\" \"" + root + "new.zip\",\"" + parent + "old.zip\",\"file://" + folder.getPath() + "/top.zip\"",
				zips(prefm.ROM_MANUAL_PORTS, "manual", root + "builds/index.html"));
	}

	/** MIUI .com keeps miui.com links of the chosen kind (miui-ota ones are weekly); international keeps the first zip naming the device. Runs against stubs/rom-server. */
	@Test
	public void miuiFilters() throws Exception {
		// Both .com versions read the same page; only the kind of link kept differs.
		String page = "http://en.miui.com/download-5.html";
		assertEquals("\"miui_MI3_4.2.14_stable.zip\" \"http://en.miui.com/zip/miui_MI3_4.2.14_stable.zip\"",
				zips(prefm.ROM_MIUI, "stable_com", page));
		assertEquals("\"miui_MI3_4.2.21_weekly.zip\" \"http://en.miui.com/miui-ota/miui_MI3_4.2.21_weekly.zip\"",
				zips(prefm.ROM_MIUI, "weekly_com", page));
		// Set before the international case, because it keeps the first zip naming this device.
		prefm.setDevice("cancro");
		assertEquals("\"miui_cancro_4.2.21.zip\" \"http://xiaomi.eu/community/link-forums/roms.73/miui_cancro_4.2.21.zip\"",
				zips(prefm.ROM_MIUI, "weekly_international", "http://xiaomi.eu/community/link-forums/roms.73/"));
	}
}
