/*
 * Renders an image upload control made of three parts: a thumbnail of the current image, a file
 * input, and a hidden input holding the current image path. doStartTag builds the thumbnail from
 * url and baseurl, defaults the file input name, and turns change into an onchange attribute.
 * doEndTag fills TAG_HTML with these values and writes it out; the body is discarded.
 */
package com.web.view.tags;

import com.web.view.util.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * 上传标签
 */
public class JspUploadTag extends BodyTagSupport
{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	/**日志 */
	private static final Logger LOG = Logger.getLogger(JspUploadTag.class);
	/**HTML */
	private static final String TAG_HTML="<div class=\"upload-wrap\"><div class=\"thumbnail\">{0}</div><input id=\"testFileInput\" type=\"file\" name=\"{3}\" {4} accept=\"image/*\"></div><input type=\"hidden\" name=\"{1}\" value=\"{2}\">";
	/**隐藏 name */
	private String name;
	/**隐藏 value */
	private String url;
	/** 基础地址，用于访问上传文件,如没有则当前应用*/
	private String baseurl;
	/**上传控件名称,如没有则为file*/
	private String fieldname;
	/**文件改变事件 */
	private String change;
	/**初始化HTML */
	private String html;

	/**
	 * 填充HTML
	 * @return
	 * @throws JspException
	 */
	@Override
	public int doStartTag() throws JspException
	{
		//处理初始化值
		if (!StringUtils.isBlank(this.url))
		{
			// Without a baseurl, the context path is used and url gets a leading slash, as in
			// "/app" + "/img/a.png". With a baseurl, url is appended unchanged.
			if(StringUtils.isEmpty(baseurl)){
				HttpServletRequest request = ((HttpServletRequest) this.pageContext.getRequest());
				if (!url.startsWith("/"))
				{
					url = "/" + url;
				}
				this.baseurl = request.getContextPath();
			}
			// The thumbnail is drawn at 80 by 80, with data-width 540 and data-height 960
			// attributes.
			this.html = "<img src=\"" + this.baseurl + url+"\" " + "data-width=\"540\" " + "data-height=\"960\" width=\"80\" height=\"80\">" 
						+ "<span class=\"edit-icon\"></span>";
		}
		else
		{
			this.html = ""; 
			// With no url, the thumbnail is empty and the hidden value renders as "" rather than
			// "null".
			this.url = "";
		} 
		
		//处理控件
		if(StringUtils.isBlank(this.fieldname)){
			// A blank fieldname defaults to "file".
			this.fieldname="file";
		}
		if(StringUtils.isEmpty(change)){
			change="";
		}else{
			// The handler becomes a full attribute; for example, "preview(this)" becomes
			// onchange="preview(this)". When absent it is "", so {4} adds nothing.
			change="onchange=\"" + change + "\"";
		}
		
		return EVAL_BODY_BUFFERED;
	}

	@Override  
    public int doAfterBody() throws JspException{  
       this.bodyContent.clearBody();
       return SKIP_BODY;   
    }  
	/**
	 * {0} is the thumbnail, {1} the hidden name, {2} the url, {3} the file input name and {4} the
	 * onchange attribute.
	 */
	public int doEndTag() throws JspException
	{
		//拼HTML
		String htmls = MessageFormat.format(TAG_HTML, this.html,this.name,this.url,fieldname,change);  
		JspWriter out=this.pageContext.getOut(); 
        try {
			out.write(htmls);
		} catch (IOException e) {
			// A write failure is only logged, and the page keeps rendering.
			LOG.error("IOException", e);
		}
		return EVAL_PAGE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	
}
