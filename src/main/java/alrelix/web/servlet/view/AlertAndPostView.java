/*
 * Renders an HTML page that shows a JavaScript alert with the view's message and then
 * automatically submits a POST form to the configured URL. Each non-null model entry is carried in
 * the form as hidden inputs. renderMergedOutputModel first calls createTargetUrl, which builds the
 * URL and also stores the content type on the view. It then writes the page using that content
 * type, with the form fields built by toURLHiddenParameterString.
 */
package alrelix.web.servlet.view;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

public class AlertAndPostView extends AbstractAlertAndView{
	
	private String url;

	private boolean contextRelative = false;
	
	private String encodingScheme;
	
	public AlertAndPostView() {
	}

	public AlertAndPostView(String url) {
		setUrl(url);
	}

	public AlertAndPostView(String url, boolean contextRelative) {
		setUrl(url);
		setContextRelative(contextRelative);
	}
	
	public AlertAndPostView(String url, String alertMessage){
		super(alertMessage);
		setUrl(url);
	}
	
	public AlertAndPostView(String url, boolean contextRelative, String alertMessage){
		super(alertMessage);
		setUrl(url);
		setContextRelative(contextRelative);
		
	}
	
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEncodingScheme(String encodingScheme) {
		this.encodingScheme = encodingScheme;
	}

	public void setContextRelative(boolean contextRelative) {
		this.contextRelative = contextRelative;
	}

	protected void renderMergedOutputModel(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		// createTargetUrl must run before getContentType is read below, because it is what sets
		// the charset.
		String targetUrl = createTargetUrl(request);
		String escapedUrl = HtmlUtils.htmlEscape(targetUrl);

		String message = (getAlertMessage() != null ? getAlertMessage() : "");
		
		message = JavaScriptUtils.javaScriptEscape(message);
		// Any raw newline left after JavaScript escaping becomes the two characters backslash and
		// n, so the string literal stays on one line. The replacement needs four backslashes
		// because replaceAll treats backslash specially.
		message = message.replaceAll("\n", "\\\\n");
		
		StringBuilder html = new StringBuilder();
		
		html.append("<html><head>");
		
		html.append("<title>Redirect to ").append(escapedUrl).append("</title>");
		
		// 브라우저 캐시 사용 금지
		html.append("<meta http-equiv=\"Cache-Control\" content=\"no-cache; no-store; no-save\">");
		html.append("<meta http-equiv=\"Pragma\" content=\"no-store\">");
		
		html.append("<script type=\"text/javascript\">");
		html.append(" alert(\"");
		html.append(message);
		html.append(" \"); ");
		html.append("</script></head>");
		
		// The form is named aform so that the onload handler can submit it after the alert is
		// dismissed.
		html.append("<body onload=\"document.aform.submit();\">");
		html.append("<form action=\"" + escapedUrl + "\" name=\"aform\" method=\"post\">");
		
		html.append(toURLHiddenParameterString(model));
		
		html.append("</form></body></html>");
		
		response.setContentType(getContentType());
		response.getWriter().print(html.toString());
	}
	
	protected final String createTargetUrl(HttpServletRequest request){
		StringBuilder targetUrl = new StringBuilder();
		
		// The context path is added only for context-relative URLs that start with a slash, so
		// context /app and url /list give /app/list.
		if (this.contextRelative && getUrl().startsWith("/")){
			targetUrl.append(request.getContextPath());
		}
		
		targetUrl.append(getUrl());
		
		// The charset falls back from the configured scheme to the request's encoding, and then to
		// ISO-8859-1.
		String enc = this.encodingScheme;
		if(enc == null) {
			enc = request.getCharacterEncoding();
		}
		
		if(enc == null) {
			enc =  "ISO-8859-1";
		}
		
		setContentType(new StringBuilder("text/html;charset=").append(enc).toString());
		
		return targetUrl.toString();
	}
		
	protected String toURLHiddenParameterString(Map<String,Object> model){
		if(model.isEmpty()){
			return "";
		}
		
		StringBuilder hiddenParameter = new StringBuilder();
		 
		
		for(Map.Entry<String, Object> entry : model.entrySet()) {
			String modelName = HtmlUtils.htmlEscape(entry.getKey());
			Object modelValue = entry.getValue();
		
			if(modelValue != null) {
				
				// A List becomes one hidden input per element, all with the same name, which gives
				// a multi-valued parameter. Names and values are HTML-escaped.
				if(modelValue instanceof List){
					List list = (List)modelValue;
					
					for(int inx=0;inx < list.size();inx++){
						hiddenParameter.append("<input type=\"hidden\" name=\""+modelName+"\" value=\""+HtmlUtils.htmlEscape(String.valueOf(list.get(inx)))+"\" />");
					}
				}else{
					hiddenParameter.append("<input type=\"hidden\" name=\""+modelName+"\" value=\""+HtmlUtils.htmlEscape(String.valueOf(modelValue))+"\" />");
				}
			}
		}
		
		return hiddenParameter.toString();
	}
}
