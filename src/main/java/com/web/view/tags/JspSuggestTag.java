/*
 * Renders an autocomplete field: a hidden input holding the stored value, then a text input
 * carrying suggestFields, suggestUrl and postField attributes. doStartTag normalizes the hidden
 * name and builds the suggestion URL from the context path, the requested fields and any JSON
 * condition. When the stored value is set and is not "0", it also fetches the matching label
 * through CommonService. doEndTag fills TAG_HTML from these fields and writes it; the body is
 * discarded.
 */
package com.web.view.tags;

import com.web.view.service.CommonService;
import com.web.view.spring.SpringContextHolder;
import com.web.view.util.JsonUtils;
import com.web.view.util.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;

/**
 * suggest标签
 */
public class JspSuggestTag extends BodyTagSupport
{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	/**日志 */
	private static final Logger LOG = Logger.getLogger(JspSuggestTag.class);
	/**HTML */
	private static final String TAG_HTML="<input name=\"{0}\" value=\"{1}\" type=\"hidden\"><input name=\"{2}\" type=\"text\" value=\"{3}\"  suggestFields=\"{4}\" suggestUrl=\"{5}\" postField=\"{6}\"/>";
	/**本地值 name */
	private String hiddenname;
	/**本地值 value */
	private String hiddenvalue;
	/**显示值name */
	private String displayname;
	/**显示值value */
	private String displayvalue;
	/**显示字段 */
	private String suggestfields;
	/**请求url */
	private String url;
	/**额外请求过滤条件*/
	private String condition;
	/**查询表名*/
	private String table;

	/**
	 * 填充HTML
	 * @return
	 * @throws JspException
	 */
	@Override
	public int doStartTag() throws JspException
	{
		// A name containing '-' is split. For "user-id", alias becomes "user-id" and hiddenname
		// becomes "user". hiddenname must be set, because it is split here before the getter's
		// "id" default can apply.
		String[] temp = hiddenname.split("-");
		String alias = "";
		if (temp.length > 1)
		{
			alias += hiddenname;
			hiddenname = temp[0];
		}

		// Without explicit suggest fields, only the display column is requested.
		if (StringUtils.isEmpty(suggestfields))
		{
			suggestfields = displayname;
		}
		HttpServletRequest request = ((HttpServletRequest) this.pageContext.getRequest());
		// A leading slash is added so the join with the context path gives, for example, "/app" +
		// "/user/suggest".
		if (!url.startsWith("/"))
		{
			url = "/" + url;
		}
		
		url = request.getContextPath() + url;
		// If the URL already has a query string, parameters are joined with &; otherwise a query
		// string is started with ?.
		if(url.contains("?")){
			url += "&";
		}else{
			url += "?";
		}
		
		// Example: hiddenname "id", suggestfields "name" and no alias give
		// "...?fields=id,name&alias=".
		url += "fields=" + hiddenname + "," + suggestfields + "&alias=" + alias;

		if (StringUtils.isNotEmpty(condition))
		{
			// Each condition entry becomes "key=value&", and the trailing & is then removed. So
			// {"type":1} adds "&type=1", and an empty JSON object adds nothing.
			StringBuffer params = new StringBuffer("&");
			Map<String, Object> conditions = JsonUtils.jsonToObj(condition, Map.class);
			for (Map.Entry<String, Object> entry : conditions.entrySet())
			{
				params.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
			params.deleteCharAt(params.length() - 1);
			url += params.toString();
		}

		if (StringUtils.isNotEmpty(this.hiddenvalue))
		{
			// "0" counts as no selection: the label is empty and no lookup is made.
			if (this.hiddenvalue.equals("0"))
			{
				this.displayvalue = "";
			}
			else
			{
				// The label is read from the row fetched by id from table, under the displayname
				// column, then HTML-escaped. table must be set whenever a non-zero value is
				// supplied.
				CommonService commonService = SpringContextHolder.getBean(CommonService.class);
				Map<String ,Object> map = commonService.getById(this.table, this.hiddenvalue);
				this.displayvalue = HtmlUtils.htmlEscape(map.get(this.displayname).toString());
			}

		}
		else
		{
			this.displayvalue = ""; 
		} 
		return EVAL_BODY_BUFFERED;
	}

	@Override  
    public int doAfterBody() throws JspException{  
       // The body is dropped; the tag renders only its own markup.
       this.bodyContent.clearBody();
       return SKIP_BODY;   
    }  
	/**
	 * {0} and {1} are the hidden name and value, taken from getters that default to "id" and "".
	 * {2} and {3} are the display name and label, {4} the fields, {5} the URL built earlier, and
	 * {6} the display name followed by ",lk".
	 */
	public int doEndTag() throws JspException
	{
		//拼HTML
		String htmls = MessageFormat.format(TAG_HTML, this.getHiddenname(),this.getHiddenvalue(),this.getDisplayname(),this.getDisplayvalue(),this.suggestfields,this.url,this.getDisplayname()+",lk");  
		JspWriter out=this.pageContext.getOut(); 
        try {
			out.write(htmls);
		} catch (IOException e) {
			// A write failure is only logged, and the rest of the page still renders.
			LOG.error("IOException", e);
		}
		return EVAL_PAGE;
	}

	public String getHiddenname()
	{
		// The "id" default applies only when rendering; doStartTag reads the field directly.
		return StringUtils.isEmpty(hiddenname) ? "id" : hiddenname;
	}

	public void setHiddenname(String hiddenname)
	{
		this.hiddenname = hiddenname;
	}

	public String getHiddenvalue()
	{
		return StringUtils.isEmpty(hiddenvalue) ? "" : hiddenvalue;
	}

	public void setHiddenvalue(String hiddenvalue)
	{
		this.hiddenvalue = hiddenvalue;
	}

	public String getDisplayname()
	{
		return displayname;
	}

	public void setDisplayname(String displayname)
	{
		this.displayname = displayname;
	}

	public String getDisplayvalue()
	{
		return StringUtils.isEmpty(displayvalue) ? "" : displayvalue;
	}

	public void setDisplayvalue(String displayvalue)
	{
		this.displayvalue = displayvalue;
	}

	public String getSuggestfields()
	{
		return suggestfields;
	}

	public void setSuggestfields(String suggestfields)
	{
		this.suggestfields = suggestfields;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}
}
