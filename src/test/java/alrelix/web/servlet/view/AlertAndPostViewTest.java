/*
 * Renders AlertAndPostView into mock servlet responses and checks the HTML it writes: a JavaScript
 * alert of the message, then a form that submits itself on load and carries the model as hidden
 * fields. Each test builds a model and a request, calls the render helper, and matches substrings
 * of the body or the content type. These tests pin down the view's markup, escaping, URL handling
 * and choice of charset.
 */
package alrelix.web.servlet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AlertAndPostViewTest {

	/**
	 * Uses a fresh response on each call, so one view can be rendered several times in a test and
	 * each body is read on its own.
	 */
	private static MockHttpServletResponse render(AlertAndPostView view, Map<String, ?> model,
			MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(model, request, response);
		return response;
	}

	@Test
	public void alertsThenPostsTheModelAsHiddenFields() throws Exception {
		Map<String, Object> model = new LinkedHashMap<>();
		// The value mixes angle brackets, an ampersand and quotes, so the expected field shows
		// each HTML entity.
		model.put("name", "<Kim & \"Lee\">");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");
		String body = render(new AlertAndPostView("/list", "Saved\n\"Kim\""), model, request).getContentAsString();

		// The expected script escapes the newline and the quotes for a JavaScript string, and ends
		// the text with a space before the closing quote.
		assertTrue(body, body.contains("alert(\"Saved\\n\\\"Kim\\\" \");"));
		// The action stays /list even though the request has context path /app, because the
		// two-argument constructor does not ask for a context-relative URL.
		assertTrue(body, body.contains("<body onload=\"document.aform.submit();\">"
				+ "<form action=\"/list\" name=\"aform\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"name\" value=\"&lt;Kim &amp; &quot;Lee&quot;&gt;\" /></form>"));
		body = render(new AlertAndPostView("/list"), model, request).getContentAsString();
		// With no message, the alert still holds that trailing space.
		assertTrue(body, body.contains("alert(\" \");"));
	}

	@Test
	public void listsNullsAndEmptyModels() throws Exception {
		AlertAndPostView view = new AlertAndPostView("/list", "m");
		Map<String, Object> model = new LinkedHashMap<>();
		// A collection becomes one hidden field per element, in order; the null element is written
		// as the text null, while a null value for a whole key, as with gone, yields no field.
		model.put("ids", Arrays.asList("1", null));
		model.put("gone", null);
		String body = render(view, model, new MockHttpServletRequest()).getContentAsString();

		assertTrue(body, body.contains("method=\"post\"><input type=\"hidden\" name=\"ids\" value=\"1\" />"
				+ "<input type=\"hidden\" name=\"ids\" value=\"null\" /></form>"));
		assertFalse(body, body.contains("gone"));
		// An empty model still yields the form, with nothing inside it.
		body = render(view, Collections.emptyMap(), new MockHttpServletRequest()).getContentAsString();
		assertTrue(body, body.contains("method=\"post\"></form>"));
	}

	@Test
	public void prependsTheContextPathOnlyToContextRelativeUrlsStartingWithSlash() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");

		// The boolean argument makes /list context-relative, giving /app/list; list has no leading
		// slash and is left as it is.
		String body = render(new AlertAndPostView("/list", true, "m"), Collections.emptyMap(), request)
				.getContentAsString();
		assertTrue(body, body.contains("<form action=\"/app/list\""));
		body = render(new AlertAndPostView("list", true, "m"), Collections.emptyMap(), request).getContentAsString();
		assertTrue(body, body.contains("<form action=\"list\""));
	}

	@Test
	public void takesTheCharsetFromTheSchemeThenTheRequestThenIso88591() throws Exception {
		AlertAndPostView view = new AlertAndPostView();
		view.setUrl("/list");
		view.setAlertMessage("m");
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With no request encoding and no scheme, the charset falls back to ISO-8859-1; the
		// request's EUC-KR comes next, and a scheme set on the view wins over both.
		assertEquals("text/html;charset=ISO-8859-1", render(view, Collections.emptyMap(), request).getContentType());

		request.setCharacterEncoding("EUC-KR");
		assertEquals("text/html;charset=EUC-KR", render(view, Collections.emptyMap(), request).getContentType());

		view.setEncodingScheme("UTF-8");
		assertEquals("text/html;charset=UTF-8", render(view, Collections.emptyMap(), request).getContentType());
	}
}
