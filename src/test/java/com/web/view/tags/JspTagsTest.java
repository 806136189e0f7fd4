/*
 * Renders the select, suggest, tree and upload JSP tags into a mock page and compares the
 * resulting HTML. Tags given a table render rows from the area table in the test context's
 * database, and the expected text shows those values HTML-escaped. Each render runs a single start
 * and end cycle on a fresh mock page.
 */
package com.web.view.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class JspTagsTest {

	/**
	 * The page context has no servlet context or request, only a response. UTF-8 keeps the
	 * non-ASCII labels intact in getContentAsString.
	 */
	private static String render(Tag tag) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(null, null, response);
		tag.setPageContext(pageContext);
		tag.doStartTag();
		tag.doEndTag();
		return pageContext.getContentAsString();
	}

	@Test
	public void selectWritesStaticOptionsOrRowsOfATable() throws Exception {
		// Static options: with firstOption 2, the output starts with an option whose value is
		// empty, and the option matching selected gets the selected flag.
		JspSelectTag select = new JspSelectTag();
		select.setName("level");
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put("1", "普通");
		options.put("2", "VIP");
		select.setOptionsMap(options);
		select.setSelected("2");
		select.setFirstOption(2);
		assertEquals("<select name=\"level\" ><option value=\"\">请选择</option><option value=\"1\">普通</option>"
				+ "<option value=\"2\" selected>VIP</option></select>", render(select));

		// Table mode builds options from the valueField and displayField of rows matching the JSON
		// condition. parentid,eq 1 yields only Shanghai, and with firstOption unset no leading
		// empty option appears.
		select = new JspSelectTag();
		select.setName("areaid");
		select.setTable("area");
		select.setValueField("id");
		select.setDisplayField("name");
		select.setCondition("{\"parentid,eq\":1}");
		select.setSelected("2");
		assertEquals("<select name=\"areaid\" ><option value=\"2\" selected>Shanghai</option></select>", render(select));
		select.setCondition("{\"parentid,eq\":3}");
		// Row text is HTML-escaped before it is written as an option label.
		assertTrue(render(select).contains(">&lt;i&gt;&quot;Tibet&quot;&lt;/i&gt;</option>"));
	}

	@Test
	public void suggestLooksUpItsDisplayValue() throws Exception {
		// The hidden input carries the id, and the visible one shows the display field read from
		// the table for that id. The URL gains a leading slash and a query built from the hidden
		// and display names, and postField is the display name followed by ,lk.
		JspSuggestTag suggest = new JspSuggestTag();
		suggest.setHiddenname("areaid");
		suggest.setHiddenvalue("2");
		suggest.setDisplayname("name");
		suggest.setTable("area");
		suggest.setUrl("view/area/suggest");
		assertEquals("<input name=\"areaid\" value=\"2\" type=\"hidden\"><input name=\"name\" type=\"text\" value=\"Shanghai\""
				+ "  suggestFields=\"name\" suggestUrl=\"/view/area/suggest?fields=areaid,name&alias=\" postField=\"name,lk\"/>",
				render(suggest));
		suggest.setHiddenvalue("4");
		suggest.setUrl("view/area/suggest");
		assertTrue(render(suggest).contains(" value=\"&lt;i&gt;&quot;Tibet&quot;&lt;/i&gt;\" "));
	}

	@Test
	public void treeNestsRowsByParentAndChecksSelected() throws Exception {
		JspTreeTag tree = new JspTreeTag();
		tree.setName("areas");
		tree.setTable("area");
		// selected is a comma-separated list of ids. Parent rows become plain labels wrapping a
		// list of their children, and a leaf gets tname and tvalue, plus checked='true' when its
		// id is in the list.
		tree.setSelected("2,9");
		String html = render(tree);
		assertTrue(html, html.contains("<li><a>East</a><ul><li><a tname='areas' tvalue='2' checked='true'>Shanghai</a></li></ul></li>"));
		assertTrue(html, html.contains("<li><a>West</a><ul><li><a tname='areas' tvalue='4'>&lt;i&gt;&quot;Tibet&quot;&lt;/i&gt;</a></li></ul></li>"));
	}

	@Test
	public void uploadShowsTheCurrentFile() throws Exception {
		// With a url, the tag shows an image and fills the hidden input with the url given a
		// leading slash; with no url, the output ends with a hidden input whose value is empty.
		JspUploadTag upload = new JspUploadTag();
		upload.setName("photo");
		upload.setUrl("img/a.png");
		String html = render(upload);
		assertTrue(html, html.contains("<img src=\"/img/a.png\""));
		assertTrue(html, html.contains("type=\"file\" name=\"file\"  accept"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"photo\" value=\"/img/a.png\">"));
		upload = new JspUploadTag();
		upload.setName("photo");
		assertTrue(render(upload).endsWith("<input type=\"hidden\" name=\"photo\" value=\"\">"));
	}
}
